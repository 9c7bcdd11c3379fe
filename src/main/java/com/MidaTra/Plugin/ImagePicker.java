/*
 * Connects a Unity game to Android's file picker, camera and share features. Static entry points
 * either launch this Activity with picker settings packed as intent extras, or run file, text,
 * video and gallery helpers directly on UnityPlayer.currentActivity. In onCreate the Activity
 * reads those extras and either starts a picker or camera for a result, or stores content shared
 * into the app in static lists and brings the app back to the front. Picked images pass through
 * cacheImage, which downsamples, crops and rotates them, and then deliverBitmap, which uploads
 * them to a GL texture or saves them under the app's files directory. Results, warnings, errors
 * and traces go back to Unity through UnitySendMessage; messages that fail because the native
 * library is not loaded are queued in a static list and resent in onResume.
 */
package com.MidaTra.Plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Window;
import android.webkit.MimeTypeMap;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each instance handles one launch, either a SHOW_PICKER request or an incoming ACTION_SEND or
 * ACTION_SEND_MULTIPLE share, and finishes itself once the outcome has been passed on.
 */
public class ImagePicker extends Activity {
    /**
     * resolvePath returns the first non-null value in column order, so a stored file path wins
     * over the title, and the title wins over the display name; deliverBitmap uses these columns
     * to derive an output file name.
     */
    private static final String[] DISPLAY_COLUMNS = new String[] {MediaStore.Images.ImageColumns.DATA, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME };
    /**
     * Asks only for the file path column, for callers that need a real filesystem path.
     */
    private static final String[] DATA_COLUMN = new String[] {MediaStore.Images.ImageColumns.DATA };
    private static final String LOG_TAG = "PickerPlugin.ImagePicker";
	/**
	 * Used when launchCamera starts image capture directly. onActivityResult treats a result with
	 * this code as carrying no usable intent and reads the output Uri from this Activity's own
	 * intent, and handleResultUri caches it the same way as modes 1 and 2.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 2001;
	/**
	 * Uris shared into the app, kept across Activity instances until Unity reads and removes them;
	 * null until the first share arrives, and set back to null by receiveAllFiles when it removes
	 * everything.
	 */
	private static ArrayList<Uri> receivedFiles = null;
    /**
     * Each entry is {text, subject}, and either element may be null.
     */
    private static ArrayList<String[]> receivedTexts = null;
    /**
     * Each entry is {game object, method, message} for a UnitySendMessage call that threw
     * UnsatisfiedLinkError; the next onResume of this Activity sends them again.
     */
    private static ArrayList<String[]> pendingMessages = null;
    /**
     * Filled from the launching intent's extras in onCreate and read by every later step of this
     * instance.
     */
    private final ImagePickerData pickerData = new ImagePickerData();
    /**
     * Starts as the request mode chosen in onCreate (1 image, 2 best-fit image, 3 other file, or a
     * nonzero override from the settings), then is offset to record the outcome: +1000 after a
     * result is handled, +4000 after a reported cancel, +13370 after a camera thumbnail is
     * delivered. onDestroy treats any value below 1000 as "nothing sent back yet".
     */
    private int pickerCode = 0;
    /**
     * Only when true does onActivityResult show and hide the window progress bar.
     */
    private boolean showProgress = false;

	public ImagePicker() {}

    /**
     * This overload and the three below behave the same: the kind of content offered depends only
     * on the settings, not on which method is called.
     */
    public static void selectImage(ImagePickerData data) {
        selectFile(UnityPlayer.currentActivity, data);
    }

    public static void selectFile(ImagePickerData data) {
        selectFile(UnityPlayer.currentActivity, data);
    }

    public static void selectImage(Activity activity, ImagePickerData data) {
	    selectFile(activity, data);
    }

