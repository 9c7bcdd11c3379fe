/*
 * Shows a dialog that takes an email address and asks the server to start a password reset for it.
 * Pressing Enter in the field only runs checkEmail, which writes any problem into the shared error
 * TextView. The Send button runs the same check and continues into requestPasswordReset only when
 * it passes. That request shows a progress dialog, posts a signed form through M6_HTTPModel, and
 * on the reply dismisses the progress dialog and shows a MessageDialog. This dialog closes itself
 * only on server code 1 or when Cancel is pressed.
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
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.ErrorCode;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.RequestSigner;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPasswordUI extends Dialog implements View.OnClickListener{
	private EditText edEmail;
	private TextView txtvError;
	private Button btnSend;
	private Button cancel;
	private ProgressDialog progressDialog;
	private boolean isShowAsDialog = false;
	private Context mAct;

	public ForgetPasswordUI(Context act, boolean isDialogAsShow) {
		// A true flag picks the dialog theme and false the Full theme; the theme is fixed here
		// because it goes to the Dialog constructor.
		super(act,isDialogAsShow ? R.style.App51LoginRegisterDialogTheme : R.style.App51LoginRegisterDialogFullTheme);
		mAct = act; 
		isShowAsDialog = isDialogAsShow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mto_activity_forget_v2_dialog);
		edEmail = (EditText) findViewById(R.id.edtEM);
		int maxLength = 100;    
		// Typed or pasted input is capped at 100 characters, so the regex in checkEmail never sees
		// a longer address.
		edEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

		txtvError = (TextView) findViewById(R.id.txtvError);
		btnSend = (Button) findViewById(R.id.btnRegister);
		cancel = (Button) findViewById(R.id.edtCancel);
		btnSend.setOnClickListener(this);
		
		cancel.setOnClickListener(this);
		
		edEmail.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key release is handled, so one Enter press runs one check, and returning
				// false still lets the EditText process the key.
				if(event.getAction()== KeyEvent.ACTION_UP){
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						checkEmail();
						break;

					default:
						break;
					}
				}
				return false;
			}
		});
	}
	
	
	/**
	 * Returns true only for a non-empty address that matches the pattern, and always rewrites
	 * txtvError: a prompt when empty, a format error on mismatch, blank text on success.
	 */
	private boolean checkEmail() {

		boolean correct = false;
		Pattern mailPattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
		String email = edEmail.getText().toString();
		if (email.length() == 0) {
			txtvError.setText(R.string.app51_register_email);
		} else {
			boolean isCorrectMail = mailPattern.matcher(email).matches();
			if (!isCorrectMail) {
				txtvError.setText(R.string.app51_register_email_error);
			} else {
				txtvError.setText("");
				correct = true;
			}
		}
		return correct;
	}
	
	/**
	 * The message is tested for the three substrings before the error code, so a NOT_CONNECTION
	 * code whose message contains one of them shows that substring's text. The message must not be
	 * null, since contains is called on it.
	 */
	public void showError(int errorCode, String message) {
		
			if (message.contains("USERNAME_EXISTED")) {

				txtvError.setText(R.string.app51_register_username_existed_error);

			} else if (message.contains("USERNAME_INVALID")) {

				txtvError.setText(R.string.app51_register_username_sinvalid_error);
				
			} else if (message.contains("INPUT_NOT_VALID")) {
	
				txtvError.setText(R.string.app51_register_pass_too_simple_error);
				
			}  else  if(errorCode == ErrorCode.NOT_CONNECTION){
				txtvError.setText(R.string.app51_login_not_connection);
			}
			else {

				txtvError.setText(R.string.app51_register_uknown_error);

			}
		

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
	      if (id == R.id.btnRegister) {
			doForget();
	      } else if (id == R.id.edtCancel) {
			dismiss();
	      }
	   }

	private void doForget() {
		
		// Nothing is sent when validation fails; the error text set by checkEmail is what the user
		// sees.
		if (checkEmail()) {
			String email = edEmail.getText().toString();

			requestPasswordReset(email);
		}

	}
	
	
	private void requestPasswordReset(final String email) {
		// Kept in a field so both HTTP callbacks can dismiss it before reacting to the reply.
		progressDialog = ProgressDialog.show(getContext(),"", Constants.LOADING);

		RequestParams params = new RequestParams();
		// Date.getTime gives milliseconds since the epoch, not seconds, despite the variable name.
		String unixTime = Long.toString(new Date().getTime());
		params.put("timestamp", unixTime);
		params.put("email", email);
		params.put("do", "Forget.Password");
		// The signature covers the same timestamp and email strings put into params, in that
		// order, so changing either value or their order must be done in both places.
		String sig = RequestSigner.sign(new String[] { unixTime, email });
		params.put("sig", sig);

		M6_HTTPModel.doPost(Constants.getURL(mAct), params, new M6_HTTPListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						progressDialog.dismiss();
						// The body is decoded with the platform default charset before JSON
						// parsing.
						String responseText = new String(response);
						try {
							JSONObject localJson = new JSONObject(responseText);
							// returnCode is read as a string and then parsed, so a missing key or
							// a non-numeric value throws and lands in the catch, which shows the
							// data-error message.
							int returnCode = Integer.parseInt(localJson
									.getString("returnCode"));
							// Code 1 shows a confirmation formatted with the address and closes
							// this dialog. Any other code leaves the dialog open so the user can
							// correct the address and retry.
							if (returnCode == 1) {
								MessageDialog dialog = new MessageDialog(mAct);
								dialog.setText(mAct.getString(R.string.mto_mapping_email_result, email));
								dialog.show();
								dismiss();
								
							} else {
								MessageDialog dialog = new MessageDialog(mAct);
								dialog.setText(R.string.mto_not_found_email);
								dialog.show();
							}
						} catch (Exception e) {
							MessageDialog dialog = new MessageDialog(mAct);
							dialog.setText(R.string.mto_data_error);
							dialog.show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						progressDialog.dismiss();
						MessageDialog dialog = new MessageDialog(mAct);
						dialog.setText(R.string.mto_network_error);
						dialog.show();

					}
				});
	}

}
