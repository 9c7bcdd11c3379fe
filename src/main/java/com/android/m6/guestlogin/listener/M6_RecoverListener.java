/*
 * An abstract callback: user id, access token, username and a result string, or an error code and
 * message.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_RecoverListener {
    public abstract void onResult(String userID, String AccessToken, String userName, String result);

    public abstract void onError(String errorCode, String message);
}