    /**
     * Only starts a new instance with the SHOW_PICKER action; the picker or camera is opened in
     * that instance's onCreate, so this returns before anything is chosen. A launch failure is
     * logged but not reported to Unity.
     */
    public static void selectFile(Activity activity, ImagePickerData data) {
        Intent intent = new Intent(activity, ImagePicker.class);
        intent.setAction(ImagePickerData.SHOW_PICKER);
        data.toExtras(intent);

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            logError("Picker could not be launched: ", e);
        }
    }

    /**
     * Opens the system chooser for sending one file; if the file does not exist nothing is shown.
     */
    public static void shareFile(String filepath, String dialogTitle) {
        Intent intent = new Intent();
        boolean fileExists = prepareFileShare(filepath, intent);

        if(fileExists) {
            intent.setAction(Intent.ACTION_SEND);

            try {
                UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, dialogTitle));
            } catch (Exception e) {
                logError("Share dialog could not be launched: ", e);
            }
        }
    }

    /**
     * Sends straight to one package, such as a name returned by getShareApps, with no chooser in
     * between.
     */
    public static void shareFileWithApp(String filepath, String name) {
        Intent intent = new Intent();
        boolean fileExists = prepareFileShare(filepath, intent);

        if(fileExists) {
            intent.setPackage(name);
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                UnityPlayer.currentActivity.startActivity(intent);
            } catch (Exception e) {
                logError("Could not share with ", name, " ", e);
            }
        }
    }

    /**
     * Text shares need a non-empty text; a subject on its own is rejected by prepareTextShare.
     */
    public static void shareText(String text, String subject, String dialogTitle) {
        Intent intent = new Intent();
        boolean canSend = prepareTextShare(text, subject, intent);

        if(canSend) {
            intent.setAction(Intent.ACTION_SEND);

            try {
                UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, dialogTitle));
            } catch (Exception e) {
                logError("Share dialog could not be launched: ", e);
            }
        }
    }

    public static void shareTextWithApp(String text, String subject, String name) {
        Intent intent = new Intent();
        boolean canSend = prepareTextShare(text, subject, intent);

        if(canSend) {
            intent.setPackage(name);
            intent.setAction(Intent.ACTION_SEND);

            try {
                UnityPlayer.currentActivity.startActivity(intent);
            } catch (Exception e) {
                logError("Could not share with ", name, " ", e);
            }
        }
    }

    /**
     * Defaults the query to any image type.
     */
    public static String[] getShareApps() {
        return getShareApps("image/*");
    }

    /**
     * Collects the package of each activity that accepts ACTION_SEND for the MIME type. A package
     * with several matching activities is listed once per activity, so the array can contain
     * duplicates.
     */
    public static String[] getShareApps(String mime) {
        Intent intent = new Intent();
        intent.setType(mime);
        intent.setAction(Intent.ACTION_SEND);

        ArrayList<ResolveInfo> list = new ArrayList<>(
                UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(intent,
                        PackageManager.GET_ACTIVITIES));

        ArrayList<String> names = new ArrayList<>();

        for (ResolveInfo item : list) {
            String label = item.activityInfo.packageName;

            if (label != null) {
                names.add(label);
            }
        }

        return names.toArray(new String[names.size()]);
    }

    /**
     * Adds the stream Uri, a read grant and a MIME type to the intent, and returns false without
     * touching the intent when the file is missing. Files under the app's files directory are
     * wrapped in a FileProvider content Uri with authority "<package>.fileprovider"; if the
     * provider does not cover that folder, getUriForFile throws IllegalArgumentException and a
     * plain file Uri is used instead. Any other path always gets a file Uri.
     */
    private static boolean prepareFileShare(String filepath, Intent intent) {
        boolean fileExists = true;
        File requestedFile = new File(filepath);

        if (!requestedFile.exists()) {
            logWarning("Could not find: " + filepath);
            fileExists = false;
        }
        else {
            Uri fileUri = null;
            Activity activity = UnityPlayer.currentActivity;

            // The check compares plain strings, so the path must be written in the same form as
            // getFilesDir().getPath() for the FileProvider branch to be taken.
            if (filepath.startsWith(getFileDir())) {
                try {
                    fileUri = FileProvider.getUriForFile(activity, joinMessages(activity.getPackageName(), ".fileprovider"),
                            requestedFile);
                } catch (IllegalArgumentException e) {
                    if (debug > 1) {
                        logWarning("No sharing allowed for folder: " + requestedFile.getParentFile().getName());
                        logInfo("for file " + filepath);
                    }

                    fileUri = Uri.fromFile(requestedFile);
                }
            }
            else {
                logInfo("Sharing external file " + filepath);
                fileUri = Uri.fromFile(requestedFile);
            }

            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setMimeType(filepath, intent);
        }

        return fileExists;
    }

    /**
     * Returns false and leaves the intent unchanged when the text is null or empty; a subject is
     * only added alongside text.
     */
    private static boolean prepareTextShare(String text, String subject, Intent intent) {
        boolean canSend = true;

        if (hasText(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);

            if (hasText(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            intent.setType("text/plain");
        }
        else {
            logInfo("Abort: Sending an empty string is not allowed");
            canSend = false;
        }

        return canSend;
    }

    private static void setMimeType(String filepath, Intent intent) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // The extension is everything after the last dot, so "/a/b/photo.jpg" gives "jpg"; with no
        // dot, lastIndexOf returns -1 and the whole path is looked up. An unknown extension yields
        // a null type.
        String extension = filepath.substring(filepath.lastIndexOf(".") + 1);
        intent.setType(mime.getMimeTypeFromExtension(extension));
    }

    /**
     * Returns 0 rather than failing when nothing has been received yet.
     */
    public static int getReceivedCount() {
        int receivedNum = 0;

        if (receivedFiles != null) {
            logInfo("received file count: ", receivedFiles.size());
            receivedNum = receivedFiles.size();
        }

        return receivedNum;
    }

    public static int getReceivedTextCount() {
        int receivedNum = 0;

        if (receivedTexts != null) {
            logInfo("received text count: ", receivedTexts.size());
            receivedNum = receivedTexts.size();
        }

        return receivedNum;
    }

    /**
     * Removes count consecutive entries starting at index, moving later entries down each time:
     * with five entries, index 3 and count 2 removes entries 3 and 4. Only index is checked
     * against the list, so count must not exceed size minus index.
     */
    public static void removeReceivedEntry(int index, int count) {
        if (receivedFiles == null || index < 0 || index >= receivedFiles.size())
            return;

        for (int i = count; i > 0; i--) {
            receivedFiles.remove(index);
        }
    }

    public static void removeReceivedTextEntry(int index, int count) {
        if (receivedTexts == null || index < 0 || index >= receivedTexts.size())
            return;

        for (int i = count; i > 0; i--) {
            receivedTexts.remove(index);
        }
    }

    /**
     * Turns the stored Uri into a path through resolvePath; for a content Uri with no file path
     * column value the Uri string itself is returned, and any error gives null.
     */
    public static String getReceivedPath(int index) {
        String path = null;

        if (receivedFiles == null) {
            logWarning("No received files");
        }
        else if (index < 0 || index >= receivedFiles.size()) {
            logWarning("Received file index out of bounds");
        }
        else {
            try {
                path = resolvePath(receivedFiles.get(index), DATA_COLUMN);
            } catch (Exception e) {
                logError("invalid received file entry at: ", index, " of ", receivedFiles.size(), e);
            }
        }

        return path;
    }

    /**
     * Returns the stored {text, subject} array itself, so changes made by the caller affect the
     * stored entry.
     */
    public static String[] getReceivedText(int index) {
        String[]args = null;

        if (receivedTexts == null) {
            logWarning("No received texts");
        }
        else if (index < 0 || index >= receivedTexts.size()) {
            logWarning("Received text index out of bounds");
        }
        else {
            args = receivedTexts.get(index);
        }

        return args;
    }

	/**
	 * Uses the settings' own fileName as the base name for numbering.
	 */
	public static void receiveFile(ImagePickerData instructions, int index) {
        instructions.normalize();
        receiveFile(instructions, instructions.fileName, index);
	}

    /**
     * Caches the received entry through cacheImage and sends "index|result" to the callback, for
     * example "2|<files dir>/photo3.jpg". When there is a base name and the index is above 0, the
     * name gets the suffix index+1 so several files do not overwrite each other: base "photo" at
     * index 2 becomes "photo3", and ensureExtension adds the extension later. The base name is put
     * back afterwards so the next call starts from it again.
     */
    public static void receiveFile(ImagePickerData instructions, String origName, int index) {
        instructions.normalize();
        Uri chosenImageUri = null;

        try {
            if (index < 0 || index >= receivedFiles.size()) {
                reportWarning(instructions, "index: ", index, " for receivedFiles was invalid");
            }
            else {
                chosenImageUri = receivedFiles.get(index);

                if (chosenImageUri == null) {
                    reportWarning(instructions, "index: ", index, " for receivedFiles did not contain a valid filepath");
                }
                else {
                    if (origName != null && index > 0) instructions.fileName = origName + (index + 1);
                    reportVerbose(instructions, "Processing #", index, " at ", chosenImageUri.getPath());
                    // If caching fails, cacheImage returns null, and string concatenation turns
                    // this message into "index|null".
                    callUnity(instructions, instructions.callback, index + "|" + cacheImage(instructions, chosenImageUri));
                    // Removing here moves every later entry down by one index, so a caller walking
                    // the list must take that into account.
                    if (instructions.removeReceived) receivedFiles.remove(index);
                    instructions.fileName = origName;
                }
            }
        } catch (Exception e) {
            if (chosenImageUri != null) {
                reportError(instructions, "Could not process: ", chosenImageUri.getPath(), e);
            }
            else {
                reportError(instructions, "Could not process empty Uri", e);
            }
        }
    }

    /**
     * Processes every received file in order and then, if removeReceived was set, drops the whole
     * list. Per-entry removal is switched off during the loop because receiveFile removing entries
     * would shift the indices the loop is walking; the flag stays false on the instructions object
     * after the call.
     */
    public static void receiveAllFiles(ImagePickerData instructions) {
        instructions.normalize();
        reportVerbose(instructions, "Received images processing: ", getReceivedCount());

        instructions.normalize();
        boolean removeAfter = instructions.removeReceived;
        instructions.removeReceived = false;
        String origName = instructions.fileName;

        for (int i = 0; receivedFiles != null && i < receivedFiles.size(); i++) {
            receiveFile(instructions, origName, i);
        }

        instructions.fileName = origName;

        if (removeAfter && receivedFiles != null) {
            receivedFiles.clear();
            receivedFiles = null;
        }

        reportVerbose(instructions, "done processing received");
    }

    /**
     * Decodes only the image header (inJustDecodeBounds), so no pixels are allocated, and returns
     * {width, height}. The result is {0, 0} when the path is empty, missing or unreadable, and
     * {-1, -1} when the stream is not a decodable image, since BitmapFactory reports a failed
     * decode that way.
     */
    public static int[] getImageDimensions(String path) {
        int[] result = new int[2];
        Uri srcUri = toUri(null, path);

        try {
            if(srcUri != null) {
                ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                InputStream in = resolver.openInputStream(srcUri);
                BitmapFactory.decodeStream(in, null, opts);
                in.close();
                result[0] = opts.outWidth;
                result[1] = opts.outHeight;
            }

        } catch (FileNotFoundException e) {
            logError("Could not access: ", path, e);
        } catch (IOException e) {
            logError("IO Failure accessing: ", path, e);
        }
        return result;
    }

    /**
     * Returns the duration in milliseconds read from the video's metadata, or a negative code: -3
     * when the path cannot be turned into a Uri, -2 when no file path can be resolved, and -1 when
     * reading the metadata fails. setDataSource is given a filesystem path, which is why the Uri
     * is resolved first.
     */
    public static long getVideoDuration(ImagePickerData instructions, String path) {
        reportVerbose(instructions, "Reading video duration for: " + path);
        long duration = -1;

        Uri srcUri = toUri(instructions, path);

        if (srcUri == null) {
            duration = -3;
        } else {
            String filepath = resolvePath(srcUri, DATA_COLUMN);

            if (!hasText(filepath)) {
                reportError(instructions, "Could not process path ", path);
                duration = -2;
            }
            else {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(filepath);
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    retriever.release();
                } catch (Exception e) {
                    reportError(instructions, "Could not retrieve video duration from ", path, e);
                }
            }
        }

        return duration;
    }

    public static void getVideoPreview(ImagePickerData instructions, String path) {
        getVideoPreview(instructions, path, -1);
    }

    /**
     * A negative timeUs takes the MINI_KIND thumbnail; otherwise the frame at timeUs microseconds
     * is read, with instructions.mode passed as the getFrameAtTime option. The frame then goes
     * through deliverBitmap like a picked image, and the callback is only called when a non-empty
     * path or status comes back.
     */
    public static void getVideoPreview(ImagePickerData instructions, String path, long timeUs) {
        reportVerbose(instructions, "Creating preview for " + path);
        Uri srcUri = toUri(instructions, path);

        if (srcUri != null) {
            String filepath = resolvePath(srcUri, DATA_COLUMN);

            if (!hasText(filepath)) {
                reportError(instructions, "Could not process path ", path);
            } else {
                Bitmap result = null;

                if (timeUs < 0) {
                    result = ThumbnailUtils.createVideoThumbnail(filepath, MediaStore.Images.Thumbnails.MINI_KIND);
                }
                else {
                    reportVerbose(instructions, "At ", timeUs);

                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(filepath);
                        result = retriever.getFrameAtTime(timeUs, instructions.mode);
                        retriever.release();
                    } catch (Exception e) {
                        reportError(instructions, "Attempt to read video frame at ", timeUs, " returned an error", e);
                    }
                }

                if (result == null) {
                    reportError(instructions, "Could not create a preview for ", path);
                } else {
                    // Passing the video Uri lets deliverBitmap name the output after the video
                    // when no fileName is set, and ensureExtension then appends the image
                    // extension: with compression at or above 0, "clip.mp4" becomes
                    // "clip.mp4.jpg".
                    path = deliverBitmap(instructions, srcUri, result);

                    if (hasText(path)) {
                        callUnity(instructions, instructions.callback, path);
                    }
                }
            }
        }
    }

    /**
     * Runs an existing file or content Uri through the same caching as a picked image and always
     * calls the callback, with "" when caching gives nothing. When the path cannot be resolved,
     * only toUri's error or warning is sent, and the callback is not called.
     */
    public static void openFile(ImagePickerData instructions, String path) {
        Uri srcUri = toUri(instructions, path);

        if (srcUri != null) {
            // cacheImage crops with BitmapRegionDecoder, which needs API level 10
            // (GINGERBREAD_MR1); on older versions only a warning is sent and processing still
            // continues.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1 && instructions.cropRect != null) {
                reportWarning(instructions, "Cropping not supported on this platform");
            }

            instructions.normalize();

            try {
                String output = cacheImage(instructions, srcUri);
                callUnity(instructions, instructions.callback, output != null ? output : "");
            } catch (Exception e) {
                reportError(instructions, "Error processing file: ", path, e);
            }
        }
    }

    /**
     * "content:" strings are parsed as they are; anything else is taken as a filesystem path that
     * must already exist. On empty or missing input it reports the problem and returns null.
     */
    private static Uri toUri(ImagePickerData instructions, String path) {
        Uri result = null;

        if (!hasText(path)) {
            reportError(instructions, "requested path string is null");
        }
        else if(path.startsWith("content:")) {
            result = Uri.parse(path);
        }
        else {
            File file = new File(path);

            if (!file.exists()) {
                reportWarning(instructions, "File does not exist: ", path);
            }
            else {
                result = Uri.fromFile(file);
            }
        }

        return result;
    }

	/**
	 * GL queries need a GL context that is current on the calling thread, such as Unity's render
	 * thread; if nothing writes the freshly allocated buffer, it reads back 0.
	 */
	public static int getMaxTextureSize() {
	    IntBuffer val = IntBuffer.allocate(1);
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, val);
        return val.get(0);
	}

    public static int getAndroidAPI() {
        return Build.VERSION.SDK_INT;
    }

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Window features must be requested before any content is set; each call reports whether
        // the feature was granted, and the indeterminate spinner is tried first.
        showProgress = requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS) || requestWindowFeature(Window.FEATURE_PROGRESS);

        Intent intent = getIntent();
        pickerData.fromExtras(intent);
        int request;

        if (pickerData.mode != 0) {
            request = pickerData.mode;
        }
        else if (pickerData.type.startsWith("image")) {
            request = 1;

            if (pickerData.bestFit) {
                request = 2;
            }
        }
        else {
            request = 3;
        }

        // At this point request is always nonzero (either the mode override or 1, 2 or 3), so this
        // trace is sent every time.
        if (request != 0) reportVerbose(pickerData, "Mode override: ", request);

        pickerCode = request;
        final String action = intent.getAction();

        // A saved state means the system recreated this Activity while the picker or camera it had
        // started was still open, so nothing is launched again and the result arrives through
        // onActivityResult.
        if (icicle != null) {
            reportVerbose(pickerData, "Resuming ImagePicker ", pickerData.fileName);
        } else if (Intent.ACTION_SEND.equals(action)) {
            logInfo("receiving single");
            Uri streamURI = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (streamURI != null) {
                logInfo("receiving file");

                if (receivedFiles == null)
                    receivedFiles = new ArrayList<>();

                receivedFiles.add(streamURI);
            }
            else {
                logInfo("receiving text");
                CharSequence subjectChars = intent.getCharSequenceExtra(Intent.EXTRA_SUBJECT);
                CharSequence textChars = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                String subject = null;
                String text = null;

                if(subjectChars != null) {
                    subject = subjectChars.toString();
                }

                if(textChars != null) {
                    text = textChars.toString();
                }

                if(text != null || subject != null) {
                    if (receivedTexts == null)
                        receivedTexts = new ArrayList<>();

                    receivedTexts.add(new String[]{text, subject});
                }
            }

            relaunchApp();
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            logInfo("receiving multiple");
            // An incoming file list is adopted as the stored list when none exists yet, otherwise
            // appended to it.
            ArrayList<Uri> streamURIs = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            if (streamURIs != null) {
                logInfo("receiving files");

                if (receivedFiles == null) {
                    receivedFiles = streamURIs;
                }
                else {
                    receivedFiles.addAll(streamURIs);
                }
            }
            else {
                ArrayList<CharSequence> subjects = intent.getCharSequenceArrayListExtra(Intent.EXTRA_SUBJECT);
                ArrayList<CharSequence> texts = intent.getCharSequenceArrayListExtra(Intent.EXTRA_TEXT);
                logInfo("receiving texts");

                if (receivedTexts == null)
                    receivedTexts = new ArrayList<>();

                // Texts and subjects are paired by position. Mismatched list lengths drop the
                // whole batch, and when only one list is present the other element of each pair is
                // null.
                if (subjects == null || texts == null || subjects.size() == texts.size()) {
                    for (int i = 0; i < (texts != null ? texts.size() : subjects != null ? subjects.size() : 0); i++) {
                        receivedTexts.add(new String[]{texts != null ? texts.get(i).toString() : null, subjects != null ? subjects.get(i).toString() : null});
                    }
                }
            }

            relaunchApp();
        } else if (ImagePickerData.SHOW_PICKER.equals(action)) {
            // With useDefault, the camera or a single picker is launched directly, using
            // ACTION_OPEN_DOCUMENT from KitKat on. launchCamera returns true only when it failed,
            // so this instance finishes at once only when the camera could not be started.
            if (pickerData.useDefault) {
                if (pickerData.showCamera) {
                    if (launchCamera(pickerCode, intent)) finish();
                } else {
                    Intent pickerIntent = createPickerIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

                    try {
                        startActivityForResult(pickerIntent, pickerCode);
                    } catch (Exception e) {
                        reportError(pickerData, "Failed to open picker dialog ", e);
                    }
                }
            } else {
                // Without useDefault, a chooser wraps a GET_CONTENT picker, and camera apps are
                // added to it as extra initial entries.
                Intent picker = createPickerIntent(false);
                picker = Intent.createChooser(picker, pickerData.dialog);

                if (pickerData.showCamera) {
                    String file = null;
                    Intent[] cameraIntents = null;

                    if (pickerData.type.startsWith("video")) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // Quality 1 asks the camera app for high-quality video; no output Uri is
                        // set, so the result comes back as the returned intent's data.
                        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        cameraIntents = resolveCameraIntents(cameraIntent, null);
                    } else {
                        file = outputFileName(pickerData);
                        Uri fileUri = createOutputUri(pickerData, file);
                        reportVerbose(pickerData, "Camera output : ", fileUri.toString());
                        // Puts the output Uri on this Activity's own intent under the "output"
                        // key, which onActivityResult falls back to through getIntent() when the
                        // camera returns no intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        cameraIntents = resolveCameraIntents(cameraIntent, fileUri);
                    }

                    // If no camera app resolves, the array is empty and the chooser shows only the
                    // pickers.
                    picker.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents);
                }

                try {
                    startActivityForResult(picker, pickerCode);
                } catch (Exception e) {
                    reportError(pickerData, "Failed to open picker dialog ", e);
                }
            }
        } else {
            logInfo("No response to: ", action);
        }
    }

	@Override
	public void onResume() {
		super.onResume();

		// Sends the messages that failed earlier because Unity's native library was not loaded,
		// then drops the queue.
		if (pendingMessages != null) {
            for (String[] msg : pendingMessages) {
                sendUnityMessage(msg[0], msg[1], msg[2]);
            }

            pendingMessages.clear();
            pendingMessages = null;
        }
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A code below 1000 means neither a result nor a reported cancel was sent, so the callback
        // gets "" and Unity always hears back. For example, a cancel with no callbackCancel leaves
        // the code at 1. Share launches also reach this, with whatever callback their extras
        // carried.
        if (pickerCode < 1000) {
            callUnity(pickerData, pickerData.callback, "");
        }
    }

	@SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		reportVerbose(pickerData, "onResult: ", Integer.toString(resultCode));

        // With no callbackCancel set, pickerCode stays unchanged, and onDestroy then sends "" to
        // the normal callback instead.
        if (resultCode == RESULT_CANCELED) {
            if (pickerData.callbackCancel != null) {
                pickerCode = 4000 + pickerCode;
                callUnity(pickerData, pickerData.callbackCancel, Integer.toString(pickerCode));
            }
        } else if (resultCode == RESULT_OK) {
            try {
                Uri resultUri = null;

                // For camera captures, and whenever no intent is returned, the Activity's own
                // launching intent is used; it carries the "output" Uri that onCreate or
                // launchCamera placed there.
                if (data == null || requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                    data = getIntent();
                    reportVerbose(pickerData, "Received a null Intent");

                    if (data == null) {
                        reportError(pickerData, "no information from source, failsafe failed. Aborting without result");
                        finish();
                        return;
                    } else {
                        reportWarning(pickerData, "no information from source, using failsafe");
                    }
                }

                if (showProgress) {
                    logInfo("displaying indeterminate progresbar");
                    setProgressBarIndeterminate(true);
                    setProgressBarIndeterminateVisibility(true);
                    setProgressBarVisibility(true);
                }

                if (data.hasExtra("output")) {
                    resultUri = data.getParcelableExtra("output");

                    // From Android N on, the output extra is a FileProvider content Uri; when a
                    // file Uri for the same capture was recorded in createOutputUri, that file Uri
                    // is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && cameraOutputFileUri != null) {
                        resultUri = cameraOutputFileUri;
                    }

                    reportVerbose(pickerData, "Extra result: ", resultUri);
                } else {
                    // A "data" extra is a bitmap returned inline by a camera app; it is delivered
                    // straight away, and with no source Uri deliverBitmap relies on fileName being
                    // set.
                    if (data.hasExtra("data")) {
                        Bitmap cameraBitmap = data.getParcelableExtra("data");
                        String result = deliverBitmap(pickerData, null, cameraBitmap);
                        pickerCode += 13370;
                        callUnity(pickerData, pickerData.callback, result != null ? result : "");

                        if (showProgress) {
                            setProgressBarIndeterminateVisibility(false);
                            setProgressBarVisibility(false);
                        }

                        finish();
                        return;
                    }

                    // With no data Uri, a multiple selection arrives as ClipData, and each item
                    // gets its own handleResultUri call. The callback therefore runs once per
                    // item, and each call adds another 1000 to pickerCode.
                    if (data.getData() == null) {
                        if(debug > 2) {
                            Bundle extras = data.getExtras();

                            if (extras != null) {
                                logInfo("Extra data:");

                                for (String key : extras.keySet()) {
                                    logInfo(key, " ", extras.get(key));
                                }
                            }
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ClipData clip = data.getClipData();

                            if (clip != null) {
                                ClipData.Item item;

                                for (int i = 0; i < clip.getItemCount(); i++) {
                                    item = clip.getItemAt(i);

                                    if (item != null) {
                                        handleResultUri(requestCode, item.getUri());
                                    }
                                }
                            }
                        }
                        else {
                            reportWarning(pickerData, "ImagePicker received no data");
                        }

                        finish();
                        return;
                    }

                    resultUri = data.getData();
                    reportVerbose(pickerData, "Data result: ", resultUri);
                }

                handleResultUri(requestCode, resultUri);
            } catch (Exception e) {
                reportError(pickerData, "ImagePicker received invalid data", e);
            }

            if (showProgress) {
                setProgressBarIndeterminateVisibility(false);
                setProgressBarVisibility(false);
            }
        }

        finish();
    }

    /**
     * The settings are copied onto the picker intent as extras too, before crop and multi-select
     * extras are added.
     */
    private Intent createPickerIntent(boolean useDocument) {
        Intent pickImageIntent = useDocument ? new Intent(Intent.ACTION_OPEN_DOCUMENT) : new Intent(Intent.ACTION_GET_CONTENT);
        pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        pickerData.toExtras(pickImageIntent);

        if (pickerData.crop) {
            applyCropExtras(pickImageIntent);
        }

        if (pickerData.selectMultiple) {
            pickImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        return pickImageIntent;
    }

    /**
     * Request modes 1 and 2 and camera captures are decoded and re-saved through cacheImage; any
     * other mode only resolves the Uri to a path. Adding 1000 marks the result as delivered, so
     * onDestroy sends nothing more, and a null path reaches Unity as "".
     */
    private void handleResultUri(int requestCode, Uri returnUri) throws Exception {
        String filepath = null;

        if (returnUri != null) {
            switch (requestCode) {
                case 1:
                case 2:
                case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                    filepath = cacheImage(pickerData, returnUri);
                    break;
                default:
                    filepath = resolvePath(returnUri, DATA_COLUMN);
                    break;
            }
        } else {
            filepath = null;
            reportWarning(pickerData, "ImagePicker received invalid input");
        }

        pickerCode = 1000 + pickerCode;
        callUnity(pickerData, pickerData.callback, filepath);
    }

    // Brings the app's own launcher activity back to the front after receiving shared content.
    private void relaunchApp() throws ActivityNotFoundException {
        // If the package has no launch intent, the calls on it throw, and the failure is only
        // logged; this instance finishes either way.
        try {
            String packageName = getPackageName();
            logInfo("Launching ", packageName);
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            logInfo("launchMain flags ", launchIntent.getFlags());
            // SINGLE_TOP hands the intent to an existing instance of the launcher activity when it
            // is on top, instead of stacking a new copy.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launchIntent);
        } catch (Exception e) {
            logError("Failed to lauch activity.", e);
        }

        finish();
    }

    /**
     * Returns true when the camera could not be started. Video capture keeps the given request
     * code, while image capture switches to CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE and records the
     * output Uri both on the camera intent and on data, so that onActivityResult can find it even
     * if the camera returns no intent.
     */
    private boolean launchCamera(int requestCode, Intent data) {
        boolean failed = true;

        int cameraCount = Camera.getNumberOfCameras();

        boolean hasCameraFlag = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

        int targetCode = requestCode;

        Intent cameraIntent;

        // Either a counted camera or the system feature flag is enough to attempt a launch.
        if (cameraCount > 0 || hasCameraFlag) {
            reportVerbose(pickerData, "Camera available: ", hasCameraFlag, " ", cameraCount);

            if (pickerData.type.startsWith("video")) {
                cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            } else {
                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String fileName = outputFileName(pickerData);
                Uri fileUri = createOutputUri(pickerData, fileName);

                reportVerbose(pickerData, "Camera output:", fileUri.toString());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                applyCropExtras(cameraIntent);

                data.putExtra("output", fileUri);
                targetCode = CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE;
            }

            try {
                startActivityForResult(cameraIntent, targetCode);
                failed = false;
            } catch (Exception e) {
                reportError(pickerData, "Default camera could not be launched: ", e);
            }
        } else {
            reportError(pickerData, "This device has no camera!");
        }

        return failed;
    }

    /**
     * Adds crop extras (square aspect, output size maxW by maxH, no inline data) only when crop is
     * set; these are extras that crop-capable camera or gallery apps may honour. Compression above
     * 0 asks for JPEG, otherwise PNG.
     */
    private void applyCropExtras(Intent pickerIntent) {
        if (pickerData.crop) {
            pickerIntent.putExtra("crop", true);
            pickerIntent.putExtra("outputX", pickerData.maxW);
            pickerIntent.putExtra("outputY", pickerData.maxH);
            pickerIntent.putExtra("aspectX", 1.0D);
            pickerIntent.putExtra("aspectY", 1.0D);
            pickerIntent.putExtra("return-data", false);

            if (pickerData.compression > 0) {
                pickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            }
            else {
                pickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            }
        }
    }

    /**
     * Turns each activity that handles the capture intent into an explicit intent, suitable as a
     * chooser initial entry. When an output Uri is given, each intent also gets that Uri, a write
     * grant and the crop extras.
     */
    private Intent[] resolveCameraIntents(Intent cameraIntent, Uri fileUri) {
        ArrayList<ResolveInfo> activityList = new ArrayList<>(getPackageManager().queryIntentActivities(cameraIntent, 0));
        ArrayList<Intent> outputList = new ArrayList<>(activityList.size());
        Intent intentTarget;

        for (ResolveInfo ri : activityList) {
            String packageName = ri.activityInfo.packageName;

            intentTarget = new Intent(cameraIntent);
            intentTarget.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            intentTarget.setPackage(packageName);

            if (fileUri != null) {
                intentTarget.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intentTarget.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                applyCropExtras(intentTarget);
            }

            outputList.add(intentTarget);
        }

        return outputList.toArray(new Intent[0]);
    }

    /**
     * Without a fileName, the name is built from the current time as "IMG-" plus day, month, year,
     * 12-hour time and milliseconds, followed by .mp4 or .jpg. A given image name goes through
     * ensureExtension, with a negative compression replaced by 90, so "shot" with compression -1
     * becomes "shot.jpg" rather than a PNG name.
     */
    private static String outputFileName(ImagePickerData pickerData) {
        String fName;

        if (!hasText(pickerData.fileName)) {
            fName = "IMG-" + (new SimpleDateFormat("ddMMyy-hhmmss-SSS")).format(new Date());

            if (pickerData.type.startsWith("video")) {
                fName += ".mp4";
            } else {
                fName += ".jpg";
            }
        } else if (!pickerData.type.startsWith("video")) {
            int compression = pickerData.compression >= 0 ? pickerData.compression : 90;
            fName = ensureExtension(compression, pickerData.fileName);
        } else {
            fName = !pickerData.fileName.endsWith(".mp4") ? pickerData.fileName + ".mp4" : pickerData.fileName;
        }

        return fName;
    }

    /**
     * Places the file in the public Pictures directory (under fileSubDir if set). Before N a file
     * Uri is returned; from N on, a FileProvider Uri with authority
     * "<package>.ImagePicker.fileprovider" is returned, and the matching file Uri is kept in
     * cameraOutputFileUri.
     */
    private static Uri createOutputUri(ImagePickerData pickerData, String fileName) {
        File output = new File(picturesSubDir(pickerData.fileSubDir), fileName);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(output);
        } else {
            cameraOutputFileUri = Uri.fromFile(output);

            return FileProvider.getUriForFile(UnityPlayer.currentActivity,
                    joinMessages(UnityPlayer.currentActivity.getPackageName(),
                            ".ImagePicker.fileprovider"),
                    output);
        }
    }

    /**
     * Shared across instances; it holds the file Uri of the most recent N-or-later camera output
     * and is read by onActivityResult.
     */
    private static Uri cameraOutputFileUri;

    private static File picturesSubDir(String subdir){
        return ensureDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subdir);
    }

    /**
     * The result of mkdirs is not checked here; saveBitmap checks exists() on the returned
     * directory.
     */
    private static File ensureDirectory(File parent, String subdir) {
        if (hasText(subdir)) {
            parent = new File(parent, subdir);
        }

        parent.mkdirs();

        return parent;
    }

    /**
     * Also creates the public Pictures directory if it is missing.
     */
    public static String getExternalDir() {
        if(debug > 2) {
            logInfo("Storage State: ", Environment.getExternalStorageState());
        }

        return picturesSubDir(null).getPath();
    }

    public static String getFileDir() {
        return UnityPlayer.currentActivity.getFilesDir().getPath();
    }

    public static String getFileDir(String subdir) {
        return ensureDirectory(UnityPlayer.currentActivity.getFilesDir(), subdir).getPath();
    }

    public static String getAppDir() {
        return UnityPlayer.currentActivity.getDir("", MODE_PRIVATE).getPath();
    }

    public static String getAppDir(String subDir) {
        return ensureDirectory(UnityPlayer.currentActivity.getDir("", MODE_PRIVATE), subDir).getPath();
    }

    public static String getPicturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * Log threshold: above 0 logs errors, above 1 warnings, above 2 info and traces, above 3 also
     * prints exception stack traces.
     */
    public static int debug = 0;

    /**
     * File Uris give their path directly. Content Uris are queried for the given columns, and the
     * first non-null value is used; when none is found, the Uri string is returned undecoded, and
     * an unknown scheme returns null. The result is then decoded twice as a Uri and once as URL
     * form, so "%2520" becomes "%20", then " ", and URLDecoder also turns "+" into a space.
     */
    private static String resolvePath(Uri uri, String[] column) {
        String filePath = null;
        String scheme = uri.getScheme();

        if (scheme.equals("file")) {
            filePath = uri.getPath();
        } else if (scheme.equals("content")) {
            ContentResolver cr = UnityPlayer.currentActivity.getContentResolver();
            // Document-style Uris end in "type:id", for example "image:42", which adds the filter
            // "_id=?" with "42"; a segment with no colon queries the Uri without a filter.
            String[] segments = uri.getLastPathSegment().split(":");
            String where = segments.length < 2 ? null : MediaStore.Images.Media._ID + "=?";
            String[] whereArgs = segments.length < 2 ? null : new String[] { segments[1] };

            if (where != null) logInfo("ID for content: ", segments[1]);

            Cursor cursor = cr.query(uri, column, where, whereArgs, null);

            String[] cursorData = null;

            if (cursor == null || !cursor.moveToFirst()) {
                logError("Cursor failed to resolve for ", uri);
            } else {
                cursorData = new String[column.length];

                for (int i = 0; i < column.length; i++) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider
                    // lacks a requested column, and that exception leaves this method.
                    cursorData[i] = cursor.getString(cursor.getColumnIndexOrThrow(column[i]));
                }

                cursor.close();
            }

            if (cursorData == null) {
                logError("failed to resolve ", uri);
                return null;
            }

            for (int i = 0; i < column.length; i++) {
                if (cursorData[i] != null) {
                    filePath = cursorData[i];
                    break;
                }
            }

            if (filePath == null) {
                logInfo("No alternative path was found for: ", uri);
                return uri.toString();
            }

            logInfo(uri, " resolved to: ", filePath);
        } else {
            logInfo("Unknown Uri scheme ", uri);
            return null;
        }

        try {
			filePath = URLDecoder.decode(Uri.decode(Uri.decode(filePath)), "UTF-8");
            logInfo("to ", filePath);
        } catch (UnsupportedEncodingException e) {
            if (debug > 0) logError("Failed to decode ", filePath, e);
            filePath = null;
        }

        return filePath;
    }

    /**
     * Decodes the image so it fits within maxW by maxH (or the crop rectangle within those
     * bounds), applies orientation, and hands the bitmap to deliverBitmap. Example with a
     * 4000x3000 source and 1024x1024 bounds: sampling doubles to 4, giving 1000x750. Without
     * bestFit that is the result; with bestFit the sample drops back to 2 (2000x1500), and the
     * exact scaling below gives 1024x768. Returns null when nothing could be produced.
     */
    private static String cacheImage(ImagePickerData pickerData, Uri bitmapUri) {
        Bitmap savedBitmap = null;
        String filePath = null;

        try {
            reportVerbose(pickerData, "Processing: ", bitmapUri);
            ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the header; a non-image gives no positive size, so no
            // decode happens, and the non-image branch further down applies.
            opts.inJustDecodeBounds = true;

            InputStream in = resolver.openInputStream(bitmapUri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();

            if (opts.outHeight > 0 && opts.outWidth > 0) {
                in = resolver.openInputStream(bitmapUri);

                reportVerbose(pickerData, "Source ", opts.outMimeType, " h:", opts.outHeight, " w:", opts.outWidth);

                opts.inSampleSize = 1;

				if (pickerData.cropRect != null) {
					int cropH = pickerData.cropRect.height();
					int cropW = pickerData.cropRect.width();

					// The sample size grows in powers of two because BitmapFactory rounds other
					// sample values down to a power of two.
					while ((cropH / opts.inSampleSize) > pickerData.maxH || (cropW / opts.inSampleSize) > pickerData.maxW) {
						opts.inSampleSize = opts.inSampleSize << 1;
					}
				}
				else {
					while ((opts.outHeight / opts.inSampleSize) > pickerData.maxH || (opts.outWidth / opts.inSampleSize) > pickerData.maxW) {
						opts.inSampleSize = opts.inSampleSize << 1;
					}
				}

                opts.inPurgeable = false;
                opts.inJustDecodeBounds = false;

                boolean skipFurtherScaling = false;

                // A sample size of 1 means the source already fits; without bestFit the
                // power-of-two result is accepted as it is; with bestFit and an inexact fit,
                // decoding is done at the previous, larger size and scaled exactly afterwards.
                if (opts.inSampleSize == 1) {
                    reportVerbose(pickerData, "Image is below requested size, no scaling required");
                    skipFurtherScaling = true;
                } else if (!pickerData.bestFit) {
                    reportVerbose(pickerData, "Scale down 1 : ", opts.inSampleSize);
                    skipFurtherScaling = true;
                } else if (pickerData.maxH != (opts.outHeight / opts.inSampleSize)
                        || pickerData.maxW != (opts.outWidth / opts.inSampleSize)) {
                    opts.inSampleSize = opts.inSampleSize >> 1;
                } else {
                    reportVerbose(pickerData, "Scale matches perfectly");
                    skipFurtherScaling = true;
                }

                reportVerbose(pickerData, "Best fit 1 : ", opts.inSampleSize,
                        " h:", opts.outHeight / opts.inSampleSize, " w:", opts.outWidth / opts.inSampleSize);

				if(pickerData.cropRect != null)
				{
					// The region decoder reads the second stream and applies the same sample size
					// to the crop rectangle.
					BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(in, false);
					savedBitmap = regionDecoder.decodeRegion(pickerData.cropRect, opts);
					regionDecoder.recycle();
				}
                else
				{
					savedBitmap = BitmapFactory.decodeStream(in, null, opts);
				}

                in.close();

                if (skipFurtherScaling == false) {
                    ImageSize original = new ImageSize(savedBitmap.getWidth(), savedBitmap.getHeight());
                    ImageSize bounds = new ImageSize(pickerData.maxW, pickerData.maxH);
                    ImageSize result = new ImageSize(original.width, original.height);

                    // Fits width first and then height, keeping the aspect ratio with integer
                    // maths: a 2000x1500 bitmap in 1024x1024 bounds gives width 1024 and height
                    // 1024*1500/2000 = 768, which already fits in height.
                    if (original.width > bounds.width) {
                        result.width = bounds.width;
                        result.height = (result.width * original.height) / original.width;
                    }

                    if (result.height > bounds.height) {
                        result.height = bounds.height;
                        result.width = (result.height * original.width) / original.height;
                    }

                    reportVerbose(pickerData, "Best fit 2 : h:", result.height, " w: ", result.width);
                    Bitmap newBitmap = Bitmap.createScaledBitmap(savedBitmap, result.width, result.height, true);

                    // createScaledBitmap can return the same bitmap when the size is unchanged,
                    // and recycling it then would destroy the result.
                    if (savedBitmap != newBitmap) {
                        savedBitmap.recycle();
                        savedBitmap = newBitmap;
                    }
                }
            }

            // The media provider's orientation column, in degrees, is tried first; when it exists
            // the bitmap is rotated by that value and delivered, skipping EXIF.
            if (savedBitmap != null) {
                //Get original rotation
                ContentResolver contentResolver = UnityPlayer.currentActivity.getContentResolver();
                String[] contentResolverParams = {MediaStore.Images.ImageColumns.ORIENTATION};
                Cursor cursor = contentResolver.query(bitmapUri, contentResolverParams, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int orientationColumnIndex = cursor.getColumnIndex(contentResolverParams[0]);
                    int rotation = orientationColumnIndex == -1 ? -1 : cursor.getInt(orientationColumnIndex);
                    cursor.close();

                    //If the rotation was set by content
                    if (rotation != -1) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        reportVerbose(pickerData, "Content rotation =", rotation);
                        Bitmap newBitmap = Bitmap.createBitmap(savedBitmap, 0, 0, savedBitmap.getWidth(), savedBitmap.getHeight(), matrix, true);

                        if (newBitmap != savedBitmap) {
                            savedBitmap.recycle();
                            savedBitmap = newBitmap;
                        }

                        return deliverBitmap(pickerData, bitmapUri, savedBitmap);
                    }
                }

                int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                try {
                    // The EXIF path comes from the Uri's path, which names a real file only for
                    // file Uris; when reading fails the orientation stays normal.
                    ExifInterface exif = new ExifInterface(bitmapUri.getPath());
                    exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (IOException e) {
                    reportVerbose(pickerData, "No exif for ", bitmapUri);
                }
                reportVerbose(pickerData, "Exif rotation =", exifOrientation);
                savedBitmap = rotateBitmap(savedBitmap, exifOrientation, pickerData);
                return deliverBitmap(pickerData, bitmapUri, savedBitmap);
            }

            // Non-image types such as video are returned as a resolved path instead of a decoded
            // picture.
            if (!pickerData.type.startsWith("image/")) {
                reportVerbose(pickerData, "Returning raw filepath as it is not a valid image");
                return resolvePath(bitmapUri, DATA_COLUMN);
            }
        } catch (Exception e) {
            reportError(pickerData, "Error Processing: ", e);
        }

        // Reached when an image type decoded to nothing or an exception was caught; filePath is
        // never assigned, so this returns null.
        reportWarning(pickerData, "Caching: ", bitmapUri, " : Failed, not an image?");

        return filePath;
    }

    /**
     * A positive textureID uploads the bitmap into that GL texture and returns a status string;
     * otherwise the bitmap is saved as a file and the file path is returned. Android bitmap rows
     * run top-down while GL texture rows start at the bottom, so the bitmap is flipped first. GL
     * calls need the texture's context to be current on the calling thread.
     */
    private static String deliverBitmap(ImagePickerData pickerData, Uri original, Bitmap decodedBitmap) {
        String result = null;

        if (pickerData.textureID > 0) {
            try {
                reportVerbose(pickerData, "Result through native texture ", pickerData.textureID);
                decodedBitmap = rotateBitmap(decodedBitmap, ExifInterface.ORIENTATION_FLIP_VERTICAL, pickerData);
                reportVerbose(pickerData, "flush: ", GLES20.glGetError());

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pickerData.textureID);
                reportVerbose(pickerData, "glbind: ", GLES20.glGetError());
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                reportVerbose(pickerData, "min: ", GLES20.glGetError());
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                reportVerbose(pickerData, "mag: ", GLES20.glGetError());
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                reportVerbose(pickerData, "wrap s: ", GLES20.glGetError());
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                reportVerbose(pickerData, "wrap t: ", GLES20.glGetError());
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, decodedBitmap, 0);
                reportVerbose(pickerData, "native said: ", GLES20.glGetError());
                decodedBitmap.recycle();
                result = "GLES20 Texture updated";
            } catch (Exception e) {
                reportError(pickerData, "Failed to set nativetexture", e);
                result = "GLES20 Texture failed";
            }
        } else {
            String fileName = pickerData.fileName;

            if (fileName != null) {
                reportVerbose(pickerData, "to : ", fileName);
            } else {
                // Without a fileName, the source's file path, title or display name is reduced to
                // its last segment and used as the output name.
                fileName = resolvePath(original, DISPLAY_COLUMNS);

                if (fileName != null) {
                    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                }
            }

            result = saveBitmap(pickerData, fileName, decodedBitmap);
        }

        return result;
    }

    /**
     * Maps an EXIF orientation value to a matrix: 180 degrees is done by mirroring both axes, and
     * transpose and transverse rotate and then mirror vertically. When a new bitmap is created,
     * the source is recycled, so callers must use only the returned bitmap.
     */
    private static Bitmap rotateBitmap(Bitmap src, int rotation, ImagePickerData pickerData) {
        Matrix matrix = new Matrix();

        switch (rotation) {
            case ExifInterface.ORIENTATION_NORMAL://1
            case ExifInterface.ORIENTATION_UNDEFINED://0
                reportVerbose(pickerData, "no rotation");
                return src;

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL://2
                reportVerbose(pickerData, "FLIP HORIZONTAL");
                matrix.postScale(-1, 1);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180://3
                reportVerbose(pickerData, "ROTATE 180");
                matrix.postScale(-1, -1);
                break;

            case ExifInterface.ORIENTATION_FLIP_VERTICAL: //4
                reportVerbose(pickerData, "FLIP VERTICAL");
                matrix.postScale(1, -1);
                break;

            case ExifInterface.ORIENTATION_TRANSPOSE: //5
                reportVerbose(pickerData, "TRANSPOSE");
                matrix.postRotate(90);
                matrix.postScale(1, -1);
                break;

            case ExifInterface.ORIENTATION_ROTATE_90: //6
                reportVerbose(pickerData, "ROTATE 90");
                matrix.postRotate(90);
                break;

            case ExifInterface.ORIENTATION_TRANSVERSE: //7
                reportVerbose(pickerData, "TRANSVERSE");
                matrix.postRotate(270);
                matrix.postScale(1, -1);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270: //8
                reportVerbose(pickerData, "ROTATE 270");
                matrix.postRotate(270);
                break;

            default:
                reportWarning(pickerData, "Unknown rotation");
                return src;
        }

        Bitmap newBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        if (newBitmap != src) {
            src.recycle();
            src = newBitmap;
        }

        return src;
    }

    /**
     * The suffix check ignores case, so "a.PNG" with a negative compression is kept as it is,
     * while "a.png" with compression 80 becomes "a.png.jpg".
     */
    private static String ensureExtension(int compression, String fileName) {
        String imagePath = fileName;
        String suffix = fileName.toLowerCase();

        if (compression < 0) {
            if (suffix.endsWith(".png") == false) {
                imagePath = imagePath + ".png";
            }
        } else if (suffix.endsWith(".jpg") == false && suffix.endsWith(".jpeg") == false) {
            imagePath = imagePath + ".jpg";
        }

        return imagePath;
    }


    /**
     * Writes the bitmap into the app's files directory (under fileSubDir if set) and returns the
     * full path, or null on failure. Compression at or above 0 is used as the JPEG quality (0 to
     * 100); a negative value writes PNG, where the quality argument has no effect. The bitmap is
     * recycled after a successful write.
     */
    private static String saveBitmap(ImagePickerData pickerData, String fileName, Bitmap savedBitmap) {
        String imagePath = ensureExtension(pickerData.compression, fileName);

        File filesDir = ensureDirectory(UnityPlayer.currentActivity.getFilesDir(), pickerData.fileSubDir);
        File file = new File(filesDir, imagePath);
        imagePath = file.getPath();
        reportVerbose(pickerData, "Caching to: ", imagePath);

        // Detects the case where ensureDirectory could not create the folder.
        if (!filesDir.exists()) {
            reportError(pickerData, "Error: No permissions to path: ", filesDir);
            imagePath = null;
        } else if (savedBitmap == null) {
            reportWarning(pickerData, "savePicture image parsing error");
            imagePath = null;
        } else {
            try {
                FileOutputStream out = new FileOutputStream(file);

                if (pickerData.compression >= 0) {
                    int factor = pickerData.compression; // use value of 0-100

                    savedBitmap.compress(Bitmap.CompressFormat.JPEG, factor, out);
                } else
                    savedBitmap.compress(Bitmap.CompressFormat.PNG, 0, out);

                savedBitmap.recycle();
                out.close();
            } catch (Exception e) {
                reportError(pickerData, "Error occurred while saving image", e);
                imagePath = null;
            }
        }

        return imagePath;
    }

    /**
     * Inserts a MediaStore image row that points at an existing file through the file path column.
     * The return value is the path part of the new row's content Uri, not the file path, or null
     * on failure.
     */
    public static String addImageToGallery(String filePath, String title, String description) {
        String path = null;

        try {
            ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
            values.put(MediaStore.MediaColumns.DATA, filePath);
            Uri rawURI = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            logInfo("Added to Gallery: ", filePath);
            path = rawURI.getPath();
        } catch (Exception e) {
            logError("Could not add ", filePath, " to the Gallery: ", e);
        }

        return path;
    }

    /**
     * With no settings object, nothing is sent.
     */
    private static void callUnity(ImagePickerData pickerData, String callback, String message) {
        if (pickerData != null) {
            reportVerbose(pickerData, "Call Unity ", pickerData.gameobj, ".", callback, ": ", message);

            sendUnityMessage(pickerData.gameobj, callback, message);
        }
    }

    /**
     * Both object and method must be non-empty, otherwise the message is only logged.
     * UnsatisfiedLinkError means Unity's native library is not loaded yet, so the message is
     * queued for onResume; a null message is stored as null and only becomes "" when it is sent.
     */
    private static void sendUnityMessage(String obj, String callback, String message) {
        if (hasText(obj) && hasText(callback)) {
            try {
                UnityPlayer.UnitySendMessage(obj, callback, message != null ? message : "");
            } catch(UnsatisfiedLinkError e) {
                logWarning("Delaying message to onResume as library is not loaded.");

                if(pendingMessages == null) {
                    pendingMessages = new ArrayList<>();
                }

                pendingMessages.add(new String[]{obj, callback, message});
            } catch (Exception e) {
                logError("Could not communicate with Scene ", e);
            }
        } else {
            logInfo(message);
        }
    }

    /**
     * Sends to callbackError when set and always logs as well; reportWarning works the same way,
     * while reportVerbose either sends or logs, but never both.
     */
    private static void reportError(ImagePickerData pickerData, Object... toJoin) {
        if (pickerData != null && hasText(pickerData.callbackError)) {
            sendUnityMessage(pickerData.gameobj, pickerData.callbackError, joinMessages(toJoin));
        }

        logError(toJoin);
    }

    /**
     * Stack traces are printed only for arguments that are Exceptions, and only when debug is
     * above 3.
     */
    private static void logError(Object... toJoin) {
        if (debug > 0) {
            Log.e(LOG_TAG, joinMessages(toJoin));

            if (debug > 3) {
                for (Object item : toJoin) {
                    if (item != null) {
                        if (item instanceof Exception) {
                            Exception e = (Exception) (item);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static void reportWarning(ImagePickerData pickerData, Object... toJoin) {
        if (pickerData != null && hasText(pickerData.callbackWarning)) {
            sendUnityMessage(pickerData.gameobj, pickerData.callbackWarning, joinMessages(toJoin));
        }

        logWarning(toJoin);
    }

    private static void logWarning(Object... toJoin) {
        if (debug > 1) Log.w(LOG_TAG, joinMessages(toJoin));
    }

    private static void reportVerbose(ImagePickerData pickerData, Object... toJoin) {
        if (pickerData != null && hasText(pickerData.callbackVerbose)) {
            sendUnityMessage(pickerData.gameobj, pickerData.callbackVerbose, joinMessages(toJoin));
        }
        else {
            logInfo(toJoin);
        }
    }

    private static void logInfo(Object... toJoin) {
        if (debug > 2) {
            Log.i(LOG_TAG, joinMessages(toJoin));
        }
    }

    private static boolean hasText(String value) {
        return value != null && value.length() > 0;
    }

	/**
	 * Concatenates the parts without separators: ("index: ", 3, " was invalid") gives "index: 3
	 * was invalid". A null part becomes " NULL ", and an exception contributes a space plus its
	 * message.
	 */
	private static String joinMessages(Object... toJoin) {
        StringBuilder message = new StringBuilder();

        for (Object item : toJoin) {
            if (item == null) {
                message.append(" NULL ");
            }
            else if(item instanceof Exception) {
                Exception value = (Exception)item;
				message.append(" " + value.getMessage());
            }
			else {
				message.append(item.toString());
			}
        }

        return message.toString();
    }
}
