/*
 * Shows a high-priority notification, optionally with a large picture downloaded from a URL.
 * Callers get the shared task through getInstance, which stores the title, message and context and
 * clears the icons, buttons and intent; they then chain the setters and call execute.
 * doInBackground fetches the image off the main thread, and onPostExecute builds and posts the
 * notification from the static fields. All configuration lives in static fields, so every instance
 * reads and writes the same values, and each task object can run only once.
 */
package com.quadeno.mb.sdk.custom;

import android.annotation.TargetApi;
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
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class StyleNotification extends AsyncTask<String, Void, Bitmap>{
	private static Context mContext;

	private static String mTitle;
	private static String mMessage;
    private static String imageUrl;
    /**
     * -1 marks an icon as unset; onPostExecute then falls back to the app icon and the
     * mto_app_icon resource.
     */
    private static int mSmallIcon 			= -1;
    private static int mLargeIcon 			= -1;
	private static boolean mBigText 		= false;
	private static Intent mNotificationIntent = null;
	/**
	 * Each entry becomes one action button via addAction; getInstance replaces it with an empty
	 * list.
	 */
	private static List<StyleNotificationButton> lNotificationButton;
    /**
     * -1 means unset, in which case the notification is posted with id 1; posting again with the
     * same id replaces the earlier notification.
     */
    private static int mNotifyID = -1;

    private static StyleNotification instance = null;

    /**
     * The arguments are not kept here; getInstance writes them to the static fields.
     */
    private StyleNotification(Context context, String title, String message)
    {
    }

    /**
     * Setters write the shared static fields and return this, so calls can be chained after
     * getInstance.
     */
    public StyleNotification setNotificationButton(List<StyleNotificationButton> notificationButtons)
    {
    	StyleNotification.lNotificationButton = notificationButtons;
        return this;
    }

    public StyleNotification setImageUrl(String imageUrl)
    {
    	StyleNotification.imageUrl = imageUrl;
        return this;
    }

    public StyleNotification setSmallIcon(int smallIcon)
    {
    	StyleNotification.mSmallIcon = smallIcon;
        return this;
    }

    public StyleNotification setLargeIcon(int largeIcon)
    {
    	StyleNotification.mLargeIcon = largeIcon;
        return this;
    }

    public StyleNotification setNotificationIntent(Intent intent)
    {
    	StyleNotification.mNotificationIntent = intent;
        return this;
    }

    public StyleNotification setBigTextStyle(boolean isBigText)
    {
    	StyleNotification.mBigText = isBigText;
        return this;
    }
    
    public StyleNotification setNotifyID(int notifyID){
    	StyleNotification.mNotifyID = notifyID;
    	return this;
    }

    /**
     * A new instance is made when none exists, the context differs or the last one has been
     * executed (a task runs once); on the first call the context is not compared. The method
     * resets the icons, buttons and intent, but mBigText, imageUrl and mNotifyID carry over from
     * earlier use. Call the setters after this method.
     */
    public static StyleNotification getInstance(Context context, String title, String message)
    {
        if (instance == null || !mContext.equals(context) || instance.getStatus() != Status.PENDING)
        {
            synchronized (StyleNotification.class) {
                if (instance == null || !mContext.equals(context) || instance.getStatus() != Status.PENDING)
                {
                    instance = new StyleNotification(context, title, message);
                }
            }
        }
        // The statics are written after the instance is chosen, so the context comparison above
        // sees the context from the previous call.
        StyleNotification.mContext = context;
        StyleNotification.mTitle = title;
        StyleNotification.mMessage = message;
		mSmallIcon	= -1;
		mLargeIcon	= -1;
		lNotificationButton = new ArrayList<StyleNotificationButton>();
		mNotificationIntent = null;
        return instance;
    }
	
	/**
	 * Downloads imageUrl and decodes it into a Bitmap; the execute arguments are ignored. A
	 * malformed or missing URL or a network error prints the stack trace and yields null, which
	 * onPostExecute then receives as result.
	 */
	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			URL url = new URL(imageUrl);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream in = connection.getInputStream();
	        return BitmapFactory.decodeStream(in);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);

        try
        {
			// Nothing is posted when the message is empty or is the literal text "null" in any
			// letter case.
			if(!TextUtils.isEmpty(mMessage) && !mMessage.equalsIgnoreCase("null")){

				String packageName = mContext.getPackageName();
				// The app's own launch intent, with CLEAR_TOP and SINGLE_TOP, is the default tap
				// target when no custom intent was set.
				Intent notificationIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


                PendingIntent contentIntent;
				if (mNotificationIntent == null)
					contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
				else
					contentIntent = PendingIntent.getActivity(mContext, 0, mNotificationIntent, 0);

				Bitmap largeIconBitmap = null;
				// The large icon choice is keyed on mSmallIcon. With no small icon set, the app
				// icon is tried first; otherwise the bitmap is decoded from mLargeIcon.
				if (mSmallIcon == -1){
					try{
						Drawable applicationIcon = mContext.getApplicationInfo().loadIcon(mContext.getPackageManager()); 
						// The cast fails for app icons that are not a BitmapDrawable; the
						// exception is swallowed and the mto_app_icon resource is used instead.
						largeIconBitmap = ((BitmapDrawable)applicationIcon).getBitmap();
					}catch(Exception e){
						// Do nothing
					}
					if(largeIconBitmap == null)
                        largeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mto_app_icon);
				}
				else
					largeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), mLargeIcon);

                // Color.argb(255, 243, 111, 33) is an opaque accent colour; PRIORITY_HIGH and the
                // default notification sound apply to every post.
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
                // This back-stack PendingIntent is only used as the content intent when a picture
                // is shown below.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

				// BigTextStyle can be replaced further down, since setStyle keeps only the last
				// style and the picture style wins when imageUrl is set.
				if (mBigText){
					mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mMessage));
				}

				if (mSmallIcon == -1)
					mBuilder.setSmallIcon(R.drawable.mto_app_icon);
				else
					mBuilder.setSmallIcon(mSmallIcon);

				if(lNotificationButton != null){
					for(int i=0; i<lNotificationButton.size(); i++){
						StyleNotificationButton button = lNotificationButton.get(i);
						mBuilder.addAction(button.getDrawableIcon(), button.getText(), button.getPendingIntent());
					}
				}

				// With an image URL, the picture style is applied even if the download returned
				// null, and the tap target switches to resultPendingIntent.
				if(!TextUtils.isEmpty(imageUrl)){
					NotificationCompat.BigPictureStyle pictureStyle =  new NotificationCompat.BigPictureStyle()
                            .bigPicture(result);
                    pictureStyle.setSummaryText(mMessage);

					mBuilder.setStyle(pictureStyle);
                    mBuilder.setContentIntent(resultPendingIntent);

				}
				NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notif = mBuilder.build();

                // Hides the system right_icon view on API 21+, before notify. getIdentifier returns
                // 0 when the id does not exist, and then nothing is hidden.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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

                if (mNotifyID == -1)
                    notificationManager.notify(1, notif);
                else
                    notificationManager.notify(mNotifyID, notif);
            }
        }catch (Exception e){
            // Any exception while building or posting is only logged, and no notification appears.
            Log.d(Constants.VNG_LOGTAG, e.getMessage());
        }
	}


}
