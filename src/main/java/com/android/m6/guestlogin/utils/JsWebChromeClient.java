package com.android.m6.guestlogin.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient for the SDK's web dialogs: JavaScript alert and confirm show as native dialogs
 * and hand the user's answer back to the page.
 */
public class JsWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		confirmedBy(view, message, result).show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		confirmedBy(view, message, result)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				}).show();
		return true;
	}

	/** A dialog with the page's message whose OK confirms the result. */
	private static AlertDialog.Builder confirmedBy(WebView view, String message, final JsResult result) {
		return new AlertDialog.Builder(view.getContext())
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
	}
}
