package com.android.m6.guestlogin.listener;

/**
 * onCompleted carries a granted flag, separate from onCancel, which takes no arguments.
 */
public interface IRequestPermisionListener {
    void onCancel();

    void onCompleted(boolean granted);
}
