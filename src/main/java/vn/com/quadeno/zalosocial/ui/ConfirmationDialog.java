/*
 * Shows a popup with a message and OK and Cancel buttons, sized as a fraction of the screen. Text
 * given to setText is held in textmessage and written into the view in onCreate, once the layout
 * exists. disiableCancelButton must be called before the first show, because onCreate reads its
 * flag only once. OK calls the listener's onRetry and Cancel calls its onCancel, and each then
 * dismisses the dialog. For this to work the dialog needs the constructor that takes an Activity
 * and a listener: onCreate reads act, and the buttons call callback.
 */
package vn.com.quadeno.zalosocial.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.ConfirmationPopUpListener;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

public class ConfirmationDialog extends Dialog {
	private Button btnOk, btnCancel;
	private TextView txtvMessage;
	private String message;
	
	/**
	 * Supplies the screen orientation and display metrics in onCreate. Only the two Activity
	 * constructors set it.
	 */
	Activity act = null;
	private boolean cancelHidden = false;
	/**
	 * Holds the latest setText value so that onCreate can apply it after the views are inflated.
	 */
	private String textmessage = ""; 
	
	private ConfirmationPopUpListener callback = null;

	public ConfirmationDialog(Activity context) {
		super(context);
		act = context;
	}	
	
	public ConfirmationDialog(Activity context,
			ConfirmationPopUpListener listener) {
		super(context);
		
		act = context;
		this.callback = listener;		
	}

	public ConfirmationDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ConfirmationDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}
	
	/**
	 * Takes effect only if called before the first show, because onCreate reads cancelHidden once.
	 */
	public void disiableCancelButton(){
		cancelHidden = true;
	}

	public void setText(String message) {
		textmessage = message;
		// Before onCreate the view is still null, so the text waits in textmessage until onCreate
		// applies it.
		if (txtvMessage != null)
			txtvMessage.setText(message);
		else
			this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mto_confirm_popup_activity);
		 // The back key and outside touches cannot close the popup, so only the two buttons
		 // dismiss it.
		 this.setCancelable(false);
		 this.setCanceledOnTouchOutside(false);
		 getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txtvMessage = (TextView) findViewById(R.id.confirm_context);
		btnOk=(Button)findViewById(R.id.btnOk);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		
		int orientation = Utilities.getScreenOrientation(act);
		
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		// These are the phone-portrait sizes, for example 1080×1920 pixels gives 1026×1728.
		int adjustedWidth = (int) (metrics.widthPixels * 0.95);
		int adjustedHeight = (int) (metrics.heightPixels * 0.9);
		boolean isTablet = act.getResources().getBoolean(R.bool.isTablet);
		
		
				// Portrait tablet uses 60%×60%, portrait phone 95%×90%, landscape tablet 40%×60%
				// and landscape phone 60%×90% of the screen.
				if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				|| 
				orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					if(isTablet){
						getWindow().setLayout((int) (metrics.widthPixels * 0.6),
								(int) (metrics.heightPixels * 0.6));
					}else{
						getWindow().setLayout(adjustedWidth, adjustedHeight);
					}
				
				} else {
					if(isTablet){
						getWindow().setLayout((int) (metrics.widthPixels * 0.4),
								(int) (metrics.heightPixels * 0.6));
					}else{
						getWindow().setLayout((int) (metrics.widthPixels * 0.6),
								(int) (metrics.heightPixels * 0.9));
					}
				
				}
				
				
		try {
			txtvMessage.setText(textmessage);
			if (cancelHidden) {
				// INVISIBLE keeps the button's space in the layout, so the OK button does not
				// move.
				btnCancel.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			Log.d(Constants.VNG_LOG, ex.getMessage());
		}
		btnOk.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK reports onRetry first and then closes; Cancel below does the same with
				// onCancel.
				callback.onRetry();
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onCancel();
				 dismiss();
			}
		});
		
	}

}
