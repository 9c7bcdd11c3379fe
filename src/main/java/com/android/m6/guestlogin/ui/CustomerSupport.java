/*
 * Shows a near-full-screen dialog that holds a WebView and a close button. The page is either a
 * signed support URL built by show or a URL the caller passes to LoadWebView. All state lives in
 * static fields that each call overwrites (context, WebView, dialog, close button, loading
 * dialog), so only the latest dialog can be reached. Each entry point first stores the listener in
 * GlobalData, and closing by the button or the back key dismisses the dialog and then runs
 * GlobalData.callback. A loading dialog shows on the first page start and hides when a page
 * finishes, on SSL errors, and on load errors other than a failed host lookup.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.model.RequestSigner;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.android.m6.guestlogin.utils.MyUniqueID;
import com.quadeno.mb.sdk.R;

public class CustomerSupport {
    /**
     * Result codes held in m_walletRes; both entry points reset it to WALLETRES_UNKNOWN before
     * building the view.
     */
    public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_FAILURE = 1;

	public static final int WALLETRES_SUCCESS = 0;
	public static final int WALLETRES_UNKNOWN = 3;
	private static int m_walletRes;
	private static WebView m_webView = null;
	private static Context m_context = null;	
	private static Dialog m_dialog = null;
	private static ImageView m_btnClose = null;
	private static LoadingDialog loading=null;
	
	/**
	 * Called only for its side effect: it builds the close button from m_context, so m_context
	 * must be assigned first. Each call replaces the static m_btnClose.
	 */
	private CustomerSupport() {		
		
		m_btnClose = new ImageView(m_context);
		m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
	}
	
	/**
	 * Blank values and the literal text "null" in any case, such as "NULL", become empty strings
	 * before they are URL-encoded into the query.
	 */
	public static void show(Context context,String rolename,String level,String guild,String content,String serverID, IFWebviewListener ifWebviewListener) {

		// Stored globally before anything else; each later call to either entry point replaces it.
		GlobalData.mIfWebviewListener = ifWebviewListener;			

		if (TextUtils.isEmpty(rolename) || rolename.equalsIgnoreCase("null"))
			rolename = "";
		if (TextUtils.isEmpty(level) || level.equalsIgnoreCase("null"))
			level = "";
		if (TextUtils.isEmpty(guild) || guild.equalsIgnoreCase("null"))
			guild = "";
		if (TextUtils.isEmpty(content) || content.equalsIgnoreCase("null"))
			content = "";
		if (TextUtils.isEmpty(serverID) || serverID.equalsIgnoreCase("null"))
			serverID = "";
		m_context = context;
		// Must follow the assignment to m_context, since the constructor builds the close button
		// from it.
		new CustomerSupport();
		m_walletRes = WALLETRES_UNKNOWN;
		// Anonymous subclass, so the back key on key-down dismisses the dialog through
		// returnCallBack and then runs GlobalData.callback. Returning true stops the default back
		// handling from also running.
		m_webView = new WebView(context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					CustomerSupport.returnCallBack();										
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
		loading=new LoadingDialog(m_context,true, true);
		loading.setCancelable(true);
		
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);	
		
		String accType = "";		
		String token = "";
		String userId = "";
		// The account type comes from the stored "channel" key here, while LoadWebView reads
		// "accType". Each value stays an empty string when nothing is stored.
		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "channel")))
			accType = FileUtils.getLastestSupport(context, "channel");
		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "token")))
			token = FileUtils.getLastestSupport(context, "token");
		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "userId")))
			userId = FileUtils.getLastestSupport(context, "userId");
		

		// Unix time in seconds; for example 1234567890123 ms becomes "1234567890". The same string
		// is signed and sent as ts.
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Signs userId, accType and the timestamp in that order; token and the game values are not
		// part of the signature.
		String sig = RequestSigner.sign(new String[]{userId, accType, timeStamp});	
		
		// The game's values (role, level, guild, content, server) are URL-encoded.
		String url = Constants.getURL(context) + "/?do=Cskh.show" + "&token=" + token + "&accType=" + accType + "&userId=" + userId + "&os=" + "android"
				 + "&packageName=" + context.getApplicationContext().getPackageName() + "&deviceId=" + MyUniqueID.getIID(context)
				 + "&rolename=" + Uri.encode(rolename) + "&level=" + Uri.encode(level) + "&guild=" + Uri.encode(guild) + "&content=" + Uri.encode(content) + "&serverid="
				 + Uri.encode(serverID) + "&sig=" + sig + "&ts=" + timeStamp+"&gameID="+Constants.GAMEID(context);				
		m_webView.loadUrl(url);
		m_webView.setWebViewClient(new WebViewClient() {
			// Counts page starts so the loading dialog shows only for the first one, not again for
			// redirects or later navigation inside the page.
			int count = 0;


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link and redirect inside this WebView instead of
				// passing it to another app.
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
				// A host lookup failure replaces the page with an inline notice ('#' written %23, as
				// loadData reads it as a URL). Other errors dismiss the loading dialog and fall
				// through to the default handling.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					String summary = "<html><body style='background: %23fff;'><h1>Network is not stable. Please check your network connection Wifi/3g</h1></body></html>";
					view.loadData(summary, "text/html; charset=UTF-8", null);
				} else {
					if (loading!= null)
						loading.dismiss();
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Dismissed whenever any page finishes loading.
				if (loading!= null)
					loading.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Dismisses the spinner, then cancels the request, so a page with a certificate
				// error is not shown.
				if (loading!= null)
					loading.dismiss();
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}
		});
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Raw display size from the deprecated getters; it is scaled below to size the dialog
		// content.
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		LayoutParams webLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_webView.setLayoutParams(webLayout);
		m_webView.requestLayout();

		RelativeLayout mContent = new RelativeLayout(context);
		mContent.addView(m_webView);

		m_btnClose.setScaleType(ScaleType.CENTER);
		m_btnClose.setOnClickListener(new View.OnClickListener() {	  
	         public void onClick(View v) {	        	
	            // Dismisses directly, without returnCallBack, then runs the same
	            // GlobalData.callback as the back key path.
	            m_dialog.dismiss();	           
	            GlobalData.callback();	            
	         }	         
	    });
		// A fixed 64 by 64 pixel box, not scaled for density, pinned to the top right. It is added
		// after the WebView, so it draws over the page.
		RelativeLayout.LayoutParams closeBtnLayout = new RelativeLayout.LayoutParams(64, 64);
		closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_btnClose.setLayoutParams(closeBtnLayout);
		mContent.addView(m_btnClose);

		float widthScale = 0.95f;
		float heightScale = 0.93f;
		// 95% of the width and 93% of the height, truncated: a 1080 by 1920 display gives 1026 by
		// 1785.
		screenWidth = (int) (screenWidth * widthScale);
		screenHeight = (int) (screenHeight * heightScale);
		Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
		LayoutParams contentLayout = new LayoutParams(screenWidth, screenHeight);
		dialog.addContentView(mContent, contentLayout);
		dialog.show();
		// Saved only after show, then read by the close button and by returnCallBack; until then
		// the static holds the previous dialog or null.
		m_dialog = dialog;
		

	}

	/**
	 * Dismisses whichever dialog m_dialog holds, so one of the entry points must have stored a
	 * dialog before the back key reaches this.
	 */
	private static void returnCallBack() {
		m_dialog.dismiss();
		if (m_walletRes == WALLETRES_SUCCESS) {

		} else if (m_walletRes == WALLETRES_FAILURE) {

		} else if (m_walletRes == WALLETRES_UNKNOWN) {

		} else if (m_walletRes == WALLETRES_CANCELLED) {

		}
	}
	
	/**
	 * Same dialog, WebView setup and handlers as show, but the caller's URL is loaded as given,
	 * with no signature or query added.
	 */
	public static void LoadWebView(Context context,String url, IFWebviewListener ifWebviewListener){

		GlobalData.mIfWebviewListener = ifWebviewListener;
		
		
		m_context = context;
		new CustomerSupport();
		m_walletRes = WALLETRES_UNKNOWN;
		m_webView = new WebView(context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					CustomerSupport.returnCallBack();		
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
		loading=new LoadingDialog(m_context,true, true);
		loading.setCancelable(true);
		
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);	
		
		String accType = "";		
		String token = "";
		String userId = "";
		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "accType")))
			accType = FileUtils.getLastestSupport(context, "accType");
		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "token")))
			token = FileUtils.getLastestSupport(context, "token");
		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "userId")))
			userId = FileUtils.getLastestSupport(context, "userId");
		

		
		m_webView.loadUrl(url);
		m_webView.setWebViewClient(new WebViewClient() {
			int count = 0;


			@Override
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
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					// Host lookup failures take the same inline-notice path as in show, with this
					// notice text.
					String summary = "<html><body style='background: %23fff;'><h1>L\u00e1\u00bb\u2014i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i m\u00e1\u00ba\u00a1ng. Vui l\u00c3\u00b2ng ki\u00e1\u00bb\u0192m tra l\u00e1\u00ba\u00a1i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i Wifi/3g</h1></body></html>";
					view.loadData(summary, "text/html; charset=UTF-8", null);
				} else {
					if (loading!= null)
						loading.dismiss();
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if (loading!= null)
					loading.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				if (loading!= null)
					loading.dismiss();
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}
		});
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		LayoutParams webLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_webView.setLayoutParams(webLayout);
		m_webView.requestLayout();

		RelativeLayout mContent = new RelativeLayout(context);
		mContent.addView(m_webView);

		m_btnClose.setScaleType(ScaleType.CENTER);
		m_btnClose.setOnClickListener(new View.OnClickListener() {	  
	         public void onClick(View v) {	        	
	            m_dialog.dismiss();	           	           
	            GlobalData.callback();
	         }	         
	    });
		RelativeLayout.LayoutParams closeBtnLayout = new RelativeLayout.LayoutParams(64, 64);
		closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_btnClose.setLayoutParams(closeBtnLayout);
		mContent.addView(m_btnClose);

		float widthScale = 0.95f;
		float heightScale = 0.93f;
		screenWidth = (int) (screenWidth * widthScale);
		screenHeight = (int) (screenHeight * heightScale);
		Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
		LayoutParams contentLayout = new LayoutParams(screenWidth, screenHeight);
		dialog.addContentView(mContent, contentLayout);
		dialog.show();
		m_dialog = dialog;
		
		
		
	}
	
	
}
