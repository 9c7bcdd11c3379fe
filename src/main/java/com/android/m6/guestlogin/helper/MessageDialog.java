/*
 * Shows a title-less dialog with one message and one button on a transparent window background,
 * using the payment message layout. The message and the button label can be set before or after
 * the dialog is created. Before onCreate has found the views, setText and setButtonMessage keep
 * the value in a field, and onCreate applies it. After that, they write straight to the views. A
 * listener passed to onOKbtnClick must be set before the first show, because only onCreate reads
 * it; with no listener set, the button just dismisses.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadeno.mb.sdk.R;

public class MessageDialog extends Dialog {

    private TextView txtvMessage;

    private Button btnOk;

    private String message;

    private String btnMessage;

    /**
     * Passed to setCancelable in onCreate. The theme-id constructor leaves this and isTouchOutSide
     * at Java's default of false, so that dialog ignores back presses and outside touches.
     */
    private boolean isBackEnable;

    private boolean isTouchOutSide;

    /**
     * When set, this replaces the default dismiss handler entirely: onCreate adds no dismiss call
     * around it.
     */
    private View.OnClickListener btCloseListener;

    public MessageDialog(Context context) {
        super(context);
        this.isBackEnable = true;
        this.isTouchOutSide = true;
    }

    public MessageDialog(Context context, boolean cancelable, boolean willCloseOnTouchOutSide) {
        super(context);
        this.isBackEnable = cancelable;
        this.isTouchOutSide = willCloseOnTouchOutSide;
    }

    public MessageDialog(Context context, int themeResId) {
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

    public void setButtonMessage(String btnMessage) {
        if (btnOk != null)
            btnOk.setText(btnMessage);
        else
            this.btnMessage = btnMessage;
    }

    public void onOKbtnClick(View.OnClickListener listener){
        this.btCloseListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mto_payment_message_dialog);

        setCancelable(isBackEnable);
        setCanceledOnTouchOutside(isTouchOutSide);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
        btnOk = (Button) findViewById(R.id.payment_ok_button);

        if (message != null)
            txtvMessage.setText(message);
        if (btnMessage != null)
            btnOk.setText(btnMessage);

        if(btCloseListener != null)
            btnOk.setOnClickListener(btCloseListener);
        else
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
