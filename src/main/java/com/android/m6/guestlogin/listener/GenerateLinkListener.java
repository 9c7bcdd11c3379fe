/*
 * Reports link generation: a code on completion, or an error and message.
 */
package com.android.m6.guestlogin.listener;

public interface GenerateLinkListener {
    void onCompleted(String code);

    void onError(String error, String message);
}
