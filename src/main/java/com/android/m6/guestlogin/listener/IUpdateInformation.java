/*
 * Update callback: completion with no arguments, or an error string and message.
 */
package com.android.m6.guestlogin.listener;

public interface IUpdateInformation {
    public void onCompleted();
    public void onError(String error, String message);
}
