// Stand-in for the Facebook SDK (com.facebook.GraphResponse): the answer of a stand-in Graph request,
// either a JSON object or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject json;
	private final FacebookException error;

	GraphResponse(JSONObject json, FacebookException error) {
		this.json = json;
		this.error = error;
	}

	/** The answer, or null when the request failed. */
	public JSONObject getJSONObject() {
		return json;
	}

	public String getRawResponse() {
		return json == null ? null : json.toString();
	}

	/** The failure, or null when the request succeeded. */
	public FacebookException getError() {
		return error;
	}

	@Override
	public String toString() {
		return error != null ? "{error: " + error.getMessage() + "}" : getRawResponse();
	}
}
