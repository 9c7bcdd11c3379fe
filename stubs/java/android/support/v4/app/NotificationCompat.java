// Replacement for the Android Support Library's NotificationCompat: the Builder and the two styles hand on to the
// framework's Notification.Builder and its styles.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Only these members exist here. The support library's NotificationCompat.Builder also runs below
 * API 21, ignoring setColor there, while this stub calls the framework's
 * Notification.Builder.setColor, which needs API 21.
 */
public class NotificationCompat {
	public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;

	public static abstract class Style {
		abstract Notification.Style toFramework();
	}

	public static class BigTextStyle extends Style {
		private CharSequence mBigText;

		public BigTextStyle bigText(CharSequence cs) {
			mBigText = cs;
			return this;
		}

		@Override
		Notification.Style toFramework() {
			return new Notification.BigTextStyle().bigText(mBigText);
		}
	}

	public static class BigPictureStyle extends Style {
		private Bitmap mPicture;
		private CharSequence mSummaryText;

		public BigPictureStyle bigPicture(Bitmap b) {
			mPicture = b;
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence cs) {
			mSummaryText = cs;
			return this;
		}

		@Override
		Notification.Style toFramework() {
			Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(mPicture);
			if (mSummaryText != null)
				style.setSummaryText(mSummaryText);
			return style;
		}
	}

	public static class Builder {
		private final Notification.Builder mBuilder;
		private Style mStyle;

		public Builder(Context context) {
			mBuilder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			mBuilder.setLargeIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			mBuilder.setContentText(text);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			mBuilder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setPriority(int priority) {
			mBuilder.setPriority(priority);
			return this;
		}

		public Builder setSound(Uri sound) {
			mBuilder.setSound(sound);
			return this;
		}

		public Builder setColor(int argb) {
			mBuilder.setColor(argb);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			mBuilder.setContentIntent(intent);
			return this;
		}

		public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
			mBuilder.addAction(icon, title, intent);
			return this;
		}

		public Builder setStyle(Style style) {
			mStyle = style;
			return this;
		}

		public Notification build() {
			if (mStyle != null)
				mBuilder.setStyle(mStyle.toFramework());
			return mBuilder.build();
		}
	}
}
