/*
 * Shows a title-less confirmation dialog with two buttons on a transparent background, using the
 * payment confirm layout. setText keeps the message until onCreate binds the TextView, and after
 * that writes to the view directly. clickListener stores one listener per button. It must be
 * called before the first show, because only onCreate attaches the listeners; if they are missing,
 * both buttons simply dismiss.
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

public class MessageDialogConfirm extends Dialog {

    private TextView txtvMessage;

    /**
     * Bound to the btnDongY view; it receives the second listener passed to clickListener.
     */
    private Button btnNapTien;

    private Button btnHuy;

    private String message;

    private boolean isBackEnable;

    private boolean isTouchOutSide;

    private android.view.View.OnClickListener _huylistener;

    private android.view.View.OnClickListener _naplistener;

    public MessageDialogConfirm(Context context) {
        super(context);
        this.isBackEnable = true;
        this.isTouchOutSide = true;
    }

    public MessageDialogConfirm(Context context, boolean cancelable, boolean willCloseOnTouchOutSide) {
        super(context);
        this.isBackEnable = cancelable;
        this.isTouchOutSide = willCloseOnTouchOutSide;
    }

    /**
     * This constructor sets neither flag, so both stay false: back presses and outside touches
     * will not cancel the dialog.
     */
    public MessageDialogConfirm(Context context, int themeResId) {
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

    public void clickListener(android.view.View.OnClickListener rt_huylistener, android.view.View.OnClickListener rt_naplistener ){
        _huylistener = rt_huylistener;
        _naplistener = rt_naplistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mto_payment_message_dialog_confirm);

        setCancelable(isBackEnable);
        setCanceledOnTouchOutside(isTouchOutSide);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
        btnNapTien = (Button) findViewById(R.id.btnDongY);
        btnHuy = (Button) findViewById(R.id.btnBoQua);

        if (message != null)
            txtvMessage.setText(message);

        // Both listeners are needed. If either one is null, neither is attached and each button
        // falls back to a plain dismiss. For example, clickListener(null, listener) leaves the
        // second listener unused.
        if(_huylistener != null && _naplistener != null)
        {
            btnNapTien.setOnClickListener(_naplistener);
            btnHuy.setOnClickListener(_huylistener);
        }
        else {
            btnNapTien.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnHuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
