/*
 * Zalo profile callback: a JSONObject on success, or an int response code and message.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

public interface IZaloProfileCompleted {
    public void onSuccess(JSONObject obj);

    public void onFailure(int responseCode, String message);
}
