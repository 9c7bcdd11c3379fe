/*
 * A single callback, onComplete, that takes no arguments and passes no result data.
 */
package com.android.m6.guestlogin.listener;

public interface IFWebviewListener {
    public void onComplete();
}
