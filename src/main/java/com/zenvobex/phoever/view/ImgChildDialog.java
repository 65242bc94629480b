/*
 * Shows a continue-or-give-up dialog from the cx_confirm_dialog layout, using two TextViews as
 * buttons. Give up only closes the dialog, while continue calls the registered
 * ConfirmClickListener and then closes it.
 */
package com.zenvobex.phoever.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvobex.phoever.R;

public class ImgChildDialog extends Dialog {

	public Context context;
	public View view;
	private TextView continue_text,giveup_text;
	private ConfirmClickListener confirmClickListener;

	public ImgChildDialog(int theme, Context context) {
		super(context, theme);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.cx_confirm_dialog,
				null);
		setContentView(view);
		// Views are looked up after setContentView, which is what lets findViewById resolve them.
		giveup_text=(TextView) findViewById(R.id.img_dialog_giveup_text);
		giveup_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				
			}
		});
		continue_text=(TextView) findViewById(R.id.img_dialog_continue_text);
		continue_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Needs a listener set through setConfirmClickListener before the user can tap
				// continue.
				confirmClickListener.onConfirm();
				dismiss();
				
			}
		});

	}
	public interface ConfirmClickListener {
		void onConfirm();
	}

	public void setConfirmClickListener(ConfirmClickListener confirmClickListener){
		this.confirmClickListener=confirmClickListener;
	}

}
