/*
 * Calls XiuWuActivity's private recording and playback methods by reflection under Robolectric's
 * media shadows. Recording is checked by writing the temp file the recorder would fill and
 * expecting stopRecord to leave the same bytes at the given path. Playback is checked through the
 * music stream volume, which is scaled while playing and restored when play completes or is
 * stopped. It is also checked through the Chat finish message, sent only when play ends on its
 * own.
 */
package com.alrelix.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Voice messages: Unity records into a file and plays one back at a volume scaled from the current one. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessagesTest {
	private XiuWuActivity game;
	private AudioManager audio;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(XiuWuActivity.class).setup().get();
		audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// Volume 10 is the baseline that the playback factors below scale from and that is later
		// restored.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		UnityPlayer.sentMessages.clear();
		// Robolectric's player plays any source for one second.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
	}

	@After
	public void releaseGpuWatcher() throws Exception {
		LifecycleBridgeTest.releaseGpuWatcherThread();
	}

	@Test
	public void recordsIntoTheGivenFileAndPlaysItBack() throws Exception {
		call("startRecord", 1, 8000);
		// what the microphone records; Robolectric's recorder writes nothing
		byte[] voice = "#!AMR\n voice".getBytes();
		// tempVoive, spelled as it stands, is the file the activity records into.
		Files.write(new File(game.getDiskFilesDir(), "tempVoive").toPath(), voice);
		File message = new File(game.getDiskFilesDir(), "message.amr");
		call("stopRecord", message.getPath());
		assertArrayEquals(voice, Files.readAllBytes(message.toPath()));

		call("startPlay", message.getPath(), 0.5f);
		// 0.5 times the baseline 10 gives 5.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// 1100 ms passes the one-second length, so completion fires: the volume returns to 10 and
		// Chat is told.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertArrayEquals(new String[]{"CommonScript/Chat", "OnPlatformPlayFinish", ""}, UnityPlayer.sentMessages.get(0));
	}

	@Test
	public void aLouderVolumeStopsAtTheMaximumAndStoppingRestoresTheVolume() throws Exception {
		File message = new File(game.getDiskFilesDir(), "message.amr");
		Files.write(message.toPath(), new byte[]{1, 2, 3});
		call("startPlay", message.getPath(), 3f);
		// 3 times 10 is 30, above the stream's maximum, so the volume stops at that maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		call("stopPlay");
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Stopping before the end means no finish message, even after the playback time passes.
		assertTrue(UnityPlayer.sentMessages.isEmpty());
	}

	/** Unity's C# calls these private methods on the activity object. */
	private void call(String name, Object... args) throws Exception {
		// Matches by name only and takes the first match, so the given arguments must fit that
		// method's parameters.
		for (Method method : XiuWuActivity.class.getDeclaredMethods())
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				method.invoke(game, args);
				return;
			}
		throw new NoSuchMethodException(name);
	}
}
