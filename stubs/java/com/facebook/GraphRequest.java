// Stand-in for the Facebook SDK (com.facebook.GraphRequest): answers the Graph paths the app asks for
// (/me and /me/friends) from the access token and the profiles signed in through the stand-in, and
// calls back on the main thread. A missing or expired token, or another path, answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds every answer locally and at once inside executeAsync, which returns nothing, unlike the
 * real method that sends the request on a background thread and returns its task.
 */
public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private Bundle parameters;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		// The method is stored and logged but never changes the answer.
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, "/me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				JSONObject json = response.getJSONObject();
				callback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters == null ? new Bundle() : parameters;
	}

	public void executeAsync() {
		final GraphResponse response = answer();
		Log.d(FacebookSdk.TAG, httpMethod + " " + graphPath + " -> " + response);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private GraphResponse answer() {
		String userId = accessToken == null || accessToken.isExpired() ? "" : userOf(accessToken);
		if (TextUtils.isEmpty(userId)) {
			return new GraphResponse(null, new FacebookException("No signed-in user: the access token is missing or expired"));
		}
		String path = graphPath.startsWith("/") ? graphPath : "/" + graphPath;
		String fields = parameters.getString("fields", "id,name");
		try {
			if (path.equals("/me")) {
				return new GraphResponse(user(userId, fields), null);
			}
			if (path.equals("/me/friends")) {
				JSONArray data = new JSONArray();
				for (Profile friend : Profile.appUsers()) {
					if (!friend.getId().equals(userId)) {
						data.put(user(friend.getId(), fields));
					}
				}
				JSONObject friends = new JSONObject().put("data", data);
				friends.put("summary", new JSONObject().put("total_count", data.length()));
				return new GraphResponse(friends, null);
			}
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookException(e.getMessage()));
		}
		return new GraphResponse(null, new FacebookException("The stand-in Graph does not answer " + path));
	}

	/** The requested fields of a user, always with its id. */
	private JSONObject user(String id, String fields) throws JSONException {
		Profile profile = Profile.appUser(id);
		String name = profile != null ? profile.getName() : "Facebook user " + id;
		JSONObject user = new JSONObject().put("id", id);
		// Fields other than name, email, picture and token_for_business are dropped silently, and
		// the email, picture URL and business token are made up from the id rather than fetched
		// from Facebook.
		for (String field : fields.split(",")) {
			field = field.trim();
			if (field.equals("name")) {
				user.put("name", name);
			} else if (field.equals("email")) {
				user.put("email", id + "@facebook.example");
			} else if (field.equals("picture")) {
				user.put("picture", new JSONObject().put("data",
						new JSONObject().put("url", "https://graph.facebook.example/" + id + "/picture")));
			} else if (field.equals("token_for_business")) {
				user.put("token_for_business", Integer.toHexString((FacebookSdk.getApplicationId() + ":" + id).hashCode()));
			}
		}
		return user;
	}

	/** The user of a token: its user id, or the one the stand-in login wrote into it ("fb.<id>.<hash>"). */
	private static String userOf(AccessToken token) {
		if (!TextUtils.isEmpty(token.getUserId())) {
			return token.getUserId();
		}
		String[] parts = TextUtils.isEmpty(token.getToken()) ? new String[0] : token.getToken().split("\\.");
		return parts.length == 3 && parts[0].equals("fb") ? parts[1] : "";
	}
}
