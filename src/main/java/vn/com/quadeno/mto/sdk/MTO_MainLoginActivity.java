/*
 * Runs the login gateway screen: a channel list plus hand-built sub-screens for a Zing ID form, a
 * support menu, guest-account protect and recover forms and a forgot-password form, all inflated
 * in one layout and switched by toggling visibility. The integer field currentScreen, inherited
 * from BaseSeaLogin, records which sub-screen shows (2000 channel list, 2001 support, 2002 protect
 * form, 2003 recover form, 2004 forgot password, 2005 Zing ID form); each navigation click sets it
 * so onBackPressed and backtoLogin can step one level up. Channel buttons built by MTOLoginUI call
 * back into onClick(int), which starts the inherited login flows, and an intent extra can open the
 * protect form directly.
 */
package vn.com.quadeno.mto.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IForceRGAListener;
import com.android.m6.guestlogin.listener.ILoginListener;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.EmailValidator;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quadeno.mb.sdk.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;
import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.corelogin.data.M6_LoginRequest;

/**
 * Main login gateway: the channel list, the Zing ID form and the support screens.
 * 
 */
public class MTO_MainLoginActivity extends BaseSeaLogin implements
		ILoginListener {
	/**
	 * Starts as an empty string rather than null and only receives non-empty values, so the
	 * equalsIgnoreCase check in onCreate can call it without a null check.
	 */
	private String forceProtectGuestAccount = "";
	/**
	 * Replaced with a fresh EmailValidator on each form submit, so no validator state carries over
	 * between checks.
	 */
	private EmailValidator emailValidator;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mto_login_activity_newway);
		// Set before any sub-screen is chosen, so Back starts out treated as leaving the channel
		// list.
		currentScreen = 2000;
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// A missing or empty extra leaves the field as "", which keeps the normal
				// channel-list path.
				forceProtectGuestAccount = TextUtils.isEmpty(extras
						.getString(M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT)) ? ""
						: extras.getString(M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT);
			}
			// Called inside the try, so an exception while reading extras skips the transition
			// animation and is only logged.
			overridePendingTransition(R.anim.abc_slide_in_top,
					R.anim.abc_slide_in_bottom);
		} catch (Exception e) {
			Log.e(Constants.VNG_LOGTAG, e.getMessage());
		}
		// forceProtectGuestAccount starts as "" and is never null, so this compare is always
		// safe. The protect form opens only when the extra holds the constant's own value,
		// compared ignoring case.
		if (forceProtectGuestAccount
				.equalsIgnoreCase(M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT)) {
			// Opens the protect form directly without building the channel list; currentScreen
			// stays 2000, so Back here notifies observers and finishes the activity.
			ProtectGuestAccountHandling();
		} else {
			LinearLayout channelContainer = (LinearLayout) findViewById(R.id.channel_container);
			// The activity is passed both as context and as the ILoginListener, so button taps in
			// the built form arrive at onClick(int).
			MTOLoginUI loginUI = new MTOLoginUI(this, this);
			LinearLayout layout_loginform = loginUI.initLoginForm(this);
			channelContainer.addView(layout_loginform);
		}

	}

	/**
	 * Shows the protect form on its own, reached from onCreate or from the guest-login callback.
	 * The back link is hidden, so the user can only submit the form or tap Continue, which logs in
	 * with the stored guest account instead.
	 */
	private void ProtectGuestAccountHandling() {
		RelativeLayout layoutcontain = (RelativeLayout) findViewById(R.id.loginContainer);
		RelativeLayout register_guest = (RelativeLayout) findViewById(R.id.email_guard_container);
		Button button = (Button) layoutcontain
				.findViewById(R.id.register_guest);

		// Title
		RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.gateway_root);
		TextView tvtitle = (TextView) rootlayout.findViewById(R.id.title);

		layoutcontain.setVisibility(View.GONE);
		register_guest.setVisibility(View.VISIBLE);
		tvtitle.setText(getResources().getString(
				R.string.mto_title_registerguest));

		// Continue
		TextView tvContinue = (TextView) register_guest
				.findViewById(R.id.tt_continue_login);
		tvContinue.setVisibility(View.VISIBLE);

		// back to channelLogin
		RelativeLayout tvback = (RelativeLayout) register_guest
				.findViewById(R.id.back_form);
		tvback.setVisibility(View.GONE);
		tvContinue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A failure to show the progress indicator is ignored so the login below still
					// runs.
					DialogManager.showProgress(); 
				} catch (Exception e){}
				try {
					// Reads the stored guest record saved under "GU_VN" and expects JSON holding
					// UserID and SessionID strings.
					String guestdata = M6_LoginRequest.get(
							MTO_MainLoginActivity.this,
							"GU_VN");

					JSONObject localJson = new JSONObject(guestdata);
					String userID_Guest = localJson
							.getString("UserID");
					String sessionID_Guest = localJson
							.getString("SessionID");

					// Reports success with only the user ID, session ID and channel filled in; the
					// other arguments are passed as empty strings.
					onSucessful(userID_Guest, "", sessionID_Guest,
							"GU_VN", "", "", "", "");
				} catch (Exception e) {
					// Any failure, such as a missing record, unparsable JSON or an absent key,
					// shows a popup with code "-3". String.valueOf turns a null exception message
					// into the text "null" instead of throwing.
					showPopUp(
							MTO_MainLoginActivity.this,
							String.valueOf(e.getMessage()),
							"-3");
				}
			}
		});

		// Clears the email and password fields and wires the submit button for this protect form.
		registerGuestLogin(this, register_guest);
	}

	/**
	 * Switches from the channel list to the Zing ID form, marks it as screen 2005 and wires its
	 * back and submit buttons.
	 */
	private void showZingIDUI(final Activity act) {
		currentScreen = 2005;
		RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.gateway_root);
		final TextView tvtitle = (TextView) rootlayout.findViewById(R.id.title);
		tvtitle.setText(getResources().getString(R.string.mto_title_loginzingid));
		final RelativeLayout layoutcontain = (RelativeLayout) findViewById(R.id.loginContainer);
		layoutcontain.getWidth();
		layoutcontain.setVisibility(View.GONE);
		final RelativeLayout zingID_UI = (RelativeLayout) findViewById(R.id.loginZingIDForm);
		final RelativeLayout backtoLogin = (RelativeLayout) zingID_UI.findViewById(R.id.back_login_form);
		backtoLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentScreen = 2000;
				zingID_UI.setVisibility(View.GONE);
				layoutcontain.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_login));
			}
		});

		// The form is made visible before the prefill, so it still shows if reading the saved
		// username fails.
		zingID_UI.setVisibility(View.VISIBLE);
		final EditText username = (EditText) zingID_UI
				.findViewById(R.id.userName);
		final EditText password = (EditText) zingID_UI
				.findViewById(R.id.userPass);
		try {
			// Prefills the last saved Zing ID username and always clears the password. Any
			// exception is swallowed, which leaves both fields as they were.
			String _username = ShareReference
					.get(act, M6_LoginRequest.ZINGID_THELASTEST_UID);
			username.setText(_username);
			password.setText("");
		} catch (Exception e1) {
		}
		Button btnsubmit = (Button) zingID_UI.findViewById(R.id.submit);
		btnsubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields must be non-empty after trimming, so a password of only spaces is
				// rejected. The trimmed values are what get sent to ZingLogin.
				if (!TextUtils.isEmpty(username.getText().toString().trim())
						&& !TextUtils.isEmpty(password.getText().toString()
								.trim())) {
					ZingLogin(act, username.getText().toString().trim(),
							password.getText().toString().trim(),
							".d7546133b1749881b651a4c148c54369");
				} else {
					// Shown when either field is blank; its OK button only dismisses it.
					final MessageDialog dialog = new MessageDialog(act, false,
							false);
					dialog.setText(getResources().getString(
							R.string.mto_mgs_enter_acc));
					OnClickListener onClick = new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
					dialog.onOKbtnClick(onClick);
					dialog.show();
				}
			}
		});
	}
	/**
	 * Builds the support menu (screen 2001) and its three child screens: protect (2002), recover
	 * (2003) and forgot password (2004, reached from recover). Each forward click sets
	 * currentScreen and swaps visibility, and each back link undoes exactly one step. Listeners
	 * are set with setOnClickListener, so reopening support replaces them rather than adding more.
	 */
	private void showSupport(final Activity act) {
		currentScreen = 2001;
		RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.gateway_root);
		final TextView tvtitle = (TextView) rootlayout.findViewById(R.id.title);
		tvtitle.setText(getResources().getString(R.string.mto_title_cs));
		final RelativeLayout layoutcontain = (RelativeLayout) findViewById(R.id.loginContainer);
		layoutcontain.setVisibility(View.GONE);
		final RelativeLayout support_container = (RelativeLayout) findViewById(R.id.support_container);
		final RelativeLayout backtoLogin = (RelativeLayout) support_container
				.findViewById(R.id.back_login_form_from_support);
		backtoLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentScreen = 2000;
				support_container.setVisibility(View.GONE);
				layoutcontain.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_login));
			}
		});

		// protect your account
		final RelativeLayout register_guest = (RelativeLayout) findViewById(R.id.email_guard_container);
		final Button btnregisterGuest = (Button) support_container
				.findViewById(R.id.register_guest);
		btnregisterGuest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentScreen = 2002;
				support_container.setVisibility(View.GONE);
				register_guest.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(
						R.string.mto_title_registerguest));
				// Resets and re-wires the protect form on every visit, so fields typed earlier are
				// cleared.
				registerGuestLogin(act, register_guest);
			}
		});
		final RelativeLayout backtocs1 = (RelativeLayout) register_guest
				.findViewById(R.id.back_form);
		backtocs1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentScreen = 2001;
				register_guest.setVisibility(View.GONE);
				support_container.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_cs));
			}
		});

		// recover account
		final Button btnRecoverGuest = (Button) support_container
				.findViewById(R.id.recovery_guest);
		final RelativeLayout recover_guest = (RelativeLayout) findViewById(R.id.recover_guest);
		btnRecoverGuest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentScreen = 2003;
				support_container.setVisibility(View.GONE);
				recover_guest.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(
						R.string.mto_title_recoverguest));
				// Resets and re-wires the recover form each time it opens.
				recoverGuestLogin(act, recover_guest);
			}
		});
		final RelativeLayout backtocs2 = (RelativeLayout) recover_guest
				.findViewById(R.id.back_form);
		backtocs2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentScreen = 2001;
				recover_guest.setVisibility(View.GONE);
				support_container.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_cs));
			}
		});
		final TextView tvforgotpass = (TextView) recover_guest
				.findViewById(R.id.title_forget_pass);
		final RelativeLayout forgot_pass = (RelativeLayout) findViewById(R.id.forgot_pass);
		tvforgotpass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentScreen = 2004;
				recover_guest.setVisibility(View.GONE);
				forgot_pass.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(
						R.string.mto_title_forgotpass));
				// Clears the email field and wires its submit button on each visit.
				forgotpassword(act, forgot_pass);
			}
		});
		final RelativeLayout backtocs3 = (RelativeLayout) forgot_pass
				.findViewById(R.id.back_form_forgotpass);
		backtocs3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentScreen = 2003;
				forgot_pass.setVisibility(View.GONE);
				recover_guest.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(
						R.string.mto_title_recoverguest));
			}
		});
		// The support container is shown only after all child listeners are in place. Then the
		// saved channel configuration decides which of the two feature buttons appear.
		support_container.setVisibility(View.VISIBLE);
		handleshowingfeature(act,
				btnregisterGuest, btnRecoverGuest);
	}
	/**
	 * Reads the JSON saved under "list_channel_login" and expects a shape like
	 * {"support":{"list":[{"name":"PA"},{"name":"RA"}]}}. With that example both buttons can be
	 * shown: RA always shows the recover button, and PA shows the protect button only if protect
	 * is enabled and a "GU_VN" guest record exists. This method only ever sets buttons to VISIBLE
	 * and never hides them, so buttons not named keep their prior visibility.
	 */
	private void handleshowingfeature(Activity act,
			Button protectaccount, Button recoveryaccount) {
		try {
			String data = ShareReference.get(act, "list_channel_login");
			JSONObject json = new JSONObject(data);
			JSONObject listsupport = json.getJSONObject("support");
			JSONArray jsarray = listsupport.getJSONArray("list");
			HashMap<String, String> listfeatures = new HashMap<String, String>();
			// Keys "l0", "l1" and so on only give each entry a distinct slot. HashMap iteration
			// order is unspecified, but the result does not depend on order because each match
			// only sets a visibility.
			for (int i = 0; i < jsarray.length(); i++) {
				// optString gives "" for an entry without a name, which matches neither PA nor RA
				// and is skipped.
				String _name = jsarray.getJSONObject(i).optString("name");
				listfeatures.put("l" + i, _name);
			}
			Iterator<String> keyIterator = listfeatures.keySet()
					.iterator();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				String value = listfeatures.get(key);
				if (value.equalsIgnoreCase("PA")) {
					if (Utilities.isShowProtectAccount(act)) {
						boolean checkkeyexist = M6_LoginRequest
								.checkKeyExist(act,
										"GU_VN");
						if (checkkeyexist)
							protectaccount.setVisibility(View.VISIBLE);
					}
				} else {
					if (value.equalsIgnoreCase("RA")) {						
						recoveryaccount.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (JSONException e) {
			// Only JSON errors are caught. A malformed or partial config leaves whichever buttons
			// were set before the error, and the rest keep their prior state.
			e.printStackTrace();
		}
	}
	
	/**
	 * Wires the forgot-password form: an empty email shows the enter-account message, a malformed
	 * email shows the email-format message, and otherwise the trimmed address is passed to
	 * forgotpass.
	 */
	private void forgotpassword(final Activity act, RelativeLayout forgot_pass) {
		final EditText etemail = (EditText) forgot_pass
				.findViewById(R.id.email_recovery);
		etemail.setText("");
		Button btnsubmit = (Button) forgot_pass
				.findViewById(R.id.submit_email_recovery);
		btnsubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etemail.getText().toString().trim())) {
					final MessageDialog dialog = new MessageDialog(act, false,
							false);
					dialog.setText(getResources().getString(
							R.string.mto_mgs_enter_protect_acc));
					OnClickListener onClick = new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
					dialog.onOKbtnClick(onClick);
					dialog.show();
				} else {
					emailValidator = new EmailValidator();
					if (!emailValidator.validate(etemail.getText().toString()
							.trim())) {
						showDialog(
								act,
								getResources()
										.getString(
												R.string.title_validate_email_protect_account));
					} else {
						forgotpass(act, etemail.getText().toString().trim());
					}
				}
			}
		});
	}
	
	/**
	 * Validates the recover form before calling RecoverGuestLogin. The checks run in this order:
	 * blank fields, then both password and email invalid, then password only, then email only, so
	 * the user gets one combined message when both are wrong.
	 */
	private void recoverGuestLogin(final Activity act,
			RelativeLayout recover_guest) {
		final EditText etemail = (EditText) recover_guest
				.findViewById(R.id.email_guard);
		final EditText etpass = (EditText) recover_guest
				.findViewById(R.id.emailPass);
		etemail.setText("");
		etpass.setText("");
		Button btnsubmitrecover = (Button) recover_guest
				.findViewById(R.id.submit_email_guard);
		btnsubmitrecover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etemail.getText().toString().trim())
						|| TextUtils.isEmpty(etpass.getText().toString()
								.trim())) {
					final MessageDialog dialog = new MessageDialog(act, false,
							false);
					dialog.setText(getResources().getString(
							R.string.mto_mgs_enter_protect_acc));
					OnClickListener onClick = new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
					dialog.onOKbtnClick(onClick);
					dialog.show();
				} else {
					emailValidator = new EmailValidator();
					// A password counts as valid only if it is longer than 6 characters after
					// trimming. For example, "abc123" (6) is rejected and "abc1234" (7) is
					// accepted.
					if (etpass.getText().toString().trim().length() <= 6
							&& !emailValidator.validate(etemail.getText()
									.toString().trim())) {
						showDialog(
								act,
								getResources()
										.getString(
												R.string.title_validate_email_pass_protect_account));
					} else if (etpass.getText().toString().trim().length() <= 6) {
						showDialog(
								act,
								getResources().getString(
										R.string.title_validate_pass_protect_account));
					} else if (!emailValidator.validate(etemail.getText()
							.toString().trim())) {
						showDialog(
								act,
								getResources()
										.getString(
												R.string.title_validate_email_protect_account));
					} else {
						RecoverGuestLogin(act, etemail.getText().toString()
								.trim(), etpass.getText().toString().trim());
					}
				}
			}
		});
	}

	/**
	 * Same validation as the recover form, plus the confirm field. Confirm must also exceed 6
	 * characters, and that length check runs before the match check, so the mismatch message
	 * appears only when both entries are long enough but differ. Only then is the email format
	 * checked and ProtectGuestAccount called.
	 */
	private void registerGuestLogin(final Activity act,
			RelativeLayout register_guestlayout) {
		final EditText etemail = (EditText) register_guestlayout
				.findViewById(R.id.email_guard);
		final EditText etpass = (EditText) register_guestlayout
				.findViewById(R.id.emailPass);
		final EditText etconfirmpass = (EditText) register_guestlayout
				.findViewById(R.id.emailPassconfirm);
		etemail.setText("");
		etpass.setText("");
		etconfirmpass.setText("");
		Button btnsubmit = (Button) register_guestlayout
				.findViewById(R.id.submit_email_guard);
		btnsubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank confirm field is not caught here; it fails later at the confirm-length
				// check.
				if (TextUtils.isEmpty(etemail.getText().toString().trim())
						|| TextUtils.isEmpty(etpass.getText().toString()
								.trim())) {
					final MessageDialog dialog = new MessageDialog(act, false,
							false);
					dialog.setText(getResources().getString(
							R.string.mto_mgs_enter_protect_acc));
					OnClickListener onClick = new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
					dialog.onOKbtnClick(onClick);
					dialog.show();
				} else {
					emailValidator = new EmailValidator();
					if (etpass.getText().toString().trim().length() <= 6
							&& !emailValidator.validate(etemail.getText()
									.toString().trim())) {
						showDialog(
								act,
								getResources()
										.getString(
												R.string.title_validate_email_pass_protect_account));
					} else if (etpass.getText().toString().trim().length() <= 6) {
						showDialog(
								act,
								getResources().getString(
										R.string.title_validate_pass_protect_account));
					} else if (etconfirmpass.getText().toString().trim()
							.length() <= 6) {
						showDialog(
								act,
								getResources().getString(
										R.string.title_validate_pass_protect_account));
					} else if (!etpass
							.getText()
							.toString()
							.trim()
							.equals(
									etconfirmpass.getText().toString().trim())) {
						showDialog(
								act,
								getResources()
										.getString(
												R.string.title_validate_pass_ismatch_protect_account));
					} else if (!emailValidator.validate(etemail.getText()
							.toString().trim())) {
						showDialog(
								act,
								getResources()
										.getString(
												R.string.title_validate_email_protect_account));
					} else {
						ProtectGuestAccount(act, etemail.getText().toString()
								.trim(), etpass.getText().toString().trim());
					}
				}
			}
		});
	}

	/**
	 * Flips the navigation-hiding, fullscreen and sticky-immersive flags on the decor view, adding
	 * each one only on SDK levels that define it.
	 */
	@SuppressLint("NewApi")
	public void toggleHideyBar() {
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		int newUiOptions = uiOptions;
		// OR-ing the flag in leaves the value unchanged only if it is already set, so this tests
		// whether sticky immersive is on. The result only picks the log message.
		boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
		if (isImmersiveModeEnabled) {
			Log.i("test", "Turning immersive mode mode off. ");
		} else {
			Log.i("test", "Turning immersive mode mode on.");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// XOR toggles the bit: set flags are cleared and clear flags are set, so calling this
			// twice restores the original state.
			newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}

	/**
	 * Shows a message with an OK button that only dismisses it. The validation branches above use
	 * this helper for format errors.
	 */
	private void showDialog(Activity act, String mgs) {
		final MessageDialog dialog = new MessageDialog(act, false, false);
		dialog.setText(mgs);
		OnClickListener onClick = new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		dialog.onOKbtnClick(onClick);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// On the channel list, Back tells every registered login observer the login was canceled
		// and then closes the activity. Every other known screen moves up one level, and any other
		// value of currentScreen makes Back do nothing.
		switch (currentScreen) {
		case 2000:
			for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
				observer.onLoginCanceled();
			}
			finish();
			break;
		case 2001:
			backtoLogin(2001);
			break;
		case 2002:
			backtoLogin(2002);
			break;
		case 2003:
			backtoLogin(2003);
			break;
		case 2004:
			backtoLogin(2004);
			break;
		case 2005:
			backtoLogin(2005);
			break;
		}
		
	}

	/**
	 * Reverses one forward step: 2001 and 2005 return to the channel list (2000), 2002 and 2003
	 * return to support (2001), and 2004 returns to the recover form (2003). Each case hides the
	 * current container, shows its parent and restores the parent's title, matching what the
	 * on-screen back links do.
	 */
	private void backtoLogin(int type) {
		RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.gateway_root);
		TextView tvtitle = (TextView) rootlayout.findViewById(R.id.title);
		switch (type) {
		case 2001:
			currentScreen = 2000;
			findViewById(R.id.loginContainer)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.support_container)
					.setVisibility(View.GONE);
			tvtitle.setText(getResources().getString(R.string.mto_title_login));
			break;
		case 2002:
			currentScreen = 2001;
			findViewById(R.id.support_container)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.email_guard_container)
					.setVisibility(View.GONE);
			tvtitle.setText(getResources().getString(R.string.mto_title_cs));
			break;
		case 2003:
			currentScreen = 2001;
			findViewById(R.id.support_container)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.recover_guest)
					.setVisibility(View.GONE);
			tvtitle.setText(getResources().getString(R.string.mto_title_cs));
			break;
		case 2004:
			currentScreen = 2003;
			findViewById(R.id.recover_guest)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.forgot_pass)
					.setVisibility(View.GONE);
			tvtitle.setText(getResources().getString(
					R.string.mto_title_recoverguest));
			break;
		case 2005:
			currentScreen = 2000;
			findViewById(R.id.loginContainer)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.loginZingIDForm)
					.setVisibility(View.GONE);
			tvtitle.setText(getResources()
					.getString(R.string.mto_title_login));
			break;

		}
	}

	@Override
	public void onClick(int id) {
		/*
		 * show facebook UI
		 */
		if (id == MTOLoginUI.BTN_FB) {
			processFBLogin(false);
		} else if (id == MTOLoginUI.BTN_GUEST) {
			// For a guest login, the listener is called when the account must be protected first:
			// it closes the progress dialog and shows the protect form in place of finishing the
			// login.
			loginGuest(this, ".d7546133b1749881b651a4c148c54369",
					new IForceRGAListener() {
						@Override
						public void onForceProtectGuestAccount() {
							DialogManager.closeProcessDialog();
							ProtectGuestAccountHandling();
						}
					});
		} else if (id == MTOLoginUI.BTN_GG) {
			// Google sign-in starts only when Play Services reports SUCCESS.
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			// Any result other than success blocks Google sign-in. This dialog has no OK
			// handler set here.
			if (status != ConnectionResult.SUCCESS) {
				final MessageDialog dialog = new MessageDialog(this);
				dialog.setText("Google Play Services are not available.");
				dialog.show();
			} else {
				processGoogleSignIn(false);
			}
		} else if (id == MTOLoginUI.BTN_ZM) {
			// Opens the in-activity Zing ID form; the login itself runs only when its submit
			// button passes validation.
			showZingIDUI(this);
		} else if (id == MTOLoginUI.BTN_ZL) {
			loginZalo(this, ".04ed7569ddfbd3a895da1c94228bc287");
		} else if (id == R.id.support) {
			showSupport(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Only calls the superclass; this activity releases nothing of its own here.
		super.onDestroy();
	}
}
