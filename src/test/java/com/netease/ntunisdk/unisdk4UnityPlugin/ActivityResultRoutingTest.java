/*
 * Checks how activity results reach the SDK's static Facebook CallbackManager fields. Each test
 * sets some of these fields, delivers a result and records which handler fired. reset clears all
 * five fields and releases the GPU watcher thread, because they are shared static state. The
 * routing test gives each manager handlers for its own codes only, then sends one result per code
 * through AndroidPlugin.onActivityResult and expects them in order. The other tests cover a
 * share-link login result that follows a leftover photo-share manager, and M6_LoginManager's own
 * onActivityResult.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alrelix.music.LifecycleBridgeTest;
import com.alrelix.music.XiuWuActivity;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.utils.SocialManagement;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import vn.com.quadeno.fbsocial.FBSocialManagement;

/** Activity results: the game activity hands each result to the first SDK target that applies. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultRoutingTest {

	@After
	public void reset() throws Exception {
		FBSocialManagement.sCallbackManager = null;
		FBShareLink.sCallbackManager = null;
		M6_LoginManager.sCallbackManager = null;
		M6_LoginManager.callbackManagerphoto = null;
		SocialManagement.fbsocialcallback = null;
		LifecycleBridgeTest.releaseGpuWatcherThread();
	}

	@Test
	public void theShareLinkLoginGetsItsResultAfterAPhotoShare() {
		XiuWuActivity game = Robolectric.buildActivity(XiuWuActivity.class).setup().get();
		// A leftover photo-share manager that must not take the share-link login's result.
		FBSocialManagement.sCallbackManager = CallbackManager.Factory.create(); // left by an earlier photo share
		final List<String> outcome = new ArrayList<String>();
		FBShareLink.getInstance().FacebookShareLink(game, "deep", "Title", "http://127.0.0.1/i.png", "Text",
				new M6_FBShareTaskCompleted() {
					public void onCancel() {
						outcome.add("cancel");
					}

					public void onError(FacebookException error) {
						outcome.add("error");
					}

					public void onSuccess(Sharer.Result result) {
						outcome.add("success");
					}
				});
		ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		// Cancelling the login that FacebookShareLink started should reach its listener as
		// onCancel; idling runs any callback posted to the main looper.
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("cancel"), outcome);
	}

	@Test
	public void eachResultGoesToTheFirstTargetThatApplies() {
		// A live activity is set as Unity's current activity before the plugin's static call.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> got = new ArrayList<String>();
		FBSocialManagement.sCallbackManager = target(got, "FBSocialManagement", CallbackManager.SHARE_REQUEST_CODE);
		M6_LoginManager.callbackManagerphoto = target(got, "M6_LoginManager 1991", 1991);
		FBShareLink.sCallbackManager = target(got, "FBShareLink", CallbackManager.LOGIN_REQUEST_CODE);
		// This manager also handles LOGIN_REQUEST_CODE, yet the expected list sends that code to
		// FBShareLink, so FBShareLink is consulted first.
		M6_LoginManager.sCallbackManager = target(got, "M6_LoginManager", CallbackManager.GAME_REQUEST_CODE,
				CallbackManager.LOGIN_REQUEST_CODE);
		// Code 7 is handled by SocialManagement alone.
		SocialManagement.fbsocialcallback = target(got, "SocialManagement", 7);
		for (int code : new int[]{CallbackManager.SHARE_REQUEST_CODE, 1991, CallbackManager.LOGIN_REQUEST_CODE,
				CallbackManager.GAME_REQUEST_CODE, 7})
			AndroidPlugin.onActivityResult(code, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("FBSocialManagement", "M6_LoginManager 1991", "FBShareLink", "M6_LoginManager",
				"SocialManagement"), got);
	}

	@Test
	public void theLoginManagerHandsAResultBeforeAnyPhotoShareToItsInviteOrShare() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> got = new ArrayList<String>();
		M6_LoginManager.sCallbackManager = target(got, "M6_LoginManager", CallbackManager.GAME_REQUEST_CODE);
		M6_LoginManager.getInstance().onActivityResult(host, CallbackManager.GAME_REQUEST_CODE, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("M6_LoginManager"), got);
	}

	/**
	 * Builds a manager with one handler per given code, each adding the same name; a code that is
	 * not registered is left unhandled.
	 */
	private static CallbackManager target(final List<String> got, final String name, int... codes) {
		CallbackManager manager = CallbackManager.Factory.create();
		for (int code : codes)
			manager.registerCallback(code, new CallbackManager.ResultHandler() {
				public void onActivityResult(int resultCode, Intent data) {
					got.add(name);
				}
			});
		return manager;
	}
}
