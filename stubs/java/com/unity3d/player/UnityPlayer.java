// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): a plain FrameLayout that hosts no engine.
// It sets currentActivity, logs each UnitySendMessage and keeps it in a list that tests and the start command read.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";

	public static Activity currentActivity;

	/** Every UnitySendMessage as {gameObject, method, message}, in the order sent (any thread). */
	public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
		sentMessages.add(new String[]{gameObject, method, message});
	}

	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
		Log.i(TAG, "init gles_mode=" + glesMode);
	}

	public View getView() {
		return this;
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	/** The engine would end the process here; the stand-in only logs. */
	public void quit() {
		Log.i(TAG, "quit");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown " + keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		Log.i(TAG, "onKeyMultiple " + keyCode + " x" + repeatCount);
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
}
