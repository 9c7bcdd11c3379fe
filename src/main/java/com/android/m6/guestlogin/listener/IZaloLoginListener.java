package com.android.m6.guestlogin.listener;

/**
 * Completion passes the id, access token, secretKey and display name, in that order.
 */
public interface IZaloLoginListener {
    void onComplete(String zaloID, String accessToken, String secretKey, String displayName);

    void onError(String error, String message);
}
