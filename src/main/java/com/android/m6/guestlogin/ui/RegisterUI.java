/*
 * Shows a registration dialog that checks an email and a password, then posts them to a server
 * together with an account and session identifier read from local storage. Focus and key listeners
 * run the same check methods as the register button, and every check writes its message into one
 * shared error text view. On submit, doMapping reads and shifts the stored identifier, requires
 * exactly three dash-separated parts, signs the request, and posts it. The server reply goes back
 * through the M6_MappingListener as a result or an error; a network failure only shows a message
 * dialog.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.RequestSigner;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterUI extends Dialog implements android.view.View.OnClickListener{
	
	private EditText edtPassword;
	private EditText edtPasswordConfirm;
	private EditText edEmail;
	private TextView txtvError;
	private ImageButton ibtnClose;
	private Button btnRegister;
	/**
	 * Context passed to the constructor; doMapping uses it to read stored data, build the loading
	 * and message dialogs, and choose the server URL.
	 */
	private Context mAct;
	/**
	 * Stays empty unless setmSessionID is called; it is used only as the second argument to
	 * listener.onCancel.
	 */
	private String mSessionID;
	private String mUserID;
	private M6_MappingListener listener;
	private LoadingDialog loadingDialog;
	private boolean isShowAsDialog=false;
	/**
	 * When true, the close button dismisses this dialog directly. When false, the close button
	 * calls listener.onCancel instead.
	 */
	private boolean isLoginForm=false;
	/**
	 * The showAsDialog flag picks between the two themes passed to super. Both ids start as empty
	 * strings, so onCancel never receives null unless a setter passes null.
	 */
	public RegisterUI(Context context,boolean showAsDialog,M6_MappingListener listener) {
		
		super(context, showAsDialog?com.quadeno.mb.sdk.R.style.App51LoginRegisterDialogTheme:com.quadeno.mb.sdk.R.style.App51LoginRegisterDialogFullTheme);
		
		this.mAct=context;
		this.listener=listener;
		this.mUserID="";
		this.mSessionID="";
		this.isShowAsDialog=showAsDialog;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.setContentView(com.quadeno.mb.sdk.R.layout.mto_activity_register_v2_dialog);
		
		// Touching outside does not close the dialog, so it closes only through the close button,
		// dismissal by the caller, or whatever the listener does.
		this.setCanceledOnTouchOutside(false);
		
		this.edtPassword=(EditText)findViewById(com.quadeno.mb.sdk.R.id.showPasswordAsPlainText);
		this.edtPasswordConfirm=(EditText)findViewById(com.quadeno.mb.sdk.R.id.edtPasswordConfirm);
		this.edEmail=(EditText)findViewById(com.quadeno.mb.sdk.R.id.edtEM);
		this.txtvError=(TextView)findViewById(com.quadeno.mb.sdk.R.id.txtvError);
		this.ibtnClose=(ImageButton)findViewById(com.quadeno.mb.sdk.R.id.ibtnClose);
		this.btnRegister=(Button)findViewById(com.quadeno.mb.sdk.R.id.btnRegister);
		this.ibtnClose.setOnClickListener(this);
		this.btnRegister.setOnClickListener(this);
		// Checks the field when it loses focus, so an error appears as soon as the user moves to
		// another field.
		this.edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(!hasFocus){
					checkEmail();
				}
			}
		});
		
		this.edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(!hasFocus){
					checkPass();
				}
			}
		});
		
		
		
		// Enter on key-up checks the password first, and then the email only if the password
		// passes. Because && short-circuits, the error view shows the first failing message.
		// Returning false leaves the key event unhandled, so other handling of Enter still runs.
		this.edtPasswordConfirm.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    	if(checkPass() && checkEmail())
                    		checkPassConfirm();
                    }
                }
				return false;
			}
		});
		
		
	}
	
	/**
	 * If the password length is outside 6 to 32, this returns false without touching the error
	 * view, so checkPass's message stays visible. Otherwise it sets the mismatch message, or
	 * clears the view on an exact match and returns true.
	 */
	private  boolean checkPassConfirm() {
		boolean ret=false;
		String pass=this.edtPassword.getText().toString();
		if((pass.length()<6)||(pass.length()>32))
			return false;
		String passConfirm =this.edtPasswordConfirm.getText().toString();
		if((pass.length()<=5)|| (!pass.equals(passConfirm))){
			this.txtvError.setText(com.quadeno.mb.sdk.R.string.mto_register_pass_not_match_error);
		}else{
			this.txtvError.setText("");
			ret=true;
		}
		return ret;
	}
	
	/**
	 * Gets its result by checking in order: empty, then length outside 6 to 32 inclusive, then an
	 * exact key in simplePassList. For example, "abc" gets the invalid-length message, and
	 * "123456" passes the length test but gets the too-simple message. The lookup is
	 * case-sensitive, so "Password" is not matched by the "password" key. On success the error
	 * view is left as it was.
	 */
	private  boolean checkPass() {
		boolean ret=false;
		String pass=this.edtPassword.getText().toString();
		if(pass.length()==0){
			this.txtvError.setText(com.quadeno.mb.sdk.R.string.mto_register_require_pass_error);
		}else if((pass.length()<6)||(pass.length()>32)){
			this.txtvError.setText(com.quadeno.mb.sdk.R.string.mto_register_pass_invalid_error);
		}
		else if(simplePassList.containsKey(pass)){
			this.txtvError.setText(com.quadeno.mb.sdk.R.string.mto_register_pass_too_simple_error);
		}else{
			ret=true;
		}
		return ret;
	}
	
	
	private  boolean checkEmail() {
		boolean ret=false;
		Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
		String email=this.edEmail.getText().toString();
		
		// An empty field gets its own message, separate from the malformed-address message.
		if(email.length()==0){
			this.txtvError.setText(com.quadeno.mb.sdk.R.string.mto_register_email);
		}else if(!emailPattern.matcher(email).matches()){
			this.txtvError.setText(com.quadeno.mb.sdk.R.string.mto_register_email_error);
		}else{
			ret=true;
		}
		
		return ret;
	}
	
	
	
	
	/**
	 * Only the keys matter; containsKey is the only read. Putting a key that is already present
	 * leaves the set unchanged.
	 */
	private  static HashMap<String, Boolean> simplePassList =new HashMap<String, Boolean>();
	static {
	      simplePassList.put("password", true);
	      simplePassList.put("123456", true);
	      simplePassList.put("12345678", true);
	      simplePassList.put("123456789", true);
	      simplePassList.put("654321", true);
	      simplePassList.put("7654321", true);
	      simplePassList.put("765432", true);
	      simplePassList.put("87654321", true);
	      simplePassList.put("8765432", true);
	      simplePassList.put("876543", true);
	      simplePassList.put("987654321", true);
	      simplePassList.put("98765432", true);
	      simplePassList.put("9876543", true);
	      simplePassList.put("987654", true);
	      simplePassList.put("qwerty", true);
	      simplePassList.put("dragon", true);
	      simplePassList.put("baseball", true);
	      simplePassList.put("football", true);
	      simplePassList.put("letmein", true);
	      simplePassList.put("monkey", true);
	      simplePassList.put("696969", true);
	      simplePassList.put("abc123", true);
	      simplePassList.put("mustang", true);
	      simplePassList.put("shadow", true);
	      simplePassList.put("master", true);
	      simplePassList.put("hunter", true);
	      simplePassList.put("trustno1", true);
	      simplePassList.put("ranger", true);
	      simplePassList.put("buster", true);
	      simplePassList.put("tigger", true);
	      simplePassList.put("soccer", true);
	      simplePassList.put("batman", true);
	      simplePassList.put("killer", true);
	      simplePassList.put("hockey", true);
	      simplePassList.put("sunshine", true);
	      simplePassList.put("pepper", true);
	      simplePassList.put("daniel", true);
	      simplePassList.put("access", true);
	      simplePassList.put("joshua", true);
	      simplePassList.put("maggie", true);
	      simplePassList.put("starwars", true);
	      simplePassList.put("silver", true);
	      simplePassList.put("william", true);
	      simplePassList.put("dallas", true);
	      simplePassList.put("yankees", true);
	      simplePassList.put("ashley", true);
	      simplePassList.put("hello", true);
	      simplePassList.put("amanda", true);
	      simplePassList.put("orange", true);
	      simplePassList.put("biteme", true);
	      simplePassList.put("freedom", true);
	      simplePassList.put("computer", true);
	      simplePassList.put("thunder", true);
	      simplePassList.put("nicole", true);
	      simplePassList.put("ginger", true);
	      simplePassList.put("heather", true);
	      simplePassList.put("hammer", true);
	      simplePassList.put("summer", true);
	      simplePassList.put("corvette", true);
	      simplePassList.put("taylor", true);
	      simplePassList.put("fucker", true);
	      simplePassList.put("austin", true);
	      simplePassList.put("merlin", true);
	      simplePassList.put("matthew", true);
	      simplePassList.put("golfer", true);
	      simplePassList.put("cheese", true);
	      simplePassList.put("princess", true);
	      simplePassList.put("martin", true);
	      simplePassList.put("chelsea", true);
	      simplePassList.put("patrick", true);
	      simplePassList.put("richard", true);
	      simplePassList.put("diamond", true);
	      simplePassList.put("yellow", true);
	      simplePassList.put("bigdog", true);
	      simplePassList.put("secret", true);
	      simplePassList.put("asdfgh", true);
	      simplePassList.put("sparky", true);
	      simplePassList.put("cowboy", true);
	      simplePassList.put("camaro", true);
	      simplePassList.put("anthony", true);
	      simplePassList.put("matrix", true);
	      simplePassList.put("falcon", true);
	      simplePassList.put("iloveyou", true);
	      simplePassList.put("bailey", true);
	      simplePassList.put("guitar", true);
	      simplePassList.put("jackson", true);
	      simplePassList.put("purple", true);
	      simplePassList.put("scooter", true);
	      simplePassList.put("phoenix", true);
	      simplePassList.put("aaaaaa", true);
	      simplePassList.put("aaaaaaa", true);
	      simplePassList.put("aaaaaaaa", true);
	      simplePassList.put("morgan", true);
	      simplePassList.put("tigers", true);
	      simplePassList.put("porsche", true);
	      simplePassList.put("mickey", true);
	      simplePassList.put("maverick", true);
	      simplePassList.put("cookie", true);
	      simplePassList.put("nascar", true);
	      simplePassList.put("peanut", true);
	      simplePassList.put("justin", true);
	      simplePassList.put("samantha", true);
	      simplePassList.put("panties", true);
	      simplePassList.put("steelers", true);
	      simplePassList.put("joseph", true);
	      simplePassList.put("snoopy", true);
	      simplePassList.put("boomer", true);
	      simplePassList.put("whatever", true);
	      simplePassList.put("iceman", true);
	      simplePassList.put("smokey", true);
	      simplePassList.put("gateway", true);
	      simplePassList.put("dakota", true);
	      simplePassList.put("cowboys", true);
	      simplePassList.put("eagles", true);
	      simplePassList.put("chicken", true);
	      simplePassList.put("zxcvbn", true);
	      simplePassList.put("please", true);
	      simplePassList.put("andrea", true);
	      simplePassList.put("ferrari", true);
	      simplePassList.put("knight", true);
	      simplePassList.put("hardcore", true);
	      simplePassList.put("melissa", true);
	      simplePassList.put("compaq", true);
	      simplePassList.put("coffee", true);
	      simplePassList.put("booboo", true);
	      simplePassList.put("johnny", true);
	      simplePassList.put("bulldog", true);
	      simplePassList.put("xxxxxx", true);
	      simplePassList.put("987654", true);
	      simplePassList.put("000000", true);
	      simplePassList.put("111111", true);
	      simplePassList.put("222222", true);
	      simplePassList.put("333333", true);
	      simplePassList.put("444444", true);
	      simplePassList.put("555555", true);
	      simplePassList.put("666666", true);
	      simplePassList.put("777777", true);
	      simplePassList.put("888888", true);
	      simplePassList.put("999999", true);
	      simplePassList.put("0000000", true);
	      simplePassList.put("1111111", true);
	      simplePassList.put("2222222", true);
	      simplePassList.put("3333333", true);
	      simplePassList.put("4444444", true);
	      simplePassList.put("5555555", true);
	      simplePassList.put("6666666", true);
	      simplePassList.put("7777777", true);
	      simplePassList.put("8888888", true);
	      simplePassList.put("9999999", true);
	      simplePassList.put("00000000", true);
	      simplePassList.put("11111111", true);
	      simplePassList.put("22222222", true);
	      simplePassList.put("33333333", true);
	      simplePassList.put("44444444", true);
	      simplePassList.put("55555555", true);
	      simplePassList.put("66666666", true);
	      simplePassList.put("77777777", true);
	      simplePassList.put("88888888", true);
	      simplePassList.put("99999999", true);
	      simplePassList.put("232323", true);
	      simplePassList.put("2323232", true);
	      simplePassList.put("23232323", true);
	      simplePassList.put("131313", true);
	      simplePassList.put("1313131", true);
	      simplePassList.put("13131313", true);
	      simplePassList.put("121212", true);
	      simplePassList.put("1212121", true);
	      simplePassList.put("12121212", true);
	      simplePassList.put("123123", true);
	      simplePassList.put("123123123", true);
	      simplePassList.put("123abc", true);
	      simplePassList.put("123ABC", true);
   }

	@Override
	public void show() {
		super.show();
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.quadeno.mb.sdk.R.id.ibtnClose) {
			if(this.isLoginForm()){
				this.dissMiss();
			}else
				this.listener.onCancel(this.getmUserID(),this.getmSessionID());
		} else if (id == com.quadeno.mb.sdk.R.id.btnRegister) {
			this.doRegister();
		}
	}
	

	public void dissMiss(){
		this.dismiss();
	}
	
	/**
	 * Runs the checks as email, then password, then confirmation, stopping at the first failure so
	 * its message is the one shown. The request is sent only when all three pass.
	 */
	private void doRegister() {
	    
		if(this.checkEmail() && this.checkPass() && this.checkPassConfirm()){
			String password=this.edtPassword.getText().toString();
			String email=this.edEmail.getText().toString();
			this.doMapping(email,password);
		}
		
		
	}
	
	private void  doMapping(final String email,final String password){
		
		// Returns null when there is no stored data, and the no-data message is shown; nothing is
		// sent and the listener is not called.
		String id=ShareReference.readFile(this.mAct);
		if(id==null){
			MessageDialog dialog = new MessageDialog(this.mAct);
			dialog.setText(com.quadeno.mb.sdk.R.string.mto_no_data);
			dialog.show();
		}else{
			// stored data is shifted by 100 per character
			char [] newCharArr=id.toCharArray();
			for(int i=0;i<newCharArr.length;i++){
				newCharArr[i]=(char)(newCharArr[i]-100);
			}
			// The decoded text must split on "-" into exactly three parts. For a decoded "a-b-c",
			// userID becomes "a-b" and sessionID becomes "c"; any other part count falls to the
			// no-data branch.
			final String [] idParts = new String(newCharArr).split("-");
			if(idParts.length==3){		   
				
				// Kept in a field so that both HTTP callbacks can dismiss it. Those callbacks are
				// the only place it is closed.
				this.loadingDialog = new LoadingDialog(this.mAct, false, false);
				loadingDialog.show();
				RequestParams params = new RequestParams();
				// Date.getTime gives milliseconds since the epoch, and the same string is used
				// both as the timestamp parameter and as the first value signed.
				String unixTime=Long.toString((new Date()).getTime());
				params.put("timestamp", unixTime);
				params.put("userID", idParts[0]+"-"+idParts[1]);
				params.put("sessionID", idParts[2]);
				params.put("email", email);
				params.put("lang", Utilities.getcurrentLang());
				// The encoded form, not the raw password, is both sent and passed into the
				// signature. The signed values are timestamp, email and encoded password, in that
				// order.
				String pw=RequestSigner.encodePassword(password);
				params.put("password",pw);
				params.put("do","Mappingv2.updateInfo");
				params.put("sig", RequestSigner.sign(new String[]{unixTime,email,pw}));
				M6_HTTPModel.doPost(Constants.getURL(this.mAct), params,
						new M6_HTTPListener() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] response) {
								// The spinner is closed before parsing, so it also closes when
								// parsing throws.
								loadingDialog.dismiss();
								String responseText = new String(response);

								try {
									JSONObject  localJson = new JSONObject(responseText);

									// Success is only a returnCode that parses to the integer 1.
									// Any other value passes the server's code and message to
									// onError unchanged.
									if(Integer.parseInt(localJson.getString("returnCode"))==1){

										String strData =  localJson.getString("data");

										// The data field is a string holding JSON, so it is parsed
										// a second time.
										JSONObject data = new JSONObject(strData);

										String [] userIdParts=data.getString("userID").split("-");

										// Passes the text before the first "-" of the returned
										// userID, an empty string, the returned mail, and the
										// session part from local storage, not from the response.
										listener.onResult(userIdParts[0],"",data.getString("mail"),idParts[2]);
									}else{
										listener.onError(localJson.getString("returnCode"), localJson.getString("message"));
									}

								} catch (Exception e) {
									// Any exception in parsing becomes error code "-3" with the
									// exception message. This includes malformed JSON, a missing
									// key, or a non-numeric returnCode.
									listener.onError("-3",e.getMessage());
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] errorResponse, Throwable e) {
								// On network failure the listener is never called, so a caller
								// waiting on it gets no callback; the user only sees the
								// network-error dialog.
								loadingDialog.dismiss();
								MessageDialog dialog = new MessageDialog(mAct);
								dialog.setText(com.quadeno.mb.sdk.R.string.mto_network_error);
								dialog.show();

							}
						});
				
				
			}else{
			
				
				MessageDialog dialog = new MessageDialog(this.mAct);
				dialog.setText(com.quadeno.mb.sdk.R.string.mto_no_data);
				dialog.show();
			
			}
		}
	         
	}

	private String getmSessionID() {
		return mSessionID;
	}

	public void setmSessionID(String mSessionID) {
		this.mSessionID = mSessionID;
	}

	private String getmUserID() {
		return mUserID;
	}

	public void setmUserID(String mUserID) {
		this.mUserID = mUserID;
	}
	
	/**
	 * Must be set before the close button is pressed to take effect; the default is false.
	 */
	public void setIsLoginForm(boolean _isLoginForm){
		this.isLoginForm=_isLoginForm;
	}
	
	
	private boolean isLoginForm(){
		return this.isLoginForm;
	}
	
	
	
}
