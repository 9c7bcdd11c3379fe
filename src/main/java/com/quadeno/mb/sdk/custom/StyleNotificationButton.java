/*
 * Holds one notification action button: an icon resource id, its label and the PendingIntent fired
 * on tap. StyleNotification and StyleNotificationWithoutImage read these through the getters and
 * pass them to addAction.
 */
package com.quadeno.mb.sdk.custom;

import android.app.PendingIntent;

public class StyleNotificationButton
{
	/**
	 * Drawable resource id passed as the action's icon.
	 */
	private int mDrawableIcon;
	private String mText;
	private PendingIntent mPendingIntent;

	public StyleNotificationButton(int drawableIcon, String text, PendingIntent pendingIntent)
	{
		this.mDrawableIcon = drawableIcon;
		this.mText = text;
		this.mPendingIntent = pendingIntent;
	}

	public int getDrawableIcon() {
		return mDrawableIcon;
	}

	public void setDrawableIcon(int drawableIcon) {
		this.mDrawableIcon = drawableIcon;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public PendingIntent getPendingIntent() {
		return mPendingIntent;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		this.mPendingIntent = pendingIntent;
	}
}
