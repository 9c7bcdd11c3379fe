// Stand-in for the Facebook SDK (com.facebook.CallbackManager): routes the activity results of the
// stand-in Facebook screens (login, share, game requests) to the callbacks registered for their
// request codes.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public class CallbackManager {
	/** Request codes of the stand-in screens, started with startActivityForResult. */
	public static final int LOGIN_REQUEST_CODE = 0xFB00;
	public static final int SHARE_REQUEST_CODE = 0xFB01;
	public static final int GAME_REQUEST_CODE = 0xFB02;

	/** Receives the result of one stand-in screen. */
	public interface ResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}

	private final SparseArray<ResultHandler> handlers = new SparseArray<ResultHandler>();

	private CallbackManager() {
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerCallback(int requestCode, ResultHandler handler) {
		handlers.put(requestCode, handler);
	}

	/** Returns true when a callback was registered for the request code. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.onActivityResult(resultCode, data);
		return true;
	}
}
