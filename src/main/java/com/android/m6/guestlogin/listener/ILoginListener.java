/*
 * A single callback that receives an int type when invoked as onClick.
 */
package com.android.m6.guestlogin.listener;

public interface ILoginListener {
    void onClick(int type);
}
