// Stand-in for the Facebook SDK (com.facebook.share.widget.GameRequestDialog): shows a game request
// on the stand-in Facebook screen (FacebookActivity), started for a result on the calling activity.
// The result, handed to a CallbackManager, reaches the callback: the request id, a cancel, or an
// error when the message is empty.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
	public static final class Result {
		private final String requestId;

		public Result(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}
	}

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(GameRequestContent content) {
		GameRequestContent.Filters filters = content.getFilters();
		String to = filters == GameRequestContent.Filters.APP_USERS ? "friends who play"
				: filters == GameRequestContent.Filters.APP_NON_USERS ? "friends who do not play yet" : "all friends";
		Intent intent = new Intent(activity, FacebookActivity.class)
				.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_APP_REQUEST)
				.putExtra(FacebookActivity.EXTRA_TEXT, "Send to " + to + ":\n" + content.getMessage());
		if (TextUtils.isEmpty(content.getMessage())) {
			intent.putExtra(FacebookActivity.EXTRA_ERROR, "A game request needs a message");
		}
		activity.startActivityForResult(intent, CallbackManager.GAME_REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		callbackManager.registerCallback(CallbackManager.GAME_REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
				} else if (data == null || data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
					callback.onError(new FacebookException(data == null ? "The request dialog gave no answer"
							: data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
				} else {
					callback.onSuccess(new Result(data.getStringExtra(FacebookActivity.EXTRA_ID)));
				}
			}
		});
	}
}
