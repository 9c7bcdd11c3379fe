/*
 * Shows a WebView inside a dialog that fills most of the screen. show builds a signed server URL
 * from role details plus stored login values, and LoadWebView loads a URL supplied by the caller.
 * Both entry points do the same steps in order: store the listener in GlobalData, set m_context,
 * rebuild the close button through the private constructor, and reset m_walletRes. They then
 * create the WebView and its client, lay it out with a 64x64 close button in the top-right corner,
 * and show the dialog. All state lives in static fields, so each call replaces the previous
 * WebView, dialog, button and loading dialog.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.model.RequestSigner;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.quadeno.mb.sdk.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShowWebView {

	/**
	 * Replaced on every show or LoadWebView call; the back-key override on each instance reaches
	 * the dialog only through m_dialog.
	 */
	private static WebView m_webView = null;
	private static Context m_context = null;
	private static Dialog m_dialog = null;
	/**
	 * Reset to WALLETRES_UNKNOWN at each entry point; returnCallBack compares it against the four
	 * codes below.
	 */
	private static int m_walletRes;

	public static final int WALLETRES_SUCCESS = 0;
	public static final int WALLETRES_FAILURE = 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN = 3;

	public static void show(final Context context, String roleName,
			String level, String guild, String serverID, String roleID, IFWebviewListener ifWebviewListener) {
		GlobalData.mIfWebviewListener = ifWebviewListener;
		
		m_context = context;
		// Called only for its side effect: the constructor builds m_btnClose from m_context, so it
		// must run after m_context is set and before the button is configured.
		new ShowWebView();
		m_walletRes = WALLETRES_UNKNOWN;

		// On a back-key ACTION_DOWN this returns true, so the key is consumed. It dismisses the
		// dialog through returnCallBack, then fires GlobalData.callback. Every other key falls
		// through to the default WebView handling.
		m_webView = new WebView(context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					ShowWebView.returnCallBack();
					GlobalData.callback();
					return true;
				}

				return super.onKeyDown(keyCode, event);
			}
		};
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setWebChromeClient(new JsWebChromeClient());
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.getSettings().setJavaScriptEnabled(true);

		// Shared with the client callbacks below: it is shown on the first page start and
		// dismissed on finish, on an error, or on an SSL error.
		loading = new LoadingDialog(m_context, true, true);
		loading.setCancelable(true);

		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Stored login values, read from FileUtils by key; they go into both the signature and the
		// query string.
		String token = FileUtils.getLastestSupport(context, "token");
		String userId = FileUtils.getLastestSupport(context, "userId");
		String channel = FileUtils.getLastestSupport(context, "channel");
		// Empty, so its signature field is just "#".
		String lang ="";

		String urlBase = Constants.getURL(context);

		String url = "";

		// Each signed value gets a trailing "#", and the game ID is also prefixed with one; the
		// payment secret key comes last with no suffix. For example, roleName "Hero" and level
		// "10" contribute "Hero#" and "10#". In the query, the device model and role fields are
		// URL-encoded, but token, channel, userId and gameID are appended as they are.
		try {
			url = urlBase + "?do=WebView.show&sig="
					+ RequestSigner.sign(new String[]{"#" + Constants.GAMEID(context)+"#", roleName+"#", level+"#", guild+"#", serverID+"#", userId+"#", channel+"#", lang+"#", roleID + "#", Constants.SECRETKEY_PAYMENT(context) })
					+ "&token=" + token
					+ "&accType=" + channel + "&userId=" + userId
					+ "&os=android&packageName="
					+ context.getApplicationContext().getPackageName()
					+ "&deviceId=" + URLEncoder.encode(Build.MODEL, "UTF-8")
					+ "&rolename="+ URLEncoder.encode(roleName, "UTF-8")
					+ "&level="+ URLEncoder.encode(level, "UTF-8")
					+ "&guild="+ URLEncoder.encode(guild, "UTF-8")
					+ "&content&serverid="+ URLEncoder.encode(serverID, "UTF-8")
					+ "&roleID="+ URLEncoder.encode(roleID, "UTF-8")					
					+ "&gameID="+ Constants.GAMEID(context);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			e.printStackTrace();
		}

		m_webView.loadUrl(url);

		m_webView.setWebViewClient(new WebViewClient() {

			// Counts page starts, so the loading dialog appears only for the first load. Later
			// navigations, including the local error page, do not show it again.
			int count = 0;

			// Returning false lets this WebView load every link itself instead of handing it to
			// another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (count++ == 0) {
					loading.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(String.valueOf(errorCode), description);
				// On a host lookup failure, a local message page replaces the failed page ('#' written %23,
				// as loadData reads it as a URL). The loading dialog is left for that page's
				// onPageFinished to dismiss.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					String summary = "<html><body style='background: %23fff;'><h1>L\u00e1\u00bb\u2014i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i m\u00e1\u00ba\u00a1ng. Vui l\u00c3\u00b2ng ki\u00e1\u00bb\u0192m tra l\u00e1\u00ba\u00a1i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i Wifi/3g</h1></body></html>";
					view.loadData(summary, "text/html; charset=UTF-8", null);
				} else {
					if (loading != null) {
						loading.dismiss();
					}
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loading != null) {
					loading.dismiss();
				}
				super.onPageFinished(view, url);
			}

			// The loading dialog is dismissed first. The default handler and handler.cancel() both
			// cancel the load, so a page with a certificate error is not shown.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				if (loading != null) {
					loading.dismiss();
				}
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}

		});

		// Full display size in pixels; the dialog is sized as a fraction of it further down.
		WindowManager wManager = (WindowManager) context
				.getSystemService(Service.WINDOW_SERVICE);
		int width = wManager.getDefaultDisplay().getWidth();
		int height = wManager.getDefaultDisplay().getHeight();

		// add webview
		final RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		m_webView.setLayoutParams(webLayout);
		m_webView.requestLayout();

		RelativeLayout mContent = new RelativeLayout(context);
		mContent.addView(m_webView);

		// Unlike the back key, the close button dismisses m_dialog directly without going through
		// returnCallBack, then fires GlobalData.callback.
		m_btnClose.setScaleType(ImageView.ScaleType.CENTER);
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dialog.dismiss();
				GlobalData.callback();
			}
		});
		// Fixed at 64x64 pixels and pinned top-right. It is added after the WebView, so it draws
		// on top of the page.
		RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(
				64, 64);
		btnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_btnClose.setLayoutParams(btnLayout);
		mContent.addView(m_btnClose);

		// Draw dialog
		float dialogWidth = width * 0.95F;
		// For a 1080x1920 display this gives 1026 by 1785.6, and the int casts below turn that
		// into 1026 by 1785.
		float dialogHeight = height * 0.93F;

		Dialog dialog = new Dialog(context,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		dialog.addContentView(mContent, new RelativeLayout.LayoutParams(
				(int) dialogWidth, (int) dialogHeight));

		dialog.show();

		// Stored only after show(), so the back key and close button act on this dialog rather
		// than on any earlier one.
		m_dialog = dialog;

		return;
	}

	/**
	 * Recreated by every constructor call and holds the close drawable; its listener and layout
	 * are set again by each entry point.
	 */
	private static ImageView m_btnClose = null;

	private ShowWebView() {
		m_btnClose = new ImageView(m_context);
		m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
	}

	/**
	 * Dismisses the dialog before the back-key handler fires GlobalData.callback; m_walletRes is
	 * then checked against each result code.
	 */
	private static void returnCallBack() {
		m_dialog.dismiss();
		if (m_walletRes == WALLETRES_SUCCESS) {

		}
		if (m_walletRes == WALLETRES_FAILURE) {

		}
		if (m_walletRes == WALLETRES_UNKNOWN) {

		}
		if (m_walletRes == WALLETRES_CANCELLED) {

		}
	}

	private static LoadingDialog loading = null;

	/**
	 * Same dialog, key handling, loading and error behaviour as show, but it loads the given url
	 * unchanged, with no signature or added query parameters.
	 */
	public static void LoadWebView(final Context context, String url, IFWebviewListener ifWebviewListener) {
		GlobalData.mIfWebviewListener = ifWebviewListener;
		m_context = context;
		new ShowWebView();
		m_walletRes = WALLETRES_UNKNOWN;

		m_webView = new WebView(context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					ShowWebView.returnCallBack();
					GlobalData.callback();
					return true;
				}

				return super.onKeyDown(keyCode, event);
			}
		};
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setWebChromeClient(new JsWebChromeClient());
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.getSettings().setJavaScriptEnabled(true);

		loading = new LoadingDialog(m_context, true, true);
		loading.setCancelable(true);

		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context,
				"accType"))) {
			FileUtils.getLastestSupport(context, "accType");
		}

		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context,
				"token"))) {
			FileUtils.getLastestSupport(context, "token");
		}

		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context,
				"userId"))) {
			FileUtils.getLastestSupport(context, "userId");
		}

		// The caller's URL is passed through as given, so any token or signature it needs must
		// already be in it.
		m_webView.loadUrl(url);

		m_webView.setWebViewClient(new WebViewClient() {

			int count = 0;

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Same first-start rule as in show: the counter belongs to this client instance,
				// so each call starts again from zero.
				if (count++ == 0) {
					loading.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(String.valueOf(errorCode), description);
				// As in show, a host lookup failure loads the local message page in place of the
				// failed page, and that page's onPageFinished dismisses the loading dialog.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					String summary = "<html><body style='background: %23fff;'><h1>L\u00e1\u00bb\u2014i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i m\u00e1\u00ba\u00a1ng. Vui l\u00c3\u00b2ng ki\u00e1\u00bb\u0192m tra l\u00e1\u00ba\u00a1i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i Wifi/3g</h1></body></html>";
					view.loadData(summary, "text/html; charset=UTF-8", null);
				} else {
					if (loading != null) {
						loading.dismiss();
					}
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loading != null) {
					loading.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				if (loading != null) {
					loading.dismiss();
				}
				super.onReceivedSslError(view, handler, error);
				// Cancelling the handler stops the load, leaving the page with the certificate
				// error unshown.
				handler.cancel();
			}

		});

		WindowManager wManager = (WindowManager) context
				.getSystemService(Service.WINDOW_SERVICE);
		int width = wManager.getDefaultDisplay().getWidth();
		int height = wManager.getDefaultDisplay().getHeight();

		// add webview
		final RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		m_webView.setLayoutParams(webLayout);
		m_webView.requestLayout();

		RelativeLayout mContent = new RelativeLayout(context);
		mContent.addView(m_webView);

		// close button
		m_btnClose.setScaleType(ImageView.ScaleType.CENTER);
		// Dismisses m_dialog, which holds the dialog from the most recent call, then notifies
		// through GlobalData.callback.
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dialog.dismiss();
				GlobalData.callback();
			}
		});
		RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(
				64, 64);
		btnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_btnClose.setLayoutParams(btnLayout);
		mContent.addView(m_btnClose);

		// Draw dialog
		float dialogWidth = width * 0.95F;
		// 93% of the display height, the same factors as in show, so both entry points produce
		// dialogs of the same size.
		float dialogHeight = height * 0.93F;

		Dialog dialog = new Dialog(context,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		dialog.addContentView(mContent, new RelativeLayout.LayoutParams(
				(int) dialogWidth, (int) dialogHeight));

		dialog.show();

		// Assigned after show() for the same reason as in show: the back and close handlers read
		// m_dialog when they run.
		m_dialog = dialog;

		return;
	}

}
