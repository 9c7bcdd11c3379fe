/*
 * Hosts the Unity player as the app's main activity and links it to Android services. Lifecycle,
 * key, focus and configuration events are forwarded to UnityPlayer and the SDK plugin, while
 * permission results, web view closing and playback ends are reported back to Unity game objects
 * through UnitySendMessage. Voice chat records AMR audio to a temporary file and copies it out on
 * stopRecord, and playback scales the music stream volume and restores it afterwards. An in-app
 * update downloads an APK on a worker thread with resumable range requests, and a main-looper
 * Handler switches between progress, error and exit dialogs and opens the installer.
 */
package com.alrelix.music;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.m6.guestlogin.BaseActivity;
import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushManager;
import com.dralanix.uniwebview.UniWebViewAndroidPlugin;
import com.dralanix.uniwebview.UniWebViewPerson;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The public String fields configure the update dialogs and download target and must be filled
 * before update() is called.
 */
public class XiuWuActivity extends FragmentActivity {

	/**
	 * Registered in onCreate for the BroadcastTag action; it only marks the tag, so the next
	 * onWindowFocusChanged with focus sends the Close callback to CallBackGameObject.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Assigns the same String object that BroadcastTag holds, so the reference comparison
			// in onWindowFocusChanged matches.
			XiuWuActivity.onWindowFocusChangedTag = BroadcastTag;
		}

	}

	private static final String TAG = "Permission";
	private static final String FAIL_CALLBACK = "onRequestPermissionFailed";
	private static final String LOCATION_SUCC_CALLBACK = "onLocationGranted";
	private static final String PERMISSION_MICROPHONE = "Microphone";
	private static final String PERMISSION_WEBCAM = "Webcam";
	private static final String PERMISSION_LOCATION = "Location";

	/**
	 * Results for these three codes are reported to Unity through onRequestFailed or the location
	 * callback; any other code is handled only by BaseActivity.
	 */
	private static final int REQUEST_CODE_MICROPHONE = 90;
	private static final int REQUEST_CODE_WEBCAM = 92;
	private static final int REQUEST_CODE_LOCATION = 93;

