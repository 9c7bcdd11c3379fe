/*
 * Builds and posts a text notification with no picture, in one synchronous step. Callers use
 * getInstance to set the context, title and message and to clear the icons, buttons and intent,
 * then chain the setters and call the static execute, which reads every value from the static
 * fields. Because all state is static, the returned object only serves as a handle for chaining,
 * and a later getInstance call overwrites whatever an earlier one set.
 */
package com.quadeno.mb.sdk.custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class StyleNotificationWithoutImage{
	private static Context mContext;

	private static String mTitle;
	private static String mMessage;

    /**
     * -1 marks an icon as unset.
     */
    private static int mSmallIcon 			= -1;
    private static int mLargeIcon 			= -1;
	private static boolean mBigText 		= false;
	private static Intent mNotificationIntent = null;
	private static List<StyleNotificationButton> lNotificationButton;
    private static int mNotifyID = -1;

    private static StyleNotificationWithoutImage instance = null;

    private StyleNotificationWithoutImage(Context context, String title, String message)
    {
    }

    public StyleNotificationWithoutImage setNotificationButton(List<StyleNotificationButton> notificationButtons)
    {
    	StyleNotificationWithoutImage.lNotificationButton = notificationButtons;
        return this;
    }

    public StyleNotificationWithoutImage setSmallIcon(int smallIcon)
    {
    	StyleNotificationWithoutImage.mSmallIcon = smallIcon;
        return this;
    }

    public StyleNotificationWithoutImage setLargeIcon(int largeIcon)
    {
    	StyleNotificationWithoutImage.mLargeIcon = largeIcon;
        return this;
    }

    public StyleNotificationWithoutImage setNotificationIntent(Intent intent)
    {
    	StyleNotificationWithoutImage.mNotificationIntent = intent;
        return this;
    }

    public StyleNotificationWithoutImage setBigTextStyle(boolean isBigText)
    {
    	StyleNotificationWithoutImage.mBigText = isBigText;
        return this;
    }
    
    public StyleNotificationWithoutImage setNotifyID(int notifyID){
    	StyleNotificationWithoutImage.mNotifyID = notifyID;
    	return this;
    }

    /**
     * Returns the shared handle, making a new one only when none exists or the context differs; on
     * the first call instance is null, so the still-null mContext is never compared. mBigText and
     * mNotifyID are not reset and carry over from earlier calls, so set them each time they
     * matter.
     */
    public static StyleNotificationWithoutImage getInstance(Context context, String title, String message)
    {
        if (instance == null || !mContext.equals(context))
        {
            synchronized (StyleNotificationWithoutImage.class) {
                if (instance == null || !mContext.equals(context)) {
                    instance = new StyleNotificationWithoutImage(context, title, message);
                }
            }
        }
        StyleNotificationWithoutImage.mContext = context;
        StyleNotificationWithoutImage.mTitle = title;
        StyleNotificationWithoutImage.mMessage = message;
		mSmallIcon	= -1;
		mLargeIcon	= -1;
		lNotificationButton = new ArrayList<StyleNotificationButton>();
		mNotificationIntent = null;
        return instance;
    }

	/**
	 * Runs on the calling thread. If getInstance was never called, mMessage is null and the check
	 * below makes this do nothing.
	 */
	public static void execute()
    {
        try
        {
			// Empty messages and the literal text "null" in any letter case are skipped.
			if(!TextUtils.isEmpty(mMessage) && !mMessage.equalsIgnoreCase("null")){

				String packageName = mContext.getPackageName();
				Intent notificationIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				PendingIntent contentIntent;
				// A custom intent from setNotificationIntent replaces the app's launch intent as
				// the tap target.
				if(mNotificationIntent == null)
					contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
				else
					contentIntent = PendingIntent.getActivity(mContext, 0, mNotificationIntent, 0);

				Bitmap largeIconBitmap = null;
				// Large icon selection depends on mSmallIcon. Unset means the app icon, falling
				// back to mto_app_icon when that icon is not a BitmapDrawable; set means decoding
				// mLargeIcon.
				if (mSmallIcon == -1){
					try{
						Drawable applicationIcon = mContext.getApplicationInfo().loadIcon(mContext.getPackageManager());
						largeIconBitmap = ((BitmapDrawable)applicationIcon).getBitmap();
					}catch(Exception e){
						// Do nothing
					}
					if(largeIconBitmap == null)
                        largeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mto_app_icon);
				}
				else
					largeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), mLargeIcon);

				// Builder defaults: auto-cancel on tap, high priority, the default notification
				// sound and an opaque colour of argb(255, 243, 111, 33).
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
						.setLargeIcon(largeIconBitmap)
						.setColor(Color.argb(255, 243, 111, 33))
						.setContentTitle(mTitle)
						.setAutoCancel(true)
						.setPriority(NotificationCompat.PRIORITY_HIGH)
						.setSound(alarmSound)
						.setContentIntent(contentIntent)
						.setContentText(mMessage);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                if (mNotificationIntent == null)
                    stackBuilder.addNextIntent(notificationIntent);
                else
                    stackBuilder.addNextIntent(mNotificationIntent);
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

				// BigTextStyle shows the full message when expanded; it is the only style here, as
				// no picture is added.
				if (mBigText){
					mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mMessage));
				}

				// -1 selects the mto_app_icon resource as the status bar icon.
				if (mSmallIcon == -1)
					mBuilder.setSmallIcon(R.drawable.mto_app_icon);
				else
					mBuilder.setSmallIcon(mSmallIcon);

				// Each button becomes one action, in list order; getInstance leaves an empty list,
				// so there are no actions unless setNotificationButton was called.
				if(lNotificationButton != null){
					for(int i=0; i<lNotificationButton.size(); i++){
						StyleNotificationButton button = lNotificationButton.get(i);
						mBuilder.addAction(button.getDrawableIcon(), button.getText(), button.getPendingIntent());
					}
				}

				NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notif = mBuilder.build();

                // Hides right_icon on API 21+, before notify and only when the id resolves to a
                // value other than 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int smallIconViewId = mContext.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());

                    if (smallIconViewId != 0) {
                        if (notif.contentView != null)
                            notif.contentView.setViewVisibility(smallIconViewId, View.GONE);

                        if (notif.headsUpContentView != null)
                            notif.headsUpContentView.setViewVisibility(smallIconViewId, View.GONE);

                        if (notif.bigContentView != null)
                            notif.bigContentView.setViewVisibility(smallIconViewId, View.GONE);
                    }
                }

                // -1 posts with id 1, so consecutive unset posts replace one another; a distinct
                // id keeps notifications separate.
                if (mNotifyID == -1)
                    notificationManager.notify(1, notif);
                else
                    notificationManager.notify(mNotifyID, notif);
            }
        }catch(Exception e){
            // Failures are only logged; nothing is posted.
            Log.d(Constants.VNG_LOGTAG,e.getMessage());
        }
	}

}
