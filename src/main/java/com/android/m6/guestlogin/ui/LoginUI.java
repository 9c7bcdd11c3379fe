/*
 * Shows a sign-in dialog that takes an email and password, sends them to recover an existing
 * account, and hands the result to an M6_RecoverListener. The login button runs checkEmail and
 * then checkPass, each writing its error into the shared txtvError, and calls requestLogin only
 * when both pass. Leaving the password field also runs checkPass. requestLogin posts a signed form
 * carrying the encrypted password. On code 1 it writes the shifted user and session IDs through
 * ShareReference, calls the listener and closes. Otherwise it shows a MessageDialog. The forgot
 * button opens ForgetPasswordUI over this dialog.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.RequestSigner;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginUI extends Dialog implements View.OnClickListener {
	private EditText edEmail;
	private EditText edtPassword;
	private ImageButton ibtnClose;
	private TextView txtvError;
	private Button btnLogin, forgetPass;

	private ProgressDialog progressDialog;
	private M6_RecoverListener listener;
	private boolean isShowAsDialog = false;
	private Context mAct;

	/**
	 * The flag picks between the two dialog themes at construction. The listener receives the
	 * account data after a successful login and must be non-null for that path.
	 */
	public LoginUI(Context act, boolean isDialog,M6_RecoverListener listener) {
		super(
				act,
				isDialog ? R.style.App51LoginRegisterDialogTheme
						: R.style.App51LoginRegisterDialogFullTheme);
		mAct = act;
		this.listener = listener;
		isShowAsDialog = isDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mto_activity_login_v2_dialog);
		// Taps outside the window are ignored; ibtnClose and a successful login dismiss it.
		setCanceledOnTouchOutside(false);
		forgetPass = (Button) findViewById(R.id.forgotPass);
		edtPassword = (EditText) findViewById(R.id.showPasswordAsPlainText);
		edEmail = (EditText) findViewById(R.id.edtEM);
		int maxLength = 100;
		edEmail.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });

		txtvError = (TextView) findViewById(R.id.txtvError);
		ibtnClose = (ImageButton) findViewById(R.id.ibtnClose);
		btnLogin = (Button) findViewById(R.id.btnRegister);
		ibtnClose.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		forgetPass.setOnClickListener(this);

		edtPassword
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					// Runs when focus leaves the password field, so a bad length is reported
					// before the button is pressed. It may overwrite an email error already shown
					// in txtvError.
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							checkPass();
						}

					}
				});
		edEmail.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					default:
						break;
					}
				}
				return false;
			}
		});

	}

	/**
	 * Accepts lengths 6 through 32 inclusive: 'abc12' (5 characters) fails and 'abc123' passes.
	 * Like checkEmail, it always rewrites txtvError.
	 */
	private boolean checkPass() {

		boolean correct = false;

		String pass = edtPassword.getText().toString();
		if (pass.length() == 0) {
			txtvError.setText(R.string.mto_register_require_pass_error);
		} else {
			if (pass.length() < 6 || pass.length() > 32) {
				txtvError.setText(R.string.mto_register_pass_invalid_error);
			} else {
				txtvError.setText("");
				correct = true;

			}
		}
		return correct;
	}

	private boolean checkEmail() {

		boolean correct = false;
		// Same pattern as the forgot-password dialog, but the error strings come from the mto_
		// resources.
		Pattern mailPattern = Pattern
				.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
		String email = edEmail.getText().toString();
		if (email.length() == 0) {
			txtvError.setText(R.string.mto_register_email);
		} else {
			boolean isCorrectMail = mailPattern.matcher(email).matches();
			if (!isCorrectMail) {
				txtvError.setText(R.string.mto_register_email_error);
			} else {
				txtvError.setText("");
				correct = true;
			}
		}
		return correct;
	}

	@Override
	public void show() {
		super.show();
	}

	public void dissMiss() {

		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibtnClose) {
			dismiss();
		} else if (id == R.id.btnRegister) {
			doLogin();
		} else if (id == R.id.forgotPass) {
			doForget();
		}
	}

	private void doForget() {
		// Opened with the dialog theme on top, leaving this login dialog open beneath it.
		ForgetPasswordUI forgetDialog = new ForgetPasswordUI(mAct, true);
		forgetDialog.show();
	}

	private void doLogin() {

		// Email is checked first and checkPass runs only if it passes, so txtvError shows the
		// first failing field.
		if (checkEmail()) {
			if (checkPass()) {

				String password = edtPassword.getText().toString();

				String email = edEmail.getText().toString();

				requestLogin(email, password);
			}
		}

	}

	private void requestLogin(final String email, final String password) {
		progressDialog = ProgressDialog.show(getContext(), "",
				Constants.LOADING);
		ShareReference.get(mAct, Constants.COUNTRY_LOGIN);

		RequestParams params = new RequestParams();
		String unixTime = Long.toString(new Date().getTime());
		params.put("timestamp", unixTime);
		params.put("email", email);

		// The request carries only the value returned by RequestSigner.encrypt, and the signature
		// below covers that value rather than the typed text.
		String pw = RequestSigner.encrypt(password);
		params.put("password", pw);
		params.put("lang", Utilities.getcurrentLang());
		params.put("do", "Mappingv2.recoverData");
		// The signed values are the timestamp, email and encrypted password, in that order,
		// matching the strings placed in params.
		String sig = RequestSigner.sign(new String[] { unixTime, email, pw });
		params.put("sig", sig);

		M6_HTTPModel.doPost(Constants.getURL(mAct), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						progressDialog.dismiss();
						String responseText = new String(response);
						try {
							JSONObject localJson = new JSONObject(responseText);
							int returnCode = Integer.parseInt(localJson
									.getString("returnCode"));
							if (returnCode == 1) {

								// data arrives as a JSON string nested inside the reply, so it is
								// parsed a second time.
								String strData = localJson.getString("data");

								JSONObject data = new JSONObject(strData);

								// For a userID of 123-x, the listener gets 123, while the full ID
								// still goes into the stored string.
								String[] userIdParts = data.getString("userID").split(
										"-");

								// With userID 123-x and sessionID abc, this builds 123-x-abc.
								String storage = data.getString("userID") + "-"
										+ data.getString("sessionID");
								// each character is shifted before being stored
								char[] charArr = storage.toCharArray();
								for (int i = 0; i < charArr.length; i++) {
									// Adds 100 to each UTF-16 code unit: '1' (49) becomes 149 and
									// 'a' (97) becomes 197, so the written text differs from the
									// plain IDs.
									charArr[i] += 100;
								}
								// If the first write reports failure, the write is tried once more
								// without checking its result. The listener is called the same way
								// in both branches.
								if (ShareReference.writeFile(mAct, new String(
										charArr))) {
									listener.onResult(userIdParts[0], "",
											data.getString("mail"),
											data.getString("sessionID"));
								} else {
									ShareReference.writeFile(mAct, new String(
											charArr));
									listener.onResult(userIdParts[0], "",
											data.getString("mail"),
											data.getString("sessionID"));
								}

								// Dismissed only after the listener has received the account data.
								dismiss();
							} else {

								MessageDialog dialog = new MessageDialog(mAct);
								// A code other than 1 shows the server's message with the fixed
								// number 9009. A parse or missing-key error in the catch shows the
								// exception text with 9000.
								dialog.setText(mAct.getString(
										R.string.mto_login_failed,
										localJson.getString("message"),
										9009));
								dialog.show();
							}
						} catch (Exception e) {
							MessageDialog dialog = new MessageDialog(mAct);
							dialog.setText(mAct.getString(
									R.string.mto_login_failed, e.getMessage(),
									9000));
							dialog.show();

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						progressDialog.dismiss();
						MessageDialog dialog = new MessageDialog(mAct);
						dialog.setText(mAct
								.getString(R.string.mto_network_error));
						dialog.show();

					}
				});
	}

}
