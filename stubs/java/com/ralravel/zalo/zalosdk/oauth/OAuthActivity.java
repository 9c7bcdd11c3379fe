// Stand-in for the Zalo app's (or web) sign-in screen that the Zalo SDK opens. The player names the
// Zalo account and allows or refuses; the answer goes back as the activity result: the user id and
// OAuth code derived from the account ("<user id>.<hash>", so a server can read the user from the
// code), or the error -1114 (refused). Back gives no data, which the SDK reports as -1111.
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OAuthActivity extends Activity {
	public static final String EXTRA_VIA = "zalosdk.VIA";
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_CODE = "code";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_MESSAGE = "message";
	public static final int ERROR_USER_REJECT = -1114;
	public static final int ERROR_USER_BACK = -1111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Zalo: sign in");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(this);
		text.setText(getPackageName() + " asks to use your Zalo account (" + getIntent().getStringExtra(EXTRA_VIA) + ").");
		layout.addView(text);
		final EditText account = new EditText(this);
		account.setHint("Zalo account name");
		account.setText("Zalo Player");
		layout.addView(account);

		Button allow = new Button(this);
		allow.setText("Allow");
		allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = account.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					account.setError("Enter an account name");
					return;
				}
				long uid = 1000000000000000L + Math.abs(hash("zalo:" + name) % 9000000000000000L);
				String code = uid + "." + Long.toHexString(hash(uid + ":" + getPackageName()) & 0xffffffffffL);
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_UID, uid).putExtra(EXTRA_CODE, code)
						.putExtra(EXTRA_NAME, name).putExtra(EXTRA_ERROR, 0));
				finish();
			}
		});
		layout.addView(allow);
		Button refuse = new Button(this);
		refuse.setText("Cancel");
		refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, ERROR_USER_REJECT)
						.putExtra(EXTRA_MESSAGE, "User reject"));
				finish();
			}
		});
		layout.addView(refuse);
		setContentView(layout);
	}

	private static long hash(String text) {
		long hash = 1125899906842597L;
		for (int i = 0; i < text.length(); i++) {
			hash = 31 * hash + text.charAt(i);
		}
		return hash;
	}
}
