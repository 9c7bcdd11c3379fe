// Stand-in for the Facebook SDK (com.facebook.Profile): the signed-in user's public profile. Every
// profile that signs in through the stand-in during this run counts as a user of the app, which is
// what the stand-in Graph answers for /me/friends.
package com.facebook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Profile {
	private static Profile current;
	private static final Map<String, Profile> appUsers = new LinkedHashMap<String, Profile>();

	private final String id;
	private final String name;

	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static synchronized Profile getCurrentProfile() {
		return current;
	}

	public static synchronized void setCurrentProfile(Profile profile) {
		current = profile;
		if (profile != null) {
			appUsers.put(profile.id, profile);
		}
	}

	static synchronized Profile appUser(String id) {
		return appUsers.get(id);
	}

	static synchronized List<Profile> appUsers() {
		return new ArrayList<Profile>(appUsers.values());
	}
}
