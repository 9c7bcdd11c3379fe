/*
 * Robolectric tests of ImagePicker's bridge to Unity: picking an image through a chooser,
 * cancelling, measuring images and videos, sharing files and text out, and receiving what other
 * apps share in. Each test drives ImagePicker through its static calls or by building its activity
 * from an intent. It then reads what reached Unity from UnityPlayer.sentMessages, whose entries
 * are game object, method and payload. setUp installs a fresh activity and empties that list, so
 * every test counts messages from zero. The photo helper makes a landscape JPEG marked to be
 * turned a quarter, so the asserted sizes show both scaling and rotation.
 */
package com.MidaTra.Plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics lets Bitmap compress and decode real pixels, which the size assertions depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {
	private Activity activity;

	@Before
	public void setUp() {
		// Intents started by ImagePicker's static calls are read from this activity's shadow,
		// which is why it is installed as UnityPlayer.currentActivity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		UnityPlayer.sentMessages.clear();
	}

	/** A 200x100 JPEG whose EXIF says "turn 90 degrees". */
	private File photo() throws Exception {
		File file = new File(activity.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		// Orientation 90 means the 200x100 picture should be shown as a 100x200 portrait.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		return file;
	}

	private ImagePickerData data() {
		ImagePickerData data = new ImagePickerData();
		data.gameobj = "Picker";
		data.callback = "OnPicked";
		data.callbackCancel = "OnCancel";
		// A 64x64 bound: the turned 100x200 photo fits it as 32x64 when scaled to best fit.
		data.maxW = 64;
		data.maxH = 64;
		return data;
	}

	private String[] lastMessage() {
		// The most recent message; this throws if nothing was sent.
		return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
	}

	private void assertSavedAs(String name, String path) throws Exception {
		// Canonical paths, so a symlinked or relative files directory still compares equal.
		assertEquals(new File(activity.getFilesDir(), name).getCanonicalPath(), new File(path).getCanonicalPath());
	}

	private ImagePicker openPicker(ImagePickerData data) {
		ImagePicker.selectImage(data);
		// selectImage is expected to start ImagePicker with this action; building the activity
		// from the captured intent plays the system's part.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("MidaTra.ImagePicker.Select", started.getAction());
		return Robolectric.buildActivity(ImagePicker.class, started).create().get();
	}

	@Test
	public void pickedImageIsScaledTurnedSavedAndSentToUnity() throws Exception {
		File photo = photo();
		ImagePickerData data = data();
		data.bestFit = true;
		data.fileName = "avatar";
		ImagePicker picker = openPicker(data);
		// The picker's first step is a chooser started for a result.
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		// Feeding a file Uri back as the chooser's result starts the scale, turn and save.
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		assertEquals("OnPicked", lastMessage()[1]);
		assertSavedAs("avatar.jpg", lastMessage()[2]);
		Bitmap saved = BitmapFactory.decodeFile(lastMessage()[2]);
		// 200x100 turned to 100x200, then scaled by 64/200 to fit 64x64, gives 32 wide and 64
		// high.
		assertEquals(32, saved.getWidth());
		assertEquals(64, saved.getHeight());

		// through a file provider, whose answer holds no orientation column
		File shared = new File(ImagePicker.getFileDir("shared"), "pic.jpg");
		// The copy keeps the EXIF turn, so only the kind of Uri differs from the first pick.
		Files.copy(photo.toPath(), shared.toPath());
		picker = openPicker(data);
		chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.gs5.auvng.fileprovider/files/shared/pic.jpg")));
		assertEquals("OnPicked", lastMessage()[1]);
		// A width of 64 matches the 200x100 image fitted to 64x32 without the turn, so this path
		// expects no rotation.
		assertEquals(64, BitmapFactory.decodeFile(lastMessage()[2]).getWidth());
	}

	@Test
	public void cancelGoesToCancelCallbackOnly() {
		ImagePicker picker = openPicker(data());
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Cancelling finishes the picker; onDestroy is called by hand to check that it sends
		// nothing more.
		assertTrue(picker.isFinishing());
		picker.onDestroy();
		assertEquals(1, UnityPlayer.sentMessages.size());
		// Only the cancel callback fires, with 4001 as its payload; the success callback never
		// does.
		assertArrayEquals(new String[]{"Picker", "OnCancel", "4001"}, lastMessage());
	}

	@Test
	public void mediaHelpersMeasureAndReportErrors() throws Exception {
		File photo = photo();
		// Dimensions are read as stored, 200x100, without the EXIF turn.
		assertArrayEquals(new int[]{200, 100}, ImagePicker.getImageDimensions(photo.getPath()));

		ImagePickerData data = data();
		// openFile without bestFit goes through the same callback; its expected 25x50 differs from
		// the 32x64 best fit.
		ImagePicker.openFile(data, photo.getPath());
		Bitmap saved = BitmapFactory.decodeFile(lastMessage()[2]);
		assertEquals(25, saved.getWidth());
		assertEquals(50, saved.getHeight());

		// The shadow answers this path with a 1500 ms duration, so the JPEG is reported as a 1.5
		// second video.
		ShadowMediaMetadataRetriever.addMetadata(photo.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
		assertEquals(1500, ImagePicker.getVideoDuration(data, photo.getPath()));
		File notVideo = new File(activity.getCacheDir(), "note.txt");
		notVideo.createNewFile();
		// The expected error codes: -1 for an existing file with no duration, -2 for a content Uri
		// that can't be opened, -3 for a missing path.
		assertEquals(-1, ImagePicker.getVideoDuration(data, notVideo.getPath()));
		assertEquals(-2, ImagePicker.getVideoDuration(data, "content://nowhere/video/7"));
		assertEquals(-3, ImagePicker.getVideoDuration(data, "/no/such/file.mp4"));
	}

	@Test
	public void shareFileAndTextThroughChooserOrOneApp() throws Exception {
		File file = new File(ImagePicker.getFileDir("shared"), "pic.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[]{1, 2, 3});
		}
		// The ACTION_SEND comes wrapped in a chooser, its type taken from the .png extension and
		// its stream a file-provider Uri under the shared directory.
		ImagePicker.shareFile(file.getPath(), "Share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.gs5.auvng.fileprovider/files/shared/pic.png", uri.toString());
		// Reading through the Uri proves the provider serves the file: exactly the 3 bytes
		// written.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			assertEquals(3, in.read(new byte[8]));
		}

		// shareFileWithApp targets one package directly and grants read permission on the Uri.
		ImagePicker.shareFileWithApp(file.getPath(), "com.example.chat");
		send = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.chat", send.getPackage());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// Text goes as text/plain with the text and subject extras.
		ImagePicker.shareTextWithApp("hello", "greeting", "com.example.chat");
		send = shadowOf(activity).getNextStartedActivity();
		assertEquals("text/plain", send.getType());
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("greeting", send.getStringExtra(Intent.EXTRA_SUBJECT));

		assertTrue(Arrays.asList(ImagePicker.getShareApps("image/*")).contains(activity.getPackageName()));
	}

	@Test
	public void receivesFilesAndTextsSharedByOtherApps() throws Exception {
		File photo = photo();
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		// The manifest must route image shares to ImagePicker, or other apps could not reach it.
		assertEquals(ImagePicker.class.getName(), activity.getPackageManager().resolveActivity(send, 0).activityInfo.name);
		// Creating the activity from a share intent is enough to queue what it carries.
		Robolectric.buildActivity(ImagePicker.class, send).create();
		ArrayList<CharSequence> texts = new ArrayList<CharSequence>(Arrays.asList("a", "b"));
		ArrayList<CharSequence> subjects = new ArrayList<CharSequence>(Arrays.asList("sa", "sb"));
		// Parallel text and subject lists queue one text entry per index.
		Robolectric.buildActivity(ImagePicker.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
				.putCharSequenceArrayListExtra(Intent.EXTRA_TEXT, texts)
				.putCharSequenceArrayListExtra(Intent.EXTRA_SUBJECT, subjects)).create();

		assertEquals(1, ImagePicker.getReceivedCount());
		assertEquals(photo.getPath(), ImagePicker.getReceivedPath(0));
		assertEquals(2, ImagePicker.getReceivedTextCount());
		// Entry 1 pairs the second text with the second subject.
		assertArrayEquals(new String[]{"b", "sb"}, ImagePicker.getReceivedText(1));

		ImagePickerData data = data();
		// With removeReceived, the entry is dropped once delivered; the payload is "index|saved
		// path", and the file keeps its own name.
		data.removeReceived = true;
		ImagePicker.receiveFile(data, 0);
		assertEquals("0", lastMessage()[2].split("\\|")[0]);
		assertSavedAs("photo.jpg", lastMessage()[2].split("\\|")[1]);
		assertEquals(0, ImagePicker.getReceivedCount());
		// With these arguments both queued texts are removed.
		ImagePicker.removeReceivedTextEntry(0, 2);
		assertEquals(0, ImagePicker.getReceivedTextCount());

		// texts without subjects
		Robolectric.buildActivity(ImagePicker.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
				.putCharSequenceArrayListExtra(Intent.EXTRA_TEXT, texts)).create();
		// Without a subject list, the subject slot is null.
		assertArrayEquals(new String[]{"b", null}, ImagePicker.getReceivedText(1));
		ImagePicker.removeReceivedTextEntry(0, 2);

		// a gallery's content Uri whose provider answers no orientation query
		Uri picked = Uri.parse("content://com.example.gallery/images/5");
		byte[] jpeg = Files.readAllBytes(photo.toPath());
		// The resolver serves the JPEG's bytes for this Uri but answers no query, so no
		// orientation is known.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
		data.fileName = "shared";
		Robolectric.buildActivity(ImagePicker.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, picked)).create();
		// receiveAllFiles delivers every queued file and empties the queue.
		ImagePicker.receiveAllFiles(data);
		// Width 50 matches the unturned 200x100 scaled as in openFile's 25x50 case.
		assertEquals(50, BitmapFactory.decodeFile(lastMessage()[2].split("\\|")[1]).getWidth());
		assertEquals(0, ImagePicker.getReceivedCount());
		// nothing left to receive
		UnityPlayer.sentMessages.clear();
		// With nothing queued, receiveAllFiles sends no message at all.
		ImagePicker.receiveAllFiles(data);
		assertTrue(UnityPlayer.sentMessages.isEmpty());
	}
}
