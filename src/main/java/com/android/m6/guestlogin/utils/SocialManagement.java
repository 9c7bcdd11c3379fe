package com.android.m6.guestlogin.utils;

import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.facebook.CallbackManager;

/**
 * Holds the listeners that the Zalo login activity reports to and the Facebook callback manager
 * that AndroidPlugin.onActivityResult forwards results to. Both stay null until a caller sets them.
 */
public class SocialManagement {
	public static IZaloLoginListener zalotaskcompleted = null;
	public static CallbackManager fbsocialcallback = null;
}
