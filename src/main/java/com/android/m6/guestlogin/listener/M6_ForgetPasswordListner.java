/*
 * An abstract callback: success with no arguments, or an error code and message.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_ForgetPasswordListner {
    public abstract void onSuccess();

    public abstract void onError(String errorCode, String errorMessage);
}
