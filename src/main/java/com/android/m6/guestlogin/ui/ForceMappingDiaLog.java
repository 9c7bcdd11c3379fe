/*
 * A dialog that shows one message over a transparent window, with two buttons that both just
 * dismiss it. Back and touches outside cannot cancel it, so those buttons are the only controls
 * that close it. setText may be called before or after the dialog is created, and onCreate applies
 * any text stored earlier.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadeno.mb.sdk.R;

public class ForceMappingDiaLog extends Dialog {

    private TextView txtvMessage;
    private String message;
    private Button btnTiepTuc, btnMapping;

    public ForceMappingDiaLog(Context context) {
        
        super(context);
    }

    protected ForceMappingDiaLog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        
    }

    public ForceMappingDiaLog(Context context, int theme) {
        super(context, theme);
        
    }

    /**
     * Resolves the string resource, then follows the same path as the String overload.
     */
    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    /**
     * Before onCreate has found the text view, the message is kept in the field for onCreate.
     */
    public void setText(String message) {
        if (this.txtvMessage != null)
            txtvMessage.setText(message);
        else
            this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects a window feature requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mto_force_map_activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
        // Applies text stored by setText before creation. Text set later goes straight to the view
        // and is not kept in the field.
        txtvMessage.setText(message);

        // Both buttons only dismiss.
        btnMapping = (Button) findViewById(R.id.btnMapping);
        btnTiepTuc = (Button) findViewById(R.id.btnTiepTuc);
        btnMapping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForceMappingDiaLog.this.dismiss();
            }
        });
        btnTiepTuc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ForceMappingDiaLog.this.dismiss();
            }
        });
    }

}
