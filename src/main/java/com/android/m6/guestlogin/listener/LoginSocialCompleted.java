/*
 * Social login callback: a long uid and access token, a cancel, or a Failure with no arguments.
 */
package com.android.m6.guestlogin.listener;

public interface LoginSocialCompleted {
  void onComplete(long uid,String accessToken);
  void onCancel();
  void Failure();
}
