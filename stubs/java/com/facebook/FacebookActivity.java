// Stand-in for the Facebook app's screens that the SDK opens (login, share dialog, game requests).
// The SDK stand-in starts it for a result with what to show; the player confirms or cancels, and the
// answer goes back as the activity result, which the app hands to its CallbackManager. A request
// that the stand-in SDK already found invalid is answered at once with its error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FacebookActivity extends Activity {
	public static final String EXTRA_ACTION = "com.facebook.standin.ACTION";
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_SHARE = "share";
	public static final String ACTION_APP_REQUEST = "apprequests";
	/** What the screen shows. */
	public static final String EXTRA_TEXT = "com.facebook.standin.TEXT";
	/** A photo to show: a local file path, or a Bitmap. */
	public static final String EXTRA_IMAGE = "com.facebook.standin.IMAGE";
	public static final String EXTRA_BITMAP = "com.facebook.standin.BITMAP";
	/** Login: the permissions asked for, handed back in the result. */
	public static final String EXTRA_PERMISSIONS = "com.facebook.standin.PERMISSIONS";
	/** Result: the refusal, or the id (user, post or request id) and the account name. */
	public static final String EXTRA_ERROR = "com.facebook.standin.ERROR";
	public static final String EXTRA_ID = "com.facebook.standin.ID";
	public static final String EXTRA_NAME = "com.facebook.standin.NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent request = getIntent();
		if (request.hasExtra(EXTRA_ERROR)) {
			setResult(RESULT_OK, new Intent().putExtras(request));
			finish();
			return;
		}
		final String action = request.getStringExtra(EXTRA_ACTION);
		final boolean login = ACTION_LOGIN.equals(action);
		setTitle(login ? "Facebook: log in" : ACTION_SHARE.equals(action) ? "Facebook: share" : "Facebook: send requests");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		final String text = request.getStringExtra(EXTRA_TEXT);
		TextView body = new TextView(this);
		body.setText(text);
		layout.addView(body);

		final EditText name = new EditText(this);
		if (login) {
			name.setHint("Facebook account name");
			name.setText("Facebook Player");
			layout.addView(name);
		}
		Bitmap bitmap = request.getParcelableExtra(EXTRA_BITMAP);
		if (bitmap == null && request.hasExtra(EXTRA_IMAGE)) {
			bitmap = BitmapFactory.decodeFile(request.getStringExtra(EXTRA_IMAGE));
		}
		if (bitmap != null) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setMaxHeight(pad * 15);
			image.setImageBitmap(bitmap);
			layout.addView(image);
		}

		Button ok = new Button(this);
		ok.setText(login ? "Continue" : ACTION_SHARE.equals(action) ? "Post" : "Send");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent answer = new Intent().putExtras(request);
				if (login) {
					String account = name.getText().toString().trim();
					if (TextUtils.isEmpty(account)) {
						name.setError("Enter an account name");
						return;
					}
					answer.putExtra(EXTRA_NAME, account).putExtra(EXTRA_ID, digits(account, 15));
				} else {
					Profile me = Profile.getCurrentProfile();
					String id = digits(action + text, 16);
					answer.putExtra(EXTRA_ID, ACTION_SHARE.equals(action) && me != null ? me.getId() + "_" + id : id);
				}
				setResult(RESULT_OK, answer);
				finish();
			}
		});
		layout.addView(ok);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}

	/** A number of the given length derived from the text. */
	static String digits(String text, int length) {
		long hash = 1125899906842597L;
		for (int i = 0; i < text.length(); i++) {
			hash = 31 * hash + text.charAt(i);
		}
		long floor = (long) Math.pow(10, length - 1);
		return String.valueOf(floor + Math.abs(hash % (9 * floor)));
	}
}
