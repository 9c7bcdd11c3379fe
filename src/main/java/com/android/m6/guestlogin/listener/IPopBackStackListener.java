/*
 * Two callbacks: a boolean flag when a back-stack pop completes, and six string fields in
 * onZingIDCallback.
 */
package com.android.m6.guestlogin.listener;

public interface IPopBackStackListener {
    public void onPopBackCompleted(boolean isSelectedZingID);

    public void onZingIDCallback(String userId, String accessToken, String uid, String displayName, String avatar, String sessionID);
}
