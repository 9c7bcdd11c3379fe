package com.android.m6.guestlogin.listener;

import org.json.JSONArray;

/**
 * There is only a success path, and the results arrive as a JSONArray (null when the request failed).
 */
public interface M6_FBFriendListCompleted {
	void onSuccess(JSONArray results);
}
