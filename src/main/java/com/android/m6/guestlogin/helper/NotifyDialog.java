/*
 * Shows a title-less message dialog that the user cannot cancel. Its single button reports a
 * cancel through the static M6_LoginManager.notifyListener and then dismisses. A message set
 * before creation is held until onCreate binds the TextView; one set afterwards goes straight to
 * the view.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.quadeno.mb.sdk.R;

public class NotifyDialog extends Dialog {

    private TextView txtvMessage;

    private Button btnOk;

    private String message;

    public NotifyDialog(Context context) {
        super(context);
    }

    protected NotifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public NotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    public void setText(String message) {
        if (txtvMessage != null)
            txtvMessage.setText(message);
        else
            this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mto_payment_message_dialog);

        // Back presses and outside touches are blocked here whatever the constructor's cancelable
        // argument was, so the user can close the dialog only with the OK button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
        btnOk = (Button) findViewById(R.id.payment_ok_button);

        if (message != null)
            txtvMessage.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyListener is static and is read when the button is tapped, so it must be
                // assigned by then. onCancel runs before the dialog dismisses.
                M6_LoginManager.notifyListener.onCancel();
                dismiss();
            }
        });
    }
}
