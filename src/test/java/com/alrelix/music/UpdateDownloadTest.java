/*
 * Runs XiuWuActivity.update() against a loopback HTTP host whose reply to each request is scripted
 * through a queue. The tests check the horizontal progress dialog and resuming with a Range header
 * after a cut connection. They also check the error dialog shown after repeated failures and its
 * two buttons, the stop-and-leave confirmation, and the install intent opened once the file is
 * complete. The host blocks on each request until a step is queued, so a test can act on dialogs
 * while the download waits.
 */
package com.alrelix.music;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Update download: update() fetches the apk from a loopback host, resuming where it broke off, then opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
	private DownloadHost host;
	private XiuWuActivity game;
	/**
	 * Target file in the activity's disk files dir; its bytes are compared with the host's at the
	 * end.
	 */
	private File apk;

	@Before
	public void setUp() throws Exception {
		host = new DownloadHost();
		game = Robolectric.buildActivity(XiuWuActivity.class).setup().get();
		apk = new File(game.getDiskFilesDir(), "update.apk");
		// These public fields carry the URL, the file path, and every dialog's title and button
		// labels; the tests find dialogs by these strings.
		game.downloadLink = host.url();
		game.downloadfilePath = apk.getPath();
		game.downloadProcessTitle = "Downloading";
		game.downloadBTCance = "Stop";
		game.exitDownloadTitle = "Leave?";
		game.exitDownloadBTOK = "Leave";
		game.exitDownloadBTCance = "Stay";
		game.errorTitle = "Download failed";
		game.errorPositiveMsg = "Retry";
		game.errorNegativeMsg = "Later";
		UnityPlayer.sentMessages.clear();
	}

	@After
	public void tearDown() throws Exception {
		// Closing the socket makes accept() throw, which ends the host's loop; the interrupt also
		// breaks a take() that is waiting on steps.
		host.server.close();
		host.interrupt();
		LifecycleBridgeTest.releaseGpuWatcherThread();
	}

	@Test
	public void downloadsWithProgressResumesAfterABreakAndOpensTheInstaller() throws Exception {
		game.update();
		LifecycleBridgeTest.idle();
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		assertEquals(ProgressDialog.STYLE_HORIZONTAL, shadowOf(progress).getProgressStyle());
		// Steps are queued only after the dialog is showing, so the first request waits; break
		// then serve forces exactly one resume.
		host.steps.addAll(Arrays.asList("break", "serve"));
		Intent install = waitForInstaller();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(host.apk, Files.readAllBytes(apk.toPath()));
		// A break from offset 0 sends 5000/2 = 2500 bytes, so the second request resumes at
		// bytes=2500-.
		assertEquals(Arrays.asList("bytes=0-", "bytes=2500-"), host.ranges);
		assertEquals(host.apk.length, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void afterFiveRetriesTheErrorDialogTellsUnityOrResumes() throws Exception {
		// Six failures are the first try plus five retries, matching the six Range headers
		// recorded before the error dialog appears.
		host.steps.addAll(Collections.nCopies(6, "fail"));
		game.update();
		AlertDialog error = waitForErrorDialog(null);
		assertEquals(6, host.ranges.size());
		// The negative button (Later) sends AndroidCheckUpdateCallBack to PlatformMgr with an
		// empty argument.
		error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		LifecycleBridgeTest.idle();
		assertEquals(Arrays.asList("CommonScript/PlatformMgr", "AndroidCheckUpdateCallBack", ""),
				Arrays.asList(UnityPlayer.sentMessages.get(0)));

		// Second round: a break leaves 2500 bytes on disk, then five failures bring up a new error
		// dialog; passing the old dialog makes the wait skip it.
		host.steps.add("break");
		host.steps.addAll(Collections.nCopies(5, "fail"));
		game.update();
		error = waitForErrorDialog(error);
		host.steps.add("serve");
		// The positive button (Retry) resumes from the partial file, so the last Range recorded is
		// bytes=2500-.
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForInstaller();
		assertEquals("bytes=2500-", host.ranges.get(host.ranges.size() - 1));
		assertArrayEquals(host.apk, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void stoppingTheProgressAsksWhetherToLeave() throws Exception {
		game.update();
		LifecycleBridgeTest.idle();
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Stop on the progress dialog asks Leave?; Stay goes back to the progress dialog, which is
		// still showing.
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		LifecycleBridgeTest.idle();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave?", shadowOf(leave).getTitle());
		leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		LifecycleBridgeTest.idle();
		assertTrue(progress.isShowing());
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		LifecycleBridgeTest.idle();
		// Leave finishes the activity, yet the download goes on and still opens the installer once
		// the host serves.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LifecycleBridgeTest.idle();
		assertTrue(game.isFinishing());
		host.steps.add("serve");
		waitForInstaller();
	}

	private Intent waitForInstaller() throws Exception {
		Intent[] started = new Intent[1];
		// The one-slot array lets the lambda store the intent it found, since a lambda cannot
		// assign a local variable.
		await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
		return started[0];
	}

	private AlertDialog waitForErrorDialog(AlertDialog previous) throws InterruptedException {
		// Polls every 10 ms up to 6000 times, skipping progress dialogs, the previous error dialog
		// and any dialog not showing.
		for (int i = 0; i < 6000; i++) {
			Thread.sleep(10);
			LifecycleBridgeTest.idle();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			if (!(latest instanceof ProgressDialog) && latest != previous && latest.isShowing()) {
				assertEquals("Download failed", shadowOf(latest).getTitle());
				return latest;
			}
		}
		throw new AssertionError("no error dialog");
	}

	/**
	 * Loopback download host: answers each request with the next step queued ("serve" from the asked range, "break"
	 * the connection halfway, or "fail" with 500), waiting while none is queued; records each RANGE header.
	 */
	static class DownloadHost extends Thread {
		/**
		 * 5000 bytes, each (i*31) cut to a byte, so content at a wrong offset differs from what is
		 * expected.
		 */
		final byte[] apk = new byte[5000];
		/**
		 * Port 0 takes any free port on the loopback address, with a backlog of 10.
		 */
		final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
		final BlockingQueue<String> steps = new LinkedBlockingQueue<String>();

		DownloadHost() throws Exception {
			for (int i = 0; i < apk.length; i++)
				apk[i] = (byte) (i * 31);
			start();
		}

		String url() {
			return "http://127.0.0.1:" + server.getLocalPort() + "/game.apk";
		}

		@Override
		public void run() {
			try {
				while (true) {
					Socket client = server.accept();
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					int skip = 0;
					// Reads headers up to the blank line; for Range: bytes=2500- it records
					// bytes=2500- and sets skip to 2500.
					for (String line; (line = request.readLine()) != null && !line.isEmpty(); )
						if (line.toUpperCase().startsWith("RANGE:")) {
							ranges.add(line.substring(6).trim());
							skip = Integer.parseInt(line.substring(line.indexOf('=') + 1, line.lastIndexOf('-')));
						}
					// Blocks here, after the request is read, until the test queues a step.
					String step = steps.take();
					OutputStream out = client.getOutputStream();
					if (step.equals("fail")) {
						out.write("HTTP/1.1 500 Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
					} else {
						// A nonzero skip answers 206, else 200; Content-Length always announces
						// the full remainder, so a break leaves the body short.
						out.write(("HTTP/1.1 " + (skip > 0 ? "206 Partial Content" : "200 OK") + "\r\nContent-Length: "
								+ (apk.length - skip) + "\r\nConnection: close\r\n\r\n").getBytes());
						// For break, writes only up to the halfway mark: with skip 0 that is 2500
						// bytes.
						out.write(apk, skip, step.equals("break") ? apk.length / 2 - skip : apk.length - skip);
						out.flush();
						if (step.equals("break")) {
							Thread.sleep(200); // let the client read the half, then reset the connection
							// Linger 0 makes close() reset the connection instead of ending it
							// normally, so the client sees a read error.
							client.setSoLinger(true, 0);
						}
					}
					client.close();
				}
			} catch (Exception closed) {
				// the test is over
			}
		}
	}
}
