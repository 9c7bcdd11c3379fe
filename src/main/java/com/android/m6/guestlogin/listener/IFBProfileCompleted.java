/*
 * Gives a Facebook SDK Profile on success, or an int type and message.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.Profile;

public interface IFBProfileCompleted {
  void onSuccess(Profile profile);
  void onFailure(int type,String message);
}
