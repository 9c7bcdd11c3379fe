/*
 * Facebook login callback: user id, access token and email, or an error and message.
 */
package com.android.m6.guestlogin.listener;

public interface IFBLoginListener {


    void onSuccess(String userID, String AccessToken, String email);

    void onError(String error, String message);
}
