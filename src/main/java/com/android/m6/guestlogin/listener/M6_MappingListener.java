/*
 * An abstract mapping callback: the new user id, name, session id and type on a result, the old
 * username and user id on cancel, or an error code and message.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_MappingListener {
    public abstract void onResult(String newuserId, String newuserName, String newSessionId, String newUserType);

    public abstract void onCancel(String oldusername, String olduserid);

    public abstract void onError(String errorCode, String message);
}
