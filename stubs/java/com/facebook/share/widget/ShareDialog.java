// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog): shows the link or photos on
// the stand-in Facebook screen (FacebookActivity), started for a result on the calling activity. The
// result, handed to a CallbackManager, reaches the callback: the post id, a cancel, or the error
// found in the content (no link, no photo, a photo file that is missing or not an image).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;

public class ShareDialog {
	public enum Mode {
		AUTOMATIC, NATIVE, WEB
	}

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Decides from the content type alone, so link and photo content always give true; the
	 * Facebook SDK also checks whether a native or web dialog can show that type on this device.
	 */
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
	}

	public void show(ShareContent content) {
		show(content, Mode.AUTOMATIC);
	}

	public void show(ShareContent content, Mode mode) {
		Intent intent = new Intent(activity, FacebookActivity.class)
				.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_SHARE);
		StringBuilder text = new StringBuilder("Share (" + mode + ")\n");
		String error = null;
		if (content instanceof ShareLinkContent) {
			ShareLinkContent link = (ShareLinkContent) content;
			text.append(link.getContentTitle()).append('\n').append(link.getContentDescription())
					.append("\nLink: ").append(link.getContentUrl()).append("\nImage: ").append(link.getImageUrl());
			if (link.getContentUrl() == null || TextUtils.isEmpty(link.getContentUrl().toString())) {
				error = "The link to share is missing";
			}
		} else if (content instanceof SharePhotoContent && !((SharePhotoContent) content).getPhotos().isEmpty()) {
			for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
				text.append("Photo: ").append(photo.getBitmap() != null ? "bitmap" : photo.getImageUrl())
						.append(", caption: ").append(photo.getCaption()).append('\n');
				if (error == null) {
					error = addImage(intent, photo);
				}
			}
		} else {
			error = content instanceof SharePhotoContent ? "There is no photo to share" : "This content cannot be shared";
		}
		if (error != null) {
			intent.putExtra(FacebookActivity.EXTRA_ERROR, error);
		}
		activity.startActivityForResult(intent.putExtra(FacebookActivity.EXTRA_TEXT, text.toString()),
				CallbackManager.SHARE_REQUEST_CODE);
	}

	/** Puts the photo to show into the intent, or returns why it cannot be shared. */
	private static String addImage(Intent intent, SharePhoto photo) {
		Bitmap bitmap = photo.getBitmap();
		if (bitmap != null) {
			float scale = Math.min(1f, 480f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			intent.putExtra(FacebookActivity.EXTRA_BITMAP, Bitmap.createScaledBitmap(bitmap,
					Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true));
			return null;
		}
		Uri uri = photo.getImageUrl();
		if (uri == null) {
			return "A photo has neither a bitmap nor an image";
		}
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(uri.getPath(), bounds);
			if (!new File(uri.getPath()).isFile() || bounds.outWidth <= 0) {
				return "The photo " + uri.getPath() + " is not an image file";
			}
			intent.putExtra(FacebookActivity.EXTRA_IMAGE, uri.getPath());
		}
		return null;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(CallbackManager.SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
				} else if (data == null || data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
					callback.onError(new FacebookException(data == null ? "The share dialog gave no answer"
							: data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
				} else {
					callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_ID)));
				}
			}
		});
	}
}
