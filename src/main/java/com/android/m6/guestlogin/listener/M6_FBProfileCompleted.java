package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

/**
 * Only success is reported, and the profile arrives as a JSONObject (null when the request failed).
 */
public interface M6_FBProfileCompleted {
  void onSuccess(JSONObject profile);
}
