/*
 * Shares a photo to Facebook through the SDK share dialog, taking the image from a given file
 * path, from an activity launched to pick one, or from a screenshot of the current activity. Each
 * sharePhotoToFacebook entry point initializes the SDK, replaces the static sCallbackManager,
 * obtains a file path and passes it to sharePhotoFromPath. sharePhotoFromPath builds
 * SharePhotoContent and relays success, cancel or error to the caller's M6_FBShareTaskCompleted.
 * That callback is bound to sCallbackManager, so the listener is told the outcome only after the
 * host activity forwards its activity result through onActivityResult here. Separate bitmap
 * helpers decode files with power-of-two subsampling.
 */
package vn.com.quadeno.fbsocial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.quadeno.mb.sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import vn.com.quadeno.entity.enums.EImageType;

/**
 * The type Fb social management.
 */
public class FBSocialManagement {

    /**
     * Static and shared by every instance and call, so each new share replaces the manager that
     * the previous share's dialog callback was bound to.
     */
    public static CallbackManager sCallbackManager;
    /**
     * Intent extra key that tells FBActivityHandling how to get the image; its value is
     * IMAGE_FROM_STORAGE or IMAGE_FROM_CAPTURE.
     */
    public static final String thewaytoget = "thewaytoget";
    /**
     * Static slot holding the callback for the storage-picker flow; sharePhotoToFacebook sets it,
     * and it stays set after the share.
     */
    public static M6_GetImagePathCompleted imagePathListener = null;

    /**
     * The constant IMAGE_FROM_STORAGE.
     */
    public static final int IMAGE_FROM_STORAGE = 0;
    /**
     * The constant IMAGE_FROM_CAPTURE.
     */
    public static final int IMAGE_FROM_CAPTURE = 1;


    /**
     * The progress dialog
     */
    private static LoadingDialog progressDialog = null;

    /**
     * callback manager
     * must be called into onActivityResult of activity
     *
     * @param context     the context
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // sCallbackManager is only assigned by sharePhotoToFacebook, so a result before any share
        // is ignored. Results go to the most recently created manager.
        if (sCallbackManager != null)
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Share photo to facebook.
     *
     * @param activity the activity
     * @param path     the path
     * @param caption  the caption
     * @param listener the listener
     */
    public static void sharePhotoToFacebook(Activity activity, String path, String caption, M6_FBShareTaskCompleted listener) {
        // The SDK is initialized on every call, and the manager is created after it, so that
        // shareDialog.registerCallback in sharePhotoFromPath binds to this share's manager.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        sCallbackManager = CallbackManager.Factory.create();

        // The path is not checked here; a null or empty path becomes an onError in
        // sharePhotoFromPath, and a path to a missing file still goes to the dialog as a file URI.
        sharePhotoFromPath(activity, path, caption, listener);
    }

    /**
     * Share photo to facebook.
     *
     * @param activity the activity
     * @param type     the type
     * @param child    the child
     * @param caption  the caption
     * @param listener the listener
     */
    public static void sharePhotoToFacebook(final Activity activity, EImageType type, View child, final String caption, final M6_FBShareTaskCompleted listener) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        sCallbackManager = CallbackManager.Factory.create();