	/**
	 * The value "1" means no close is pending; MyReceiver replaces it with BroadcastTag, and
	 * onWindowFocusChanged resets it after reporting.
	 */
	public static String onWindowFocusChangedTag = "1";
	/**
	 * Set by Init to the game object that opened the web view; that object receives the Close
	 * message.
	 */
	public static String CallBackGameObject = "";
	public static String BroadcastTag = "com.uniwebview.close";

	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground()) {
			// 切换到后台
			isAppForeground = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AndroidPlugin.HandleOnStart();
	}

	public static void unityLog(String pMsg) {
		Log.e("unity", pMsg);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AndroidPlugin.HandleOnRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AndroidPlugin.HandleOnNewIntent(intent);
		NotifyMessage msg = NotifyMessage.getFrom(intent);
		if (msg != null) {
			onPushNotification(msg);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AndroidPlugin.HandleOnSaveInstanceState(outState);
	}

	/**
	 * Scans the running processes and returns true only when the process named exactly as the
	 * package has foreground importance; a null list or no match gives false.
	 */
	private boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		if (procList != null) {
			Iterator<RunningAppProcessInfo> i = procList.iterator();
			while (i.hasNext()) {
				RunningAppProcessInfo proc = i.next();
				// A secondary process such as "package:remote" has a different name and is
				// skipped.
				if (proc.processName.equals(packageName)) {
					if (proc.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mUnityPlayer = new UnityPlayer(this);
		// Fullscreen unless the Unity settings store hide_status_bar as false; the flags are set
		// before setContentView.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Falls back to mode 1 when the setting is absent.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);

		View playerView = mUnityPlayer.getView();
		XiuWuGpuInfo.makeView(this, (ViewGroup) playerView);
		setContentView(playerView);
		playerView.requestFocus();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		mReceiver = new MyReceiver();// 注册广播
		registerReceiver(mReceiver, new IntentFilter(BroadcastTag));
	}

	private MyReceiver mReceiver;

	// Quit Unity
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on onCreate having completed.
		unregisterReceiver(mReceiver);
		AndroidPlugin.HandleOnDestroy();
		mUnityPlayer.quit();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("unity", "xiuwu onpause");
		// Plugin exceptions of this type are only logged, so the Unity player is still paused
		// below.
		try {
			AndroidPlugin.HandleOnPause();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		mUnityPlayer.pause();

		// When the activity is finishing, the player is shut down here already, before onDestroy
		// runs.
		if (isFinishing())
			mUnityPlayer.quit();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("unity", "audition onResume");
		try {
			AndroidPlugin.HandleOnResume();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		mUnityPlayer.resume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			Log.e("unity", "onActivityResult");
			AndroidPlugin.HandleOnActivityResult(requestCode, resultCode,
					intent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			Log.e("unity", "onRequestPermissionsResult");
			// Every result goes to BaseActivity first, whatever its code; the block below only
			// adds the Unity callbacks.
			BaseActivity.handleRuntimePermissionResult(UnityPlayer.currentActivity,
					requestCode, permissions, grantResults);
			if ((requestCode == REQUEST_CODE_MICROPHONE
					|| requestCode == REQUEST_CODE_WEBCAM
					|| requestCode == REQUEST_CODE_LOCATION)
					&& grantResults != null) {
				boolean succFlag = true;
				// An empty grantResults array means the request was interrupted and also counts as
				// a failure. Example: microphone code 90 with results [GRANTED, DENIED] breaks at
				// the second entry and sends FAIL_CALLBACK with "Microphone".
				if (grantResults.length > 0) {
					for (int result : grantResults) {
						if (result != PackageManager.PERMISSION_GRANTED) {
							Log.d(TAG, "Requested permission denied"
									+ requestCode);
							succFlag = false;
							break;
						}
					}

					if (!succFlag) {
						onRequestFailed(requestCode);
						return;
					}
					// Only location has a success callback; granted microphone or webcam requests
					// send nothing to Unity.
					if (requestCode == REQUEST_CODE_LOCATION) {
						efunSendMessage(LOCATION_SUCC_CALLBACK, "");
					}
				} else {
					Log.d(TAG, "Requested permission denied" + requestCode);
					onRequestFailed(requestCode);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a request code to the permission name passed as the argument of FAIL_CALLBACK; unknown
	 * codes send nothing.
	 */
	private static void onRequestFailed(int code) {
		switch (code) {
		case REQUEST_CODE_MICROPHONE: {
			efunSendMessage(FAIL_CALLBACK, PERMISSION_MICROPHONE);
			break;
		}
		case REQUEST_CODE_WEBCAM: {
			efunSendMessage(FAIL_CALLBACK, PERMISSION_WEBCAM);
			break;
		}
		case REQUEST_CODE_LOCATION: {
			efunSendMessage(FAIL_CALLBACK, PERMISSION_LOCATION);
			break;
		}
		}
	}

	private static void efunSendMessage(String callbackName, String typeName) {
		Log.d(TAG, "Location permission granted");

		// The target game object is fixed as PlatformMgr.
		UnityPlayer.UnitySendMessage("PlatformMgr", callbackName,
				typeName);

	}

	// 屏幕旋转设置
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// 窗口改变
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		if (hasFocus) {
			Log.e("AndroidPlugin", "onWindowFocusChanged:"
					+ onWindowFocusChangedTag);
			// Fires only when focus returns after the close broadcast, then resets the tag so
			// Close is sent once per broadcast.
			if (onWindowFocusChangedTag == BroadcastTag) {
				UnityPlayer.UnitySendMessage(CallBackGameObject, "Close",
						"CloseOK");
				onWindowFocusChangedTag = "1";
			}
		}

	}

	// Pass multiple key events straight to the player.
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return mUnityPlayer.onKeyMultiple(keyCode, repeatCount, event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.onKeyDown(keyCode, event);
	}

	private UnityPlayer mUnityPlayer;
	/**
	 * The player and recorder are null while idle; start methods create them lazily, and stop
	 * methods release and null them.
	 */
	private MediaPlayer mediaPlayer = null;
	private MediaRecorder mediaRecorder = null;
	/**
	 * Path of the current recording, kept from startRecord until stopRecord copies it.
	 */
	private String tempfilename = "";

	public boolean isAppForeground = true;
	private String log = "android logcat XiuWuActivity ";
	/**
	 * Tells the shared listener which dialog its button belongs to: show(PROGRESS) sets
	 * "DownLoadDialog" and ShowExitDialog sets "ExitDialog".
	 */
	String DialogTag = "";
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				System.out.println(log + "update downloadLink=" + DialogTag);
				// Cancel on the exit dialog returns to the progress dialog, and cancel on the
				// progress dialog opens the exit dialog; neither stops the download thread.
				if (DialogTag == "ExitDialog") {
					show(PROGRESS);
				} else if (DialogTag == "DownLoadDialog") {
					ShowExitDialog();
				}
				break;
			case DialogInterface.BUTTON_POSITIVE:
				System.out.println(log + "OnClickListener OK" + DialogTag);

				// Only the exit dialog's confirm button closes the activity.
				if (DialogTag == "ExitDialog") {
					finish();
				}
				// 确定按钮的定义
				break;
			}
		}
	};
	AudioManager audioManager = null;
	// 系统当前媒体音量
	int currentVolume = -1;
	/**
	 * -1 means the saved volume must be read again on the next startPlay; 0 means currentVolume
	 * holds the level from before playback began.
	 */
	int setTag = -1;

	/**
	 * Configures the recorder for microphone input in AMR narrowband and writes to a fixed
	 * temporary file; if prepare or start fails, the recorder is released so stopRecord returns
	 * early.
	 */
	private void startRecord(int audioChannels, int audioSamplingRate) {

		System.out.println("android logcat startRecord channels="
				+ audioChannels + " samplingRate=" + audioSamplingRate);

		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
		}

		// reset returns a reused recorder to its initial state; MediaRecorder requires the source,
		// then output format, then encoder order, and an output file before prepare.
		mediaRecorder.reset();
		mediaRecorder.setAudioChannels(audioChannels);
		mediaRecorder.setAudioSamplingRate(audioSamplingRate);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// Every recording reuses the same temporary file, so the previous take is deleted first.
		tempfilename = getDiskFilesDir() + "/tempVoive";
		deleteFile(tempfilename);
		mediaRecorder.setOutputFile(tempfilename);
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IllegalStateException | IOException e) {
			e.printStackTrace();
			// nothing is recording, so stopRecord has nothing to stop
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * Replaces Context.deleteFile, which takes a name inside the private files dir, with a version
	 * taking a full path; returns false when the path is missing or is a directory.
	 */
	@Override
	public boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Returns early if no recording is active, including after startRecord failed. With a null or
	 * empty name, the recording is kept only in the temporary file, which the next startRecord
	 * deletes.
	 */
	private void stopRecord(String fileName) {
		System.out.println("android logcat stopRecord fileName=" + fileName);

		if (mediaRecorder == null)
			return;

		mediaRecorder.stop();

		if (fileName != null && !fileName.isEmpty()) {
			File src = new File(tempfilename);
			if (src.exists()) {
				File dst = new File(fileName);
				if (!dst.exists()) {
					try {
						// An existing destination is overwritten, because FileOutputStream
						// truncates it on opening.
						dst.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileInputStream fis;
				try {
					fis = new FileInputStream(src);
					FileOutputStream fos = new FileOutputStream(dst);
					// Copies in 512-byte chunks until read returns -1.
					byte[] buff = new byte[512];
					int len = 0;

					while ((len = fis.read(buff)) != -1) {
						fos.write(buff, 0, len);
					}
					fis.close();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}

		}

		mediaRecorder.release();
		mediaRecorder = null;
	}

	/**
	 * volume is a factor applied to the system music volume saved before playback, not an absolute
	 * level.
	 */
	private void startPlay(String fileName, float volume) {
		System.out.println("android logcat startPlay fileName=" + fileName);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		}

		// 获取系统最大音量
		int MaxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 获取当前音量
		if (setTag == -1) {
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			setTag = 0;
		}
		// Example: a saved level of 10 and volume 0.5 give 5; volume 2.0 with a maximum of 15
		// gives 20, capped to 15.
		int setVolume = Math.round(currentVolume * volume);
		if (setVolume > MaxVolume) {
			setVolume = MaxVolume;
		}
		Log.e("", "max:" + MaxVolume + "current:" + currentVolume
				+ "setVolume:" + setVolume);
		if (setTag == 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume,
					0);
		}
		try {
			File file = new File(fileName);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);

				mediaPlayer.setDataSource(fis.getFD());
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}
		// Completion and error both restore the saved volume and send OnPlatformPlayFinish to the
		// chat script, so Unity hears of the end either way.
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						ResetStreamVolume();
						UnityPlayer.UnitySendMessage("CommonScript/Chat",
								"OnPlatformPlayFinish", "");
					}
				});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				ResetStreamVolume();
				UnityPlayer.UnitySendMessage("CommonScript/Chat",
						"OnPlatformPlayFinish", "");
				// Returning false makes MediaPlayer also call the completion listener, so the
				// reset and finish message can run twice.
				return false;
			}
		});

		try {
			// prepare is synchronous, so start runs after the file is ready.
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mediaPlayer.start();
	}

	/**
	 * Restores the volume first, stops only if playing, then releases and nulls the player so the
	 * next startPlay builds a new one.
	 */
	private void stopPlay() {
		System.out.println("android logcat stopPlay");

		if (mediaPlayer == null)
			return;
		ResetStreamVolume();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		mediaPlayer = null;
	}

	/**
	 * Sets the music stream back to the level saved by startPlay, and sets setTag to -1 so the
	 * next startPlay saves the level again.
	 */
	void ResetStreamVolume() {
		if (audioManager == null)
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				0);
		setTag = -1;
	}

	/**
	 * DOWNLOAD, ON_DOWNLOAD_COMPLETE and ON_DOWNLOAD_ERROR are handler messages; PROGRESS and
	 * UPDATE_ERROR_DIALOG choose a dialog in show and createDialog.
	 */
	private static final int DOWNLOAD = 1;
	private static final int PROGRESS = 2;
	private static final int ON_DOWNLOAD_COMPLETE = 3;
	private static final int ON_DOWNLOAD_ERROR = 4;

	private static final int UPDATE_ERROR_DIALOG = 7;
	private ProgressDialog downloadProgress = null;
	private Dialog errorDialog = null;
	/**
	 * readCount is the number of bytes written so far and is the resume offset for retries;
	 * allLength is the full size from the first response of a download.
	 */
	private int readCount = 0;
	private int allLength = 0;
	/**
	 * Counts consecutive failed attempts; it is reset on success and by the error dialog's retry
	 * button.
	 */
	private int errortimes = 0;

	/**
	 * The link and path are read when the download thread starts, and the texts are read when each
	 * dialog is first built.
	 */
	public String downloadLink = "";
	public String downloadfilePath = "";
	public String errorTitle = "";
	public String errorMessage = "";
	public String errorPositiveMsg = "";
	public String errorNegativeMsg = "";
	public String downloadProcessTitle = "";
	public String exitDownloadProcessTips = "";
	public String exitDownloadTitle = "";
	public String exitDownloadBTOK = "";
	public String exitDownloadBTCance = "";
	public String downloadBTCance = "";

	@SuppressLint("NewApi")
	public void downloadAPK(String addr, String filePath, int skip) {

		System.out
				.println(log + "downloadAPK addr=" + addr + " filePath="
						+ filePath + " skip=" + skip);
		// A skip of 0 is a fresh start that resets the counters and deletes any partial file; a
		// nonzero skip resumes and keeps both.
		if (skip == 0) {
			allLength = 0;
			readCount = 0;
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
		InputStream inputStream = null;
		try {
			URL u = new URL(addr);
			URLConnection urlConnection = u.openConnection();
			if (urlConnection == null) {
				return;
			}
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			// Example: skip 400 sends bytes=400-, asking for everything from byte 400 on.
			String range = "bytes=" + skip + "-";
			urlConnection.setRequestProperty("RANGE", range);
			int length = urlConnection.getContentLength();
			System.out.println(log + "downloadAPK skip=" + skip + " length="
					+ length);
			// A resumed response reports only the remaining bytes, so allLength keeps the first
			// size. Example: with 1000 bytes in total and a failure after 400, the retry reports
			// 600, but the bar maximum stays 1000 while readCount continues from 400.
			if (allLength == 0) {
				allLength = length;
			}
			if (downloadProgress != null) {
				downloadProgress.setMax(allLength);
			}
			System.out.println(log + length);
			inputStream = urlConnection.getInputStream();
			// Seeking to skip places the resumed bytes after those already on disk.
			RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
			raf.seek(skip);
			byte[] buff = new byte[1024];
			int readlen = 0;
			// readlen starts at 0, so the loop runs at least once; the bar is updated after each
			// chunk.
			while ((readlen != -1)) {
				System.out.println(log + "readCount=" + readCount + " length="
						+ length + " readlen=" + readlen);
				readlen = inputStream.read(buff);
				if (readlen != -1) {
					readCount += readlen;
					raf.write(buff, 0, readlen);
				}
				if (downloadProgress != null) {
					downloadProgress.setProgress(readCount);
				}
			}
			// Completion is posted to the main-looper handler, which shows dialogs and starts the
			// installer; msg.obj carries the file path.
			Message msg = Message.obtain();
			msg.obj = filePath;
			msg.what = ON_DOWNLOAD_COMPLETE;
			handler.sendMessage(msg);
			System.out.println(log + "\u5a75\u70b4\u57b6\u93b8\u6401\ue516\u936b\u6f9d\u5f52\u5d36\u923a\u5b2b\u5af9\u95bb\u71b8\u6f98\u9868\u6b11\u7d12\u986d\u6393\u5af9");
			allLength = 0;
			errortimes = 0;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(log + "e=" + e.toString());
			// Each failure retries at once by recursion from readCount. Failures 1 to 5 retry, and
			// the sixth consecutive failure posts ON_DOWNLOAD_ERROR instead.
			errortimes++;
			if (errortimes > 5) {
				handler.sendEmptyMessage(ON_DOWNLOAD_ERROR);
				System.out.println(log + "\u5a75\u70b4\u57b6\u93b8\u6401\ue516\u936b\u6f9d\u5f52\u5d36\u9852\u4f7a\u53c6\u5a75\u70b2\u68d9\u752f\u2545\u5d35\u93cd\u3127\u7bbe\u95b8\u2033\u7e50\u6fa7\u67e5\u67e1\u9361\ue15f\u5af9"
						+ errortimes + "\u95c2\u4f78\u6e71\u7eee\ue21e\u5d1d\u59a4\u546d\u03a6\u6fee\u6a3f\u57d6\u934b\u3129\u67d5\u6fe0\u5fd5\u7571\u95bb\u64c4\u62f7");
			} else if (errortimes <= 5) {
				downloadAPK(addr, filePath, readCount);
				System.out.println(log + "\u5a75\u70b4\u57b6\u93b8\u6401\ue516\u936b\u6f9d\u5f52\u5d36\u9852\ufffd\u7ec0\u52ec\u7e5b\u5bb8\ue1bb\u7c3c\u95ba\u5483\u62f7 \u95c2\u4f78\u642b\u934b\u55db\u5d22\u6963\u51a8\u78fb\u95bf\u6fc6\u68db\u923b\u65c8\u6097\u951d\u5ea1\u5e57\u7f01\u4f8a\u62f7");
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(log + "close e=" + e.toString());
				}
			}
		}
	}

	/**
	 * Bound to the main looper, so messages from the download thread run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			System.out.println(log + "handleMessage what=" + msg.what);
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD:
				System.out.println(log + "handler what=" + msg.what);
				// The download runs on its own thread while the progress dialog is shown at once
				// on the UI thread.
				new Thread() {
					@Override
					public void run() {
						downloadAPK(downloadLink, downloadfilePath, 0);
					}

				}.start();
				show(PROGRESS);
				break;
			case ON_DOWNLOAD_COMPLETE:
			case ON_DOWNLOAD_ERROR:
				// The progress dialog is dropped on both outcomes, so the next show(PROGRESS)
				// builds a fresh one from the current title.
				if (downloadProgress != null) {
					System.out.println(log + "downloadProgress.dismiss");
					downloadProgress.dismiss();
					downloadProgress = null;
				}
				if (msg.what == ON_DOWNLOAD_COMPLETE) {
					String SaveFileName = (String) msg.obj;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens the downloaded file through a file: URI with the package archive MIME
					// type so the installer handles it.
					intent.setDataAndType(Uri.parse("file://" + SaveFileName),
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					show(UPDATE_ERROR_DIALOG);
				}
				break;
			}
		};
	};

	/**
	 * Reuses the cached dialog or builds one through createDialog. Showing progress also sets
	 * DialogTag, so listener treats that button as the download cancel.
	 */
	private void show(int activityDialog) {
		System.out.println(log + "show id=" + activityDialog);
		if (activityDialog == PROGRESS) {
			if (downloadProgress == null) {
				downloadProgress = (ProgressDialog) createDialog(activityDialog);
			}
			downloadProgress.show();
			DialogTag = "DownLoadDialog";
		} else if (activityDialog == UPDATE_ERROR_DIALOG) {
			if (errorDialog == null) {
				errorDialog = createDialog(UPDATE_ERROR_DIALOG);
			}
			errorDialog.show();
		}
	}

	/**
	 * Returns the cached dialog for an id or builds it from the current text fields; any id other
	 * than PROGRESS or UPDATE_ERROR_DIALOG yields null.
	 */
	private Dialog createDialog(int id) {
		System.out.println(log + "onCreateDialog id=" + id);
		Dialog resultDialog = null;

		if (id == PROGRESS) {
			if (downloadProgress != null) {
				resultDialog = downloadProgress;
			} else {
				downloadProgress = new ProgressDialog(this);
				downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				downloadProgress.setTitle(downloadProcessTitle);
				downloadProgress.setCancelable(false);
				// setButton2 is the negative button, which listener handles.
				downloadProgress.setButton2(downloadBTCance, listener);
				resultDialog = downloadProgress;
			}
		} else if (id == UPDATE_ERROR_DIALOG) {
			if (errorDialog != null) {
				resultDialog = errorDialog;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle(errorTitle);
				builder.setCancelable(false);
				builder.setPositiveButton(errorPositiveMsg,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Retry clears the failure count and resumes from readCount
								// instead of restarting, and errorDialog is nulled so the next
								// error rebuilds it.
								errortimes = 0;
								new Thread() {
									@SuppressLint("NewApi")
									@Override
									public void run() {
										downloadAPK(downloadLink,
												downloadfilePath, readCount);
									}

								}.start();
								show(PROGRESS);
								errorDialog = null;
							}

						});
				builder.setNegativeButton(errorNegativeMsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Giving up sends AndroidCheckUpdateCallBack to
								// CommonScript/PlatformMgr with an empty argument.
								errorDialog = null;
								UnityPlayer.UnitySendMessage(
										"CommonScript/PlatformMgr",
										"AndroidCheckUpdateCallBack", "");
							}
						});
				builder.setMessage(errorMessage);
				errorDialog = builder.create();
				resultDialog = errorDialog;

			}
		}
		return resultDialog;
	}

	/**
	 * Built anew each time. DialogTag is set first so listener maps the buttons: confirm finishes
	 * the activity, and cancel reopens the progress dialog.
	 */
	void ShowExitDialog() {
		DialogTag = "ExitDialog";
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		// 设置标题
		isExit.setTitle(exitDownloadTitle);
		// 设置内容
		isExit.setMessage(exitDownloadProcessTips);
		isExit.setCancelable(false);
		// 消息按钮
		isExit.setButton(exitDownloadBTOK, listener);
		isExit.setButton2(exitDownloadBTCance, listener);
		// 显示
		isExit.show();
	}

	/**
	 * Logs the configuration and posts DOWNLOAD; the handler then starts the download from byte 0
	 * and shows the progress dialog.
	 */
	public void update() {
		System.out.println(log + "update");
		System.out.println(log + "update downloadLink=" + downloadLink);
		System.out.println(log + "update downloadfilePath=" + downloadfilePath);
		System.out.println(log + "update errorTitle=" + errorTitle);
		System.out.println(log + "update errorMessage=" + errorMessage);
		System.out.println(log + "update errorPositiveMsg=" + errorPositiveMsg);
		System.out.println(log + "update errorNegativeMsg=" + errorNegativeMsg);
		System.out.println(log + "update downloadProcessTitle="
				+ downloadProcessTitle);
		System.out.println(log + "update ExitdownloadProcessTips="
				+ exitDownloadProcessTips);
		System.out.println(log + "update exitDownloadTitle=" + exitDownloadTitle);
		System.out.println(log + "update exitDownloadBTOK=" + exitDownloadBTOK);
		System.out.println(log + "update exitDownloadBTCance="
				+ exitDownloadBTCance);
		System.out.println(log + "update downloadBTCance=" + downloadBTCance);
		handler.sendEmptyMessage(DOWNLOAD);

	}

	/**
	 * Schedules a broadcast for the reboot action through AlarmManager and then ends the current
	 * process.
	 */
	public void reboot() {
		System.out.println("android logcat java reboot");

		Intent intent = new Intent("com.renrenxiuwu.reboot");
		PendingIntent restartIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Calendar c = Calendar.getInstance();
		// The alarm fires one second from now on the RTC clock, which does not wake the device.
		c.add(Calendar.SECOND, 1);
		long time = c.getTimeInMillis();
		am.set(AlarmManager.RTC, time, restartIntent);
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		try {
			// Above API 7 the app moves to the home screen and exits its process; older versions
			// call restartPackage instead.
			if (sdkVersion > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
				Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
				mHomeIntent.addCategory(Intent.CATEGORY_HOME);
				mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mHomeIntent);
				System.exit(0);
			} else {
				ActivityManager am1 = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am1.restartPackage(getPackageName());
			}
		} catch (Exception e) {
		}
	}

	public String GetBundleId() {
		return getPackageName();
	}

	/**
	 * Returns the memory available to the whole system in bytes, not this app's usage.
	 */
	public long GetFreeMemory() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

		am.getMemoryInfo(mi);

		return mi.availMem;
	}

	/**
	 * Returns the total PSS in kilobytes of the process named exactly as the package, or 0 if no
	 * process matches.
	 */
	public int GetTotalMemory() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningAppProcesses = activityManager
				.getRunningAppProcesses();
		int total = 0;
		for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
			if (getPackageName().equals(runningAppProcessInfo.processName)) {
				int[] pids = new int[] { runningAppProcessInfo.pid };
				android.os.Debug.MemoryInfo[] memoryInfoArray = activityManager
						.getProcessMemoryInfo(pids);
				if (memoryInfoArray.length > 0) {
					if (memoryInfoArray[0] != null) {
						Debug.MemoryInfo pidMemoryInfo = memoryInfoArray[0];

						total = pidMemoryInfo
								.getTotalPss();
					}
				}
			}
		}
		return total;
	}
	
	// 监听是否有通知过来
	private void onPushNotification(NotifyMessage message) {
		String msg = "new intent title:" + message.mTitle
				+ " msg:" + message.mMsg + " ext:" + message.mExt;
		Log.d("Nspush", msg);

	}

	/**
	 * Handles any notification that opened the app, then initializes and starts the push service
	 * before setting its options.
	 */
	public void startPush() {
		// 在启动推送服务之前检查通知
		NotifyMessage message = NotifyMessage.getFrom(this);
		if (message != null) {
			onPushNotification(message);
		}
		
		// 启动推送服务
		PushManager.init(this);
		PushManager.startService();
		
		// 开启声音
		PushManager.enableSound(true);
		
		// 设不振动
		PushManager.enableVibrate(false);
		
		// 关闭重复保护
		PushManager.enableRepeatProtect(false);
		Log.d("NGPUSH", "My call  PushManager.StartService ");
	}
	
	/**
	 * Logs and returns the device id reported by PushManager.
	 */
	public static String getPushRegID() {
		String strDevId = PushManager.getDevId();
		Log.d("Ngpush", "devId=" + strDevId);
		return strDevId;
	}

	/**
	 * Packs the game object name, the four edges and the url into a UniWebViewPerson and starts
	 * UniWebViewAndroidPlugin with it as the serializable "Person" extra.
	 */
	public static void Init(String gameObjectName, int top, int left,
			int bottom, int right, String url) {
		UniWebViewPerson mPerson = new UniWebViewPerson();
		mPerson.setName(gameObjectName);
		mPerson.settop(top);
		mPerson.setleft(left);
		mPerson.setbottom(bottom);
		mPerson.setright(right);
		mPerson.seturl(url);

		// Saved statically so the Close message sent when focus returns reaches this object.
		CallBackGameObject = gameObjectName;
		Intent intent = new Intent(UnityPlayer.currentActivity,
				UniWebViewAndroidPlugin.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("Person", mPerson);
		intent.putExtras(mBundle);
		UnityPlayer.currentActivity.startActivity(intent);
		mPerson.ToLog();
	}

	/**
	 * Static bridge that logs and forwards any message to a Unity game object.
	 */
	public static void _UnitySendMessage(String GameObjectName,
			String MethodName, String Msg) {
		Log.e("AndroidPlugin", "GameObject:" + GameObjectName + "arg1:"
				+ MethodName + "arg2:" + Msg);
		UnityPlayer.UnitySendMessage(GameObjectName, MethodName, Msg);
	}

	/**
	 * Prefers the app's external files dir when external storage is mounted or not removable and
	 * that dir exists; otherwise it uses the internal files dir, or an empty string if neither is
	 * available.
	 */
	public String getDiskFilesDir() {
		Log.e("AndroidPlugin", "getDiskFilesDir: 11");
		String cachePath = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			Log.e("AndroidPlugin", "getDiskFilesDir: 12");
			if (this == null) {
				Log.e("AndroidPlugin", "getDiskFilesDir: this == null");
			}else if(this.getExternalFilesDir(null) == null){
				Log.e("AndroidPlugin", "getDiskFilesDir: this.getExternalFilesDir(null) == null");
				if(getFilesDir() == null){
					Log.e("AndroidPlugin", "getDiskFilesDir: this.getFilesDir() == null");
				}else{
					cachePath = getFilesDir().getPath();
				}
			} else {
				cachePath = this.getExternalFilesDir(null).getPath();
			}
			Log.e("AndroidPlugin", "getDiskFilesDir: 13");
		} else {
			Log.e("AndroidPlugin", "getDiskFilesDir: 14");
			if (this == null) {
				Log.e("AndroidPlugin", "getDiskFilesDir: this == null");
			}else if (getFilesDir() == null) {
				Log.e("AndroidPlugin", "getDiskFilesDir: this.getFilesDir() == null");
			} else {
				cachePath = getFilesDir().getPath();
			}
			Log.e("AndroidPlugin", "getDiskFilesDir: 15");
		}
		Log.e("AndroidPlugin", "getDiskFilesDir:" + cachePath);
		return cachePath;
	}
}
