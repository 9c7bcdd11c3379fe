/*
 * Guest login result: uid, session id, username and an int isGuest value, or an error code and
 * message.
 */
package com.android.m6.guestlogin.listener;

public interface M6_GuestLoginListener {
    void onResult(String uid, String sessionId, String username, int isGuest);
    void onError(String errorCode, String errorMessage);
}
