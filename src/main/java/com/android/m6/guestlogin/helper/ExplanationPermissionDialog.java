/*
 * Non-cancelable dialog that explains a permission request. Its OK and Deny buttons report to the
 * static BaseActivity.explainationlistener and then dismiss. onCreate fills the title and body
 * from string resources, preferring ones the host app defines by name and falling back to the
 * SDK's own. It then sizes the window from the screen metrics by orientation and tablet flag. All
 * of onCreate reads act, so only the Activity constructor produces a dialog that can be shown.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

public class ExplanationPermissionDialog extends Dialog {
	
	private TextView txtvMessage;
	private String message;
	private Button btnOK;
	private Button btnCancel;
	private CheckBox chkAgree;
	private Activity act = null;

	boolean flag = false;

	public ExplanationPermissionDialog(Activity context) {
		super(context);
		this.act = context;
	}

	public ExplanationPermissionDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ExplanationPermissionDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	/**
	 * Before onCreate the text is kept in message and applied there. After that it updates the
	 * view directly.
	 */
	public void setText(String message) {
		if(txtvMessage != null) {
			txtvMessage.setText(message);
		}else {
			this.message = message;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics metrics = this.act.getResources().getDisplayMetrics();
		// Portrait phone size: a 1080×1920 screen gives 993×1152, because the int cast truncates
		// 993.6.
		int width = (int) (metrics.widthPixels * 0.92);
		int height = (int) (metrics.heightPixels * 0.6);

		setContentView(R.layout.mto_explaination_permission);
		TextView tvcontent = (TextView)findViewById(R.id.permission_context);
		TextView tvtitle = (TextView)findViewById(R.id.txtvTitleExplaination);
		chkAgree = (CheckBox)findViewById(R.id.chbAgreement);

		try {
			String gamename = this.act.getResources().getString(R.string.app_name);

			// app customize text
			int permissionContext = this.act.getResources().getIdentifier("game_explain_permission_context", "string", this.act.getPackageName());

			if(permissionContext != 0){
				tvcontent.setText(act.getResources().getString(permissionContext,gamename));
			} else {
				tvcontent.setText(act.getResources().getString(R.string.explain_permission_context,gamename));
			}

			int permissionTitle = this.act.getResources().getIdentifier("game_title_header_explaination_permission", "string", this.act.getPackageName());
			if(permissionTitle != 0) {
				tvtitle.setText(act.getResources().getString(permissionTitle));
			}else {
				tvtitle.setText(act.getResources().getString(R.string.title_header_explaination_permission));
			}
		} catch (Exception e) {
			Log.d(Constants.VNG_LOG, e.getMessage());
		}
		int orientation = Utilities.getScreenOrientation(act);
		boolean isTabletSize = act.getResources().getBoolean(R.bool.isTablet);

		// Any orientation other than the two portrait ones is sized as landscape. For example, a
		// 1920×1080 phone gets 1344×972 and a tablet gets 1056×972.
		if(orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
				orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
			if(isTabletSize) {
				this.getWindow().setLayout((int) (metrics.widthPixels * 0.55), (int) (metrics.heightPixels * 0.9));
			}else {
				this.getWindow().setLayout((int) (metrics.widthPixels * 0.7), (int) (metrics.heightPixels * 0.9));
			}
        } else {
			if(isTabletSize){
				this.getWindow().setLayout((int) (metrics.widthPixels * 0.60), (int) (metrics.heightPixels * 0.60));
			}else {
				this.getWindow().setLayout(width, height);
			}
        }

		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// hide background of dialog
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
		txtvMessage.setText(message);
		btnOK = (Button) findViewById(R.id.btnOK);
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// explainationlistener is dereferenced with no null check, so it has to be
				// assigned before the user taps either button.
				BaseActivity.explainationlistener.onComplete();
				dismiss();

			}
		});

		btnCancel = (Button) findViewById(R.id.btnDeny);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.explainationlistener.onCancel();
				dismiss();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside touches are only logged. Returning false leaves every event unconsumed.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			System.out.println("Touch outside the dialog ******************** ");
		}
		return false;

	}


}
