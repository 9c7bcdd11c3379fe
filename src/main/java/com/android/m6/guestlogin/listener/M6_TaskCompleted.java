/*
 * Task callback: a JSONObject on success, or a failure with no arguments.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

public interface M6_TaskCompleted {
  void onSuccess(JSONObject obj);
  void onFailure();
}
