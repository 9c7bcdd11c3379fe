/*
 * Login callback: user id and access token on success, or an error and message.
 */
package com.android.m6.guestlogin.listener;

public interface IFGGLoginListener {


    void onSuccess(String userID, String AccessToken);

    void onError(String error, String message);
}
