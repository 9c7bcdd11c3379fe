/*
 * An abstract class with two required no-argument hooks, onComplete and onCancel.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_ExplainationPermissionListener {
    public abstract void onComplete();

    public abstract void onCancel();
}
