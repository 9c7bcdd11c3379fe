/*
 * Shows a screen where a guest player can either protect the guest account with an email and
 * password, or skip and keep playing. The Agree button checks the fields in a fixed order, and
 * only when every check passes does it call M6_LoginRequest.ProtectAccount. Each failed check
 * shows one dialog through showDialog. The protect-success dialog and the continue button finish
 * the same way: they read the stored guest record under key "GU_VN", take UserID and SessionID
 * from its JSON, and pass them to the inherited onSucessful.
 */
package vn.com.quadeno.corelogin.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IForceProtectAccountListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.utils.EmailValidator;
import com.quadeno.mb.sdk.R;

import org.json.JSONObject;

public class MTO_ForcePAActivity extends BaseSeaLogin {
	private LinearLayout btnContinuetoPlay;
	private EditText etemail, etpass, etconfirmpass;

	private RelativeLayout layoutheader;

	private IForceProtectAccountListener ForceProtectAccountlistener;
	private Button btnAgree;
	private EmailValidator emailValidator;

	private int height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts requestWindowFeature only before content is set, so this call must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_foce_protectaccount_activity2);
		// Views are looked up only after setContentView has inflated the layout; run any earlier,
		// every lookup here would return null.
		mappingresource();
	}

	private void mappingresource() {
		btnContinuetoPlay = (LinearLayout) findViewById(R.id.btnContinueToPlay);
		etemail = (EditText) findViewById(R.id.etemail);
		etpass = (EditText) findViewById(R.id.etpassword);
		btnAgree = (Button) findViewById(R.id.btnAgree);
		etconfirmpass = (EditText) findViewById(R.id.etpasswordconfirm);
		layoutheader = (RelativeLayout) findViewById(R.id.layoutheader);
		layoutheader.setVisibility(View.VISIBLE);
		btnAgree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An email or password that is empty after trimming goes to the else branch below,
				// which shows the enter-details prompt; the confirm field is not part of this
				// check.
				if (!TextUtils.isEmpty(etemail.getText().toString().trim())
						&& !TextUtils.isEmpty(etpass.getText().toString().trim()))
				{
					emailValidator = new EmailValidator();
					// Checks run in order and the first one that fails decides the message. A
					// trimmed password needs at least 7 characters: "abc123" (6) fails here with
					// the combined message if the email is also invalid, or on the next branch
					// with the password message if the email is valid.
					if (etpass.getText().toString().trim().length() <= 6 && !emailValidator.validate(etemail.getText().toString().trim()) ) {
						showDialog(getResources().getString(R.string.title_validate_email_pass_protect_account));
					}
					else
					if (etpass.getText().toString().trim().length() <= 6) {
						showDialog(getResources().getString(R.string.title_validate_pass_protect_account));
					}
					else if(etconfirmpass.getText().toString().trim().length() <= 6){
						showDialog(getResources().getString(R.string.title_validate_pass_protect_account));
					}
					else if (!etpass.getText().toString().trim()
							.equals(etconfirmpass.getText().toString().trim())) {
						showDialog(getResources().getString(R.string.title_validate_pass_ismatch_protect_account));
					} 
					else 
					if (!emailValidator.validate(etemail.getText().toString().trim())) {
						showDialog(getResources().getString(R.string.title_validate_email_protect_account));
					}
					else {

						M6_LoginRequest.ProtectAccount(MTO_ForcePAActivity.this, etemail.getText().toString().trim(),
								etpass.getText().toString().trim(), new M6_MappingListener() {

									@Override
									public void onResult(String userID, String accountName, String email,
											String sessionID) {

										final MessageDialog dialog = new MessageDialog(MTO_ForcePAActivity.this, false, false);
										dialog.setText("Bạn đã bảo vệ tài khoản với email [" + email + "] thành công");
										OnClickListener onClick = new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												try {
													// Completion uses the stored guest record, not the
													// IDs passed to onResult; a missing key or
													// unparsable JSON lands in the catch and is reported
													// with code -400.
													String guestdata = M6_LoginRequest.get(MTO_ForcePAActivity.this,
															"GU_VN");
													JSONObject localJson = new JSONObject(guestdata);
													String userID_Guest = localJson.getString("UserID");
													String sessionID_Guest = localJson
															.getString("SessionID");

													onSucessful(userID_Guest, "", sessionID_Guest,
															"GU_VN", "", "", "", "");

												} catch (Exception e) {
													showMessage(MTO_ForcePAActivity.this, e.getMessage(), "-400");
												}

											}
										};
										dialog.onOKbtnClick(onClick);
										dialog.show();
									}

									@Override
									public void onError(String errorCode, String description) {

										// Request errors are shown with the code and description
										// they arrived with.
										showMessage(MTO_ForcePAActivity.this, description, errorCode);
									}

									@Override
									public void onCancel(String userID, String sessionID) {
										// Cancel only shows a notice; nothing on this path calls
										// onSucessful.
										final MessageDialog dialog = new MessageDialog(MTO_ForcePAActivity.this, false, false);
										dialog.setText(getResources().getString(R.string.title_cancel_protect_account));
										OnClickListener onClick = new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();

											}
										};
										dialog.onOKbtnClick(onClick);
										dialog.show();

									}
								});
					}
				}
				else
				{
					final MessageDialog dialog = new MessageDialog(MTO_ForcePAActivity.this, false, false);
					dialog.setText(getResources().getString(R.string.mto_mgs_enter_protect_acc));
					OnClickListener onClick = new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
					dialog.onOKbtnClick(onClick);
					dialog.show();
				}
			}
		});
		// Skips protection and completes login with the stored guest UserID and SessionID, using
		// the same -400 error path as the success dialog.
		btnContinuetoPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String guestdata = M6_LoginRequest.get(MTO_ForcePAActivity.this, "GU_VN");

					JSONObject localJson = new JSONObject(guestdata);
					String userID_Guest = localJson.getString("UserID");
					String sessionID_Guest = localJson.getString("SessionID");

					onSucessful(userID_Guest, "", sessionID_Guest, "GU_VN", "", "", "", "");

				} catch (Exception e) {
					showMessage(MTO_ForcePAActivity.this, e.getMessage(), "-400");
				}

			}
		});

	}

	/**
	 * Used by the validation branches: each call builds one message dialog that its OK button
	 * dismisses.
	 */
	private void showDialog(String mgs) {
		final MessageDialog dialog = new MessageDialog(MTO_ForcePAActivity.this, false, false);
		dialog.setText(mgs);
		OnClickListener onClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		dialog.onOKbtnClick(onClick);
		dialog.show();
	}
}
