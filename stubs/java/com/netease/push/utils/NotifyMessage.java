// Stand-in for the NetEase push SDK's NotifyMessage: one pushed message, carried as intent extras from the stand-in
// push service to PushClientReceiver and, through the notification, to the activity that it opens.
package com.netease.push.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class NotifyMessage {
	public static final String EXTRA_TITLE = "ngpush_title";
	public static final String EXTRA_MSG = "ngpush_msg";
	public static final String EXTRA_EXT = "ngpush_ext";

	public String mTitle;
	public String mMsg;
	public String mExt;
	public int mIcon;

	public NotifyMessage(String title, String msg, String ext) {
		mTitle = title;
		mMsg = msg;
		mExt = ext;
	}

	/** The message that the intent carries, or null when it carries none. */
	public static NotifyMessage getFrom(Intent intent) {
		if (intent == null || !intent.hasExtra(EXTRA_MSG))
			return null;
		return new NotifyMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_MSG),
				intent.getStringExtra(EXTRA_EXT));
	}

	/** The message that started the given activity, or null. */
	public static NotifyMessage getFrom(Context context) {
		return context instanceof Activity ? getFrom(((Activity) context).getIntent()) : null;
	}

	public void putInto(Intent intent) {
		intent.putExtra(EXTRA_TITLE, mTitle);
		intent.putExtra(EXTRA_MSG, mMsg);
		intent.putExtra(EXTRA_EXT, mExt);
	}

	@Override
	public String toString() {
		return "NotifyMessage{title=" + mTitle + ", msg=" + mMsg + ", ext=" + mExt + ", icon=" + mIcon + "}";
	}
}
