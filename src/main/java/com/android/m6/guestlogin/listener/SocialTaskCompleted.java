/*
 * Social task callback: a JSONObject on completion, which may throw JSONException, a code and
 * message on failure, or a cancel.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONException;
import org.json.JSONObject;

public interface SocialTaskCompleted {
  void onComplete(JSONObject obj) throws JSONException;
  void onFailure(String code, String msg);
  void onCancel();
}
