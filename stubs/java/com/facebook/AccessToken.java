// Stand-in for the Facebook SDK (com.facebook.AccessToken): the signed-in user's token, kept in
// memory as the current token.
package com.facebook;

import java.util.Collection;
import java.util.Date;

/**
 * Keeps neither the application id, the permission lists, the source nor the refresh time, unlike
 * the real token.
 */
public final class AccessToken {
	private static AccessToken current;

	private final String token;
	private final String userId;
	private final Date expires;

	public AccessToken(String accessToken, String applicationId, String userID, Collection<String> permissions,
			Collection<String> declinedPermissions, AccessTokenSource accessTokenSource, Date expirationTime,
			Date lastRefreshTime) {
		this.token = accessToken;
		this.userId = userID;
		this.expires = expirationTime == null ? new Date(Long.MAX_VALUE) : expirationTime;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Date getExpires() {
		return expires;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}
}
