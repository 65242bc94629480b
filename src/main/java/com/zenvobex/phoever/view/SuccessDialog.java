/*
 * Shows a one-action dialog from cx_success_dialog, where tapping the success text notifies the
 * registered ConfirmClickListener and closes the dialog.
 */
package com.zenvobex.phoever.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvobex.phoever.R;

public class SuccessDialog extends Dialog {

	public Context context;
	public View view;
	private TextView success_tx;


	private ConfirmClickListener confirmClickListener;

	public SuccessDialog(int theme, Context context) {
		super(context, theme);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.cx_success_dialog,
				null);
		setContentView(view);
		success_tx=(TextView) findViewById(R.id.success_tx);
		success_tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Notifies the listener before dismissing, so setConfirmClickListener must have
				// been called before the text is tapped.
				confirmClickListener.onConfirm();
				dismiss();
				
			}
		});

	}
	public interface ConfirmClickListener {
		void onConfirm();
	}

	/**
	 * Replaces any previously set listener, since only one is kept.
	 */
	public void setConfirmClickListener(ConfirmClickListener confirmClickListener){
		this.confirmClickListener=confirmClickListener;
	}



}
