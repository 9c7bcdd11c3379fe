/*
 * A one-method callback, onContinueToGuestLogin, with no arguments and no return value.
 */
package com.android.m6.guestlogin.listener;

public interface IForceProtectAccountListener {
    abstract void onContinueToGuestLogin();
}
