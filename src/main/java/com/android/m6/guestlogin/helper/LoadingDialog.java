/*
 * Borderless loading dialog. Its back-key behaviour and its layout are chosen at construction and
 * applied in onCreate.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.quadeno.mb.sdk.R;

/**
 * LoadingDialog
 */
public class LoadingDialog extends Dialog {

	private boolean isBackEnable;
	private boolean isTouchOutSide;
	/**
	 * 0 selects the payment loading layout. Any other value, such as 1 or -1, selects the
	 * authentication layout.
	 */
	private int layoutChoice = 0;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public LoadingDialog(Context context, boolean cancelable,
							DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public LoadingDialog(Context context, boolean cancelable, boolean willCloseOnTouchOutSide) {
		super(context);
		isBackEnable = cancelable;
		isTouchOutSide = willCloseOnTouchOutSide;
		layoutChoice = 0;
	}

	public LoadingDialog(Context context, boolean cancelable, boolean willCloseOnTouchOutSide, int switchlayout) {
		super(context);
		isBackEnable = cancelable;
		isTouchOutSide = willCloseOnTouchOutSide;
		layoutChoice = switchlayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the two boolean-flag constructors set isBackEnable. The theme and listener
		// constructors leave it at Java's default false, so back-key cancelling is switched off
		// here even when a cancelable argument went to super.
		setCancelable(isBackEnable);
		setCanceledOnTouchOutside(isTouchOutSide);
		// hide background of dialog
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		if (layoutChoice == 0) {
			setContentView(R.layout.mto_payment_loading);
		} else {
			setContentView(R.layout.mto_authentication_loading);
		}
		setCanceledOnTouchOutside(false);
	}
}
