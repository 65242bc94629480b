/*
 * Shows a two-button confirm dialog from the cx_edition_dialog layout. Cancel only closes it,
 * while confirm calls the registered ConfirmClickListener and then closes it.
 */
package com.zenvobex.phoever.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvobex.phoever.R;

public class EditionDialog extends Dialog {

    public Context context;
    public View view;
    Button edition_cancle_btn;
    Button edition_true_btn;
    private ConfirmClickListener confirmClickListener;
    private TextView hint_tx;

    public EditionDialog(int theme, Context context) {
        super(context, theme);
        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.cx_edition_dialog, null);
        setContentView(view);
        // Must run before the listeners below are attached, because it is what fills in the two
        // button fields.
        find();
        edition_cancle_btn.setOnClickListener(new View.OnClickListener() {
            public
            void onClick(View arg0) {
                dismiss();
            }
        });
        edition_true_btn.setOnClickListener(new View.OnClickListener() {
            public
            void onClick(View arg0) {
                // Assumes setConfirmClickListener was called before the dialog is shown. The
                // callback runs before the dialog is dismissed.
                confirmClickListener.onConfirm();
                dismiss();
            }
        });
    }


    private void find() {

        edition_cancle_btn = (Button) findViewById(R.id.edition_cancle_btn);
        edition_true_btn = (Button) findViewById(R.id.edition_true_btn);

    }

    /**
     * Implemented by the caller to act on the confirm tap.
     */
    public interface ConfirmClickListener {
        void onConfirm();
    }

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }


}
