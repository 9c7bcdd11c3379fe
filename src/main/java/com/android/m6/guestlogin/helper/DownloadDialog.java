/*
 * Modal one-button message dialog. Its button opens a stored URL through an ACTION_VIEW intent
 * started from the supplied activity. Text set before the view exists is buffered in message and
 * applied in onCreate; after that it goes straight to the TextView.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadeno.mb.sdk.R;

public class DownloadDialog extends Dialog {

	private TextView txtvMessage;
	private String message;
	private Button btnOk;
	private String btnName;
	private String url;
	private Activity act;

	/**
	 * Only this constructor sets act and url, which the click handler needs. A null button name
	 * falls back to "OK".
	 */
	public DownloadDialog(Context context, Activity activity, String url, String btnName) {
		super(context);
		this.act = activity;
		this.url = url;
		this.btnName = btnName == null ? "OK" : btnName;
	}
	
	protected DownloadDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public DownloadDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	/**
	 * Before onCreate, a later call replaces any text buffered by an earlier one.
	 */
	public void setText(String message) {
		if(txtvMessage != null) {
			txtvMessage.setText(message);
		}else {
			this.message = message;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_payment_message_dialog);
		// Neither the back key nor an outside touch can close the dialog. The click handler does
		// not dismiss it either, so it stays up after the browser opens.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// hide background of dialog
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


		txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
		btnOk = (Button) findViewById(R.id.payment_ok_button);
		btnOk.setText(btnName);

		if(message != null) {
			txtvMessage.setText(message);
		}
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					act.startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					System.out.println();
				}
			}
		});
	}
}
