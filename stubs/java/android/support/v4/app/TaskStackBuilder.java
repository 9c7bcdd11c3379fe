// Replacement for the Android Support Library's TaskStackBuilder: hands on to the framework's TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Needs the framework TaskStackBuilder of API 16, unlike the support library's version.
 */
public final class TaskStackBuilder {
	private final android.app.TaskStackBuilder mStack;

	private TaskStackBuilder(Context context) {
		mStack = android.app.TaskStackBuilder.create(context);
	}

	public static TaskStackBuilder create(Context context) {
		return new TaskStackBuilder(context);
	}

	public TaskStackBuilder addNextIntent(Intent nextIntent) {
		mStack.addNextIntent(nextIntent);
		return this;
	}

	public PendingIntent getPendingIntent(int requestCode, int flags) {
		return mStack.getPendingIntent(requestCode, flags);
	}
}
