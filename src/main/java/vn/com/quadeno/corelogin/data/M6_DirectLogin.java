/*
 * Reads the chosen ELoginOption from the intent and dispatches to one inherited login flow. Zalo,
 * Zing ID and guest each pass their own direct-login type constant; Facebook and Google pass true.
 * A missing or unlisted option closes the activity. The form path waits for a submit tap and then
 * makes the same ZingLogin call as the credential path. Guest login can hand over to
 * MTO_MainLoginActivity when the listener asks for account protection.
 */
package vn.com.quadeno.corelogin.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.listener.IForceRGAListener;
import com.android.m6.guestlogin.utils.ShareReference;
import com.quadeno.mb.sdk.R;

import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

/**
 * Signs in on the one channel the game chose (M6_LoginManager.login(act, option)) without the
 * channel list. Each channel runs with its direct-login type, so a failure reaches the observers
 * as -1001. ZINGID without credentials shows only the Zing ID form.
 */
public class M6_DirectLogin extends BaseSeaLogin {
	private static final String LOGIN_OPTION = ".40b6457896533486442e0fd164f6a496";
	private static final String DIRECT_GUEST = ".bc9783a307f341dbb32a9f15e863b012";
	private static final String DIRECT_ZALO = ".e9eea81023fdc4553d10c6af1967831a";
	private static final String DIRECT_ZINGID = ".5759960096cfe00e32b0a2e61748605d";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, because requesting a window feature after content
		// is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mto_login_activity_newway);
		// A missing extra gives null, which finishes at once without telling any observer.
		ELoginOption option = (ELoginOption) getIntent().getSerializableExtra(LOGIN_OPTION);
		if (option == null) {
			finish();
			return;
		}
		switch (option) {
		case FACEBOOK:
			processFBLogin(true);
			break;
		case ZALO:
			loginZalo(this, DIRECT_ZALO);
			break;
		case ZINGID:
			showZingIDForm();
			break;
		case ZINGID_VIA_API:
			// Credentials come from the MTO_USN and MTO_PW extras; either is null if the caller
			// left it out.
			ZingLogin(this, getIntent().getStringExtra("MTO_USN"), getIntent().getStringExtra("MTO_PW"), DIRECT_ZINGID);
			break;
		case GUEST:
			// On a forced protection request, opens MTO_MainLoginActivity with the
			// FORCE_PROTECT_GUEST_ACCOUNT extra (its key and value are the same string) and closes
			// this activity.
			loginGuest(this, DIRECT_GUEST, new IForceRGAListener() {
				@Override
				public void onForceProtectGuestAccount() {
					Intent i = new Intent(M6_DirectLogin.this, MTO_MainLoginActivity.class);
					i.putExtra(M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT, M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT);
					startActivity(i);
					finish();
				}
			});
			break;
		case GOOGLE:
			processGoogleSignIn(true);
			break;
		default:
			finish();
			break;
		}
	}

	private void showZingIDForm() {
		currentScreen = 2005;
		((TextView) findViewById(R.id.title)).setText(R.string.mto_title_loginzingid);
		// Hides the channel list so only the Zing ID form shows; its back button is hidden too,
		// since there is no list to return to.
		findViewById(R.id.loginContainer).setVisibility(View.GONE);
		View form = findViewById(R.id.loginZingIDForm);
		form.setVisibility(View.VISIBLE);
		form.findViewById(R.id.back_login_form).setVisibility(View.GONE);
		final EditText username = (EditText) form.findViewById(R.id.userName);
		final EditText password = (EditText) form.findViewById(R.id.userPass);
		// Prefills the last Zing ID user name saved through ShareReference.
		username.setText(ShareReference.get(this, M6_LoginConstants.ZINGID_THELASTEST_UID));
		form.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = username.getText().toString().trim();
				String pass = password.getText().toString().trim();
				// Both fields are trimmed, so whitespace-only input counts as empty and shows the
				// enter-account message instead of calling ZingLogin.
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
					showMessage(M6_DirectLogin.this, getString(R.string.mto_mgs_enter_acc), "");
				} else {
					ZingLogin(M6_DirectLogin.this, user, pass, DIRECT_ZINGID);
				}
			}
		});
	}

	/** Leaving before a result tells the game that the login was cancelled. */
	@Override
	public void onBackPressed() {
		// Walks the static observer list directly; each registered listener gets onLoginCanceled
		// before finish.
		for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
			observer.onLoginCanceled();
		}
		finish();
	}
}
