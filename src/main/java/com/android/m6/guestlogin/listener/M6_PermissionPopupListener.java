/*
 * An abstract class with two required no-argument hooks, onRetry and onCancel.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_PermissionPopupListener {
    public abstract void onRetry();

    public abstract void onCancel();
}
