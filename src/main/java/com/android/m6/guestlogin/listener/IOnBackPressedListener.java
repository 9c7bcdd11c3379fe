/*
 * A single no-argument callback, onBackKeyPressed, that hands a back-key press to its implementer.
 */
package com.android.m6.guestlogin.listener;

public interface IOnBackPressedListener {
    public abstract void onBackKeyPressed();
}
