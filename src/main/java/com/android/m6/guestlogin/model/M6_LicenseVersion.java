/*
 * Posts the given parameters to the server URL for the context and turns the reply into one
 * listener call. A JSON reply whose errorCode is the string "1" calls isValid, and any other code
 * calls isNotValid with the reply's errorMessage. A failed request calls isNotValid with a fixed
 * text. If the reply is not JSON or lacks either key, the exception is only printed and the
 * listener is never called.
 */
package com.android.m6.guestlogin.model;

import android.content.Context;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_AgeRestrictedCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public final class M6_LicenseVersion {	
	public static void AgeRestricted(final Context ctx,RequestParams params,final M6_AgeRestrictedCompleted listener){
		// Prints the full request, URL plus query string, to standard output.
		System.out.println(Constants.getURL(ctx) + "?" + params.toString());
		M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Decodes the bytes with the platform default charset.
				String mResponse = new String(response);
				
				try {
					JSONObject mJsonResponse = new JSONObject(mResponse);
					
					String errorCode = mJsonResponse.getString("errorCode");
					  
					// Read before the code is checked, so a reply with errorCode "1" but no
					// errorMessage ends in the catch block without calling isValid.
					String errorMessage=mJsonResponse.getString("errorMessage");
				
					if (errorCode.equals("1")) {
						listener.isValid();
					}
					else {
						listener.isNotValid(errorMessage);
					}
				}
				catch (Exception e) {
					System.out.println("Error occured in AgeRestricted: "+ e.getMessage());
				}
				
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {			
				// A network or server failure does not let the player on.
				System.out.println("Cannot connect to server to check age");
				listener.isNotValid("Cannot connect to server to check age");
			}
		});
	}
}
