/*
 * Guest login callback: user id, token, username and email, or an error and message.
 */
package com.android.m6.guestlogin.listener;

public interface IGuestLoginListener {

    void onComplete(String userID, String Token, String Username, String Email);

    void onError(String error, String message);
}