        // Comparison with equals, so a null type throws NullPointerException before anything is
        // shown; any type other than the two handled here leaves the listener uncalled.
        if (type.equals(EImageType.LOCAL_STORAGE)) {
            // Launches a separate activity to obtain a storage image, asking for the storage route
            // through the thewaytoget extra.
            Intent i = new Intent(activity, FBActivityHandling.class);
            i.putExtra(thewaytoget, IMAGE_FROM_STORAGE);
            activity.startActivity(i);

            // The callback is kept in the static imagePathListener rather than passed with the
            // intent; a successful path goes on to the same path-based share as the direct
            // overload, and an error message is wrapped in a FacebookException.
            imagePathListener = new M6_GetImagePathCompleted() {
                @Override
                public void onSuccess(String path) {
                    sharePhotoFromPath(activity, path, caption, listener);
                }

                @Override
                public void onError(String message) {
                    listener.onError(new FacebookException(message));
                }
            };
        } else if (type.equals(EImageType.SCREENSHOT_CAPTURE)) {
            // The screenshot is written to a file first, so both branches end in
            // sharePhotoFromPath with a local path.
            takeScreenshot(activity, child, new M6_GetImagePathCompleted() {
                @Override
                public void onSuccess(String path) {
                    sharePhotoFromPath(activity, path, caption, listener);
                }

                @Override
                public void onError(String message) {
                    listener.onError(new FacebookException(message));
                }
            });
        }
    }


    /**
     * Load the bitmap of an image file.
     *
     * @param path path of the image file
     * @return the bitmap, or null if the file does not exist
     */
    private static Bitmap getBitMap(Activity activity, String path, EImageType type) {
        // For a screenshot the whole file is decoded at full size; otherwise new_decode subsamples
        // it starting from a sample size of 1. A missing file yields null plus a toast and no
        // exception.
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            if (type == EImageType.SCREENSHOT_CAPTURE)
                bitmap = BitmapFactory.decodeFile(path);
            else {
                bitmap = new_decode(new File(path), 1);
            }
        } else {
            Toast.makeText(activity, "Your photo is not exists!", Toast.LENGTH_LONG).show();
        }
        return bitmap;
    }


    /**
     * Variant of sharePhotoFromPath that sends an in-memory bitmap instead of a file URI; a null
     * bitmap is reported as onError("Bitmap is null") rather than thrown.
     */
    private static void sharePhoto(Activity activity, Bitmap image, String caption, M6_FBShareTaskCompleted listener) {
        try {
            progressDialog = new LoadingDialog(activity, false, false);
            progressDialog.show();
            progressDialog.dismiss();

            if (image != null) {
                SharePhoto photo = new SharePhoto.Builder().setBitmap(image).setCaption(caption).build();
                try {
                    // When no share dialog can be shown, only a toast appears and the listener is
                    // never called, so callers should not wait on it in that case.
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                        ShareDialog shareDialog = new ShareDialog(activity);
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                        // The callback only fires when the host activity passes the dialog's
                        // result into onActivityResult, which forwards it to sCallbackManager.
                        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                listener.onSuccess(result);
                            }

                            @Override
                            public void onCancel() {
                                listener.onCancel();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                listener.onError(error);
                            }
                        });
                    } else {
                        Toast.makeText(activity, R.string.mto_no_facebook_app, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.println("Error: " + e.getMessage());
                    listener.onError(new FacebookException(e.getMessage()));
                }
            } else {
                listener.onError(new FacebookException("Bitmap is null"));
            }
        } catch (Exception e) {
            System.out.println("Exception Error: " + e.getMessage());
            listener.onError(new FacebookException(e.getMessage()));
        }
    }


    /**
     * Share photo to facebook.
     *
     * @param path path of the local image
     */
    private static void sharePhotoFromPath(Activity activity, String path, String caption, M6_FBShareTaskCompleted listener) {
        // Both null and empty paths fail TextUtils.isEmpty and go to onError with "Local image
        // path not found!". Exceptions from the dialog block and from the surrounding code are
        // both turned into a FacebookException carrying the original message.
        try {
            progressDialog = new LoadingDialog(activity, false, false);
            progressDialog.show();
            progressDialog.dismiss();

            if (!TextUtils.isEmpty(path)) {
                // The photo is passed as a file URI via setImageUrl, so no bitmap is decoded in
                // this process.
                Uri uriFile = Uri.fromFile(new File(path));
                SharePhoto photo = new SharePhoto.Builder().setImageUrl(uriFile).setCaption(caption).build();
                try {
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                        ShareDialog shareDialog = new ShareDialog(activity);
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                        // The listener sees exactly the SDK's outcome: success passes the
                        // Sharer.Result through, cancel and error are forwarded unchanged.
                        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                listener.onSuccess(result);
                            }

                            @Override
                            public void onCancel() {
                                listener.onCancel();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                listener.onError(error);
                            }
                        });
                    } else {
                        Toast.makeText(activity, R.string.mto_no_facebook_app, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.println("Error: " + e.getMessage());
                    listener.onError(new FacebookException(e.getMessage()));
                }
            } else {
                listener.onError(new FacebookException("Local image path not found!"));
            }
        } catch (Exception e) {
            System.out.println("Exception Error: " + e.getMessage());
            listener.onError(new FacebookException(e.getMessage()));
        }
    }


    /**
     * Decodes bounds only, then picks the largest power-of-two sample size that keeps both sides
     * at least 450 pixels. Example: a 1000x1000 file gives 1000/1/2 = 500, so scale becomes 2;
     * then 1000/2/2 = 250 stops the loop, and the bitmap decodes at 500x500. Any exception yields
     * null.
     */
    private static Bitmap decodeFile(File f) {
        Bitmap bitmap = null;
        try {
            //            Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            //            The new size we want to scale to
            final int REQUIRED_SIZE = 450;
            //            Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Integer division, and both sides must exceed the threshold, so a tall narrow image
            // such as 3000x500 keeps scale 1.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE)
                scale *= 2;
            //            Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * New decode bitmap.
     *
     * @param f          the f
     * @param sampleSize the sample size
     * @return the bitmap
     */
    public static Bitmap new_decode(File f, int sampleSize) {
        // Same doubling search as decodeFile but starting from the caller's sampleSize. Example
        // with sampleSize 1 and a 2000x1500 file: 1000 and 750 both reach 450, so it becomes 2;
        // then 500 and 375 stop the loop. The image is decoded at 1000x750 and then scaled back to
        // the 2000x1500 read in the bounds pass.
        Bitmap sampledBitmap = null, scaledBitmap = null;
        try {

            int width, height;
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled in; no pixel memory
            // is allocated by this first pass.
            o.inJustDecodeBounds = true;
            o.inDither = false;
            o.inPurgeable = true;
            o.inInputShareable = true;
            try {
                BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            // The original dimensions are captured before the loop so the final createScaledBitmap
            // can restore them.
            width = o.outWidth;
            height = o.outHeight;

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 450;

            while (o.outWidth / sampleSize / 2 >= REQUIRED_SIZE
                    && o.outHeight / sampleSize / 2 >= REQUIRED_SIZE)
                sampleSize *= 2;

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = sampleSize;
            o2.inDither = false;
            o2.inPurgeable = true;
            o2.inInputShareable = true;
            try {
                sampledBitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
                System.out.println(" IW " + width);
                System.out.println("IHH " + height);
                // A file that is not an image decodes to null and is returned as null.
                if (sampledBitmap != null)
                    scaledBitmap = Bitmap.createScaledBitmap(sampledBitmap, width, height, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // The recursive retry uses one larger sample size, but its returned bitmap is not
                // assigned, so this call still returns scaledBitmap, which is null on this path.
                new_decode(f, sampleSize + 1);
                System.gc();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            new_decode(f, sampleSize + 1);
        }
        return scaledBitmap;
    }


    /**
     * Take a screenshot of activity and save it in Picture folder
     */
    private static void takeScreenshot(Activity activity, View child, M6_GetImagePathCompleted callbackImageLocalPath) {
        // The capture comes from the content view's drawing cache. When child is given, the whole
        // capture is darkened and the child is redrawn undarkened on top. The result is written
        // under the public Pictures directory and reported through the callback; any I/O failure
        // goes to onError with the exception message.
        if (activity != null) {
            // create bitmap screen capture
            // Captures the content frame under the decor view, so the status bar is left out.
            View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.setDrawingCacheEnabled(true);
            Bitmap bitmap = content.getDrawingCache();

            if (child != null) {
                int[] contentPos = new int[2];
                // Screen positions of both views are read so the child can be placed relative to
                // the content bitmap, not the screen.
                content.getLocationOnScreen(contentPos);
                int[] childPos = new int[2];
                child.getLocationOnScreen(childPos);

                child.setDrawingCacheEnabled(true);
                Bitmap childBitmap = child.getDrawingCache();
                // Will set what the color gets multiplied by
                ColorFilter filter = new LightingColorFilter(0xFF999999, 0x00000000);

                Paint paint = new Paint();
                paint.setColorFilter(filter);
                Canvas canvas = new Canvas(bitmap);
                // The capture is drawn over itself through the filter, which darkens it.
                canvas.drawBitmap(bitmap, 0, 0, paint);

                // Offset is child position minus content position; for example content at (0, 75)
                // and child at (100, 300) draws the child at (100, 225).
                canvas.drawBitmap(childBitmap, childPos[0] - contentPos[0], childPos[1] - contentPos[1], new Paint());
            }

            Calendar calendar = Calendar.getInstance();
            // The file name is the current local time down to the second, for example
            // 2000_01_31_13_05_09.jpg.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String currentTime = simpleDate.format(calendar.getTime());

            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + currentTime + ".jpg";

            File imageFile = new File(path);

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                // PNG is lossless, so the quality value has no effect on the written file.
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                // The callback runs synchronously on the calling thread right after the file is
                // closed, and receives the absolute path.
                callbackImageLocalPath.onSuccess(imageFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                callbackImageLocalPath.onError(e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                callbackImageLocalPath.onError(e.getMessage());
                e.printStackTrace();
            }
        } else {
            // With no activity there is nothing to capture, so only onError is called and no file
            // is written.
            callbackImageLocalPath.onError("Activity null");
        }
    }

    /**
     * Open the screenshot
     *
     * @param imageFile
     * @param act
     */
    private static void openScreenshot(File imageFile, Activity act) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        act.startActivity(intent);
    }

    /**
     * The interface M 6 get image path completed.
     */
    public interface M6_GetImagePathCompleted {
        /**
         * On success.
         *
         * @param path the path
         */
        public void onSuccess(String path);

        /**
         * On error.
         *
         * @param message the message
         */
        public void onError(String message);
    }

}
