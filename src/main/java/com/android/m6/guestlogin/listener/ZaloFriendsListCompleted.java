/*
 * Friends-list callback: a JSONArray of friends, a code and message on failure, or a cancel.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONArray;

public interface ZaloFriendsListCompleted {
  void onComplete(JSONArray friends);
  void onFailure(String code, String msg);
  void onCancel();
}
