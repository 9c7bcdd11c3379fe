/*
 * Task callback: a JSONArray of results on completion, or a failure with no arguments.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONArray;

public interface M6_FBTaskCompleted {
	void onComplete(JSONArray results);
	void onFailure();
}
