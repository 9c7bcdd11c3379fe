/*
 * Gives six string fields on success, or an int response code and message on failure.
 */
package com.android.m6.guestlogin.listener;

public interface IZingIDListener {

    void onSuccess(String userID, String name, String code, String accessToken, String token, String sessionID);

    void onFailure(int responseCode, String message);
}
