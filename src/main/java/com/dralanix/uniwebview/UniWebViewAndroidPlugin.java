package com.dralanix.uniwebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Shows the url of the "Person" extra in a WebView inset by its margins from the screen edges. When it closes, it
 * broadcasts "com.uniwebview.close", which the game activity turns into the game object's "Close" callback.
 */
public class UniWebViewAndroidPlugin extends Activity {
    public static final String CLOSE_ACTION = "com.uniwebview.close";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UniWebViewPerson person = (UniWebViewPerson) getIntent().getSerializableExtra("Person");
        WindowSize size = WindowSize.getRealSize(this);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Math.max(0, size.getWidth() - person.getleft() - person.getright()),
                Math.max(0, size.getHeight() - person.gettop() - person.getbottom()));
        params.leftMargin = person.getleft();
        params.topMargin = person.gettop();
        FrameLayout root = new FrameLayout(this);
        root.addView(webView, params);
        setContentView(root);
        webView.loadUrl(person.geturl());
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            sendBroadcast(new Intent(CLOSE_ACTION));
        }
        webView.destroy();
        super.onDestroy();
    }
}
