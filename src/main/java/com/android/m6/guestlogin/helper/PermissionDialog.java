/*
 * Shows a permission prompt that the user cannot cancel, with Retry and Cancel buttons. Each
 * button reports to the static BaseActivity.permissionlistener and then dismisses. The title, the
 * body and both button labels are first looked up as strings with game_ names in the host app's
 * package. If a name is not found, the library's own string is used instead. These lookups go
 * through the stored Activity, and only the Activity constructor sets it.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.BaseActivity;
import com.quadeno.mb.sdk.R;

public class PermissionDialog extends Dialog {
	private TextView txtvMessage;

	private Button btnRetry;

	private Button btnCancel;

	private String message;

	/**
	 * Set only by the Activity constructor. With the other two constructors it stays null, and
	 * every resource lookup in onCreate uses it.
	 */
	Activity act = null;

	public PermissionDialog(Activity context) {
		super(context);
		act = context;
	}

	public PermissionDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected PermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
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
		setContentView(R.layout.mto_permission_popup_activity);

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		txtvMessage = (TextView) findViewById(R.id.permission_context);

		TextView tvtitle = (TextView) findViewById(R.id.txtvTitle);

		btnRetry = (Button) findViewById(R.id.btnRetry);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		try {
			// getIdentifier returns 0 when the package has no string resource with that name, and
			// 0 selects the library default. For example, an app that defines
			// game_permission_context sees its own body text; any other app gets
			// R.string.permission_context.
			int contentId = act.getResources().getIdentifier(
					"game_permission_context", "string", act.getPackageName());
			if (contentId != 0) {
				String value = act.getResources().getString(contentId);
				txtvMessage.setText(value);
			} else {
				String value = act.getResources().getString(R.string.permission_context);
				txtvMessage.setText(value);
			}

			int titleId = act.getResources().getIdentifier(
					"game_title_header_permission", "string", act.getPackageName());
			if (titleId != 0) {
				String value = act.getResources().getString(titleId);
				tvtitle.setText(value);
			} else {
				String value = act.getResources().getString(R.string.title_header_permission);
				tvtitle.setText(value);
			}
			int cancelTextId = act.getResources().getIdentifier(
					"game_text_cancel_permission", "string", act.getPackageName());
			if (cancelTextId != 0) {
				String value = act.getResources().getString(cancelTextId);
				btnCancel.setText(value);
			}
			else{
				String value = act.getResources().getString(R.string.text_cancel_permission);
				btnCancel.setText(value);
			}
			int retryTextId = act.getResources().getIdentifier(
					"game_text_retry_permission", "string", act.getPackageName());
			if (retryTextId != 0) {
				String value = act.getResources().getString(retryTextId);
				btnRetry.setText(value);
			}
			else{
				String value = act.getResources().getString(R.string.text_retry_permission);
				btnRetry.setText(value);
			}
		} catch (Exception ex) {
			// An exception thrown in the block above skips any label assignments that come after
			// it, and the exception is only logged.
			Log.d(Constants.VNG_LOG, ex.getMessage());
		}
		// A message given through setText before show replaces the content text.
		if (message != null)
			txtvMessage.setText(message);

		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// permissionlistener is static and is read at click time, so it must be set before
				// the user taps. The callback runs before dismiss.
				BaseActivity.permissionlistener.onRetry();
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.permissionlistener.onCancel();
				dismiss();
			}
		});
	}
}
