/*
 * A single callback, onResult, that receives a uid string and a session id string.
 */
package com.android.m6.guestlogin.listener;

public interface M6_CheckSessionListener {
    void onResult(String uid, String sessionId);
}
