/*
 * Callback that receives an ImageView, its loaded Bitmap and the source URL.
 */
package com.braririo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DowloadImageCallback {
	public void onLoaded(ImageView imageView, Bitmap bitmap, String url);
}
