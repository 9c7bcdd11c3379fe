// Stand-in for the publisher's login server, as the login SDK's flows call it: the portal host's `do` actions
// (Bootstrap.show with the channel list, notice, ban and local pushes; Popup.show; DeviceToken.push; Log.writeLog*;
// Tracking.submitTracking) and the per-channel endpoints under /api/login/ (guest, Zing ID, Facebook, Google and Zalo
// accounts and game sessions, protecting a guest with an e-mail, recovering it, forgotten password, updateExtInfo).
// Accounts and sessions are kept in memory; every answer is computed from the request. The gates that the real server
// decides (notice, ban, the update-info fields, the promotion) are static settings that tests switch.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class LoginApi extends StandInServer.Api {
	/** The channels the login screen offers, in order, one a line: GU guest, ZM Zing ID, FB, GG Google, ZL Zalo. */
	public static volatile String channels;
	/** The notice shown before login, or null for none. */
	public static volatile String notice;
	/** Whether this game version is banned: the player must update from the store first. */
	public static volatile boolean banned;
	/** Guest logins of a device after which an unprotected guest must protect the account. */
	public static volatile int guestLoginsBeforeProtect;
	/** The fields (a JSON object with "bypass") that an account must update after login, or null for none. */
	public static volatile String extInfo;
	/** The page of a promotion shown after login, or null for none. */
	public static volatile String promotion;
	/** Every request served, in order. */
	public static final List<StandInServer.Request> received = Collections.synchronizedList(new ArrayList<StandInServer.Request>());

	static {
		reset();
	}

	/** Back to the plain answers: every channel, no notice, ban, update-info or promotion. */
	public static void reset() {
		channels = "GU,ZM,FB,GG,ZL";
		notice = null;
		banned = false;
		guestLoginsBeforeProtect = 3;
		extInfo = null;
		promotion = null;
		received.clear();
	}

	private static final class Account {
		final String channel;
		final String userID;
		final String name;
		String socialID = "";
		String oauthCode = "";
		String password;
		String email;
		boolean updated;

		Account(String channel, String userID, String name) {
			this.channel = channel;
			this.userID = userID;
			this.name = name;
		}
	}

	/** channel (guest, zing, facebook, google, zalo) + ":" + the channel's own id -> account */
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> byUserID = new HashMap<String, Account>();
	/** e-mail (lower case) -> the guest account it protects */
	private final Map<String, Account> byEmail = new HashMap<String, Account>();
	/** sessionID -> userID */
	private final Map<String, String> sessions = new HashMap<String, String>();

	@Override
	public StandInServer.Reply handle(StandInServer.Request r) {
		StandInServer.Reply reply = r.path.startsWith("/api/login/") ? channel(r, r.path.substring("/api/login/".length()))
				: r.path.equals("/") ? portal(r) : null;
		if (reply != null)
			received.add(r);
		return reply;
	}

	private StandInServer.Reply portal(StandInServer.Request r) {
		JsonObject answer = new JsonObject();
		switch (r.action()) {
		case "Bootstrap.show":
			answer.add("login_channel", loginChannel());
			JsonObject notify = new JsonObject();
			notify.addProperty("show", String.valueOf(notice != null));
			notify.addProperty("notify", notice == null ? "" : notice);
			answer.add("notify", notify);
			JsonObject bann = new JsonObject();
			bann.addProperty("banned", String.valueOf(banned));
			bann.addProperty("url", "market://details?id=" + r.param("package"));
			bann.addProperty("notify", banned ? "Version " + r.param("sdk_version") + " can no longer play: please update." : "");
			bann.addProperty("button", "Update");
			bann.addProperty("counter", String.valueOf(guestLoginsBeforeProtect));
			answer.add("bann", bann);
			JsonObject push = new JsonObject();
			push.addProperty("content", "Your daily reward in " + r.param("package") + " is waiting");
			// tomorrow, ten minutes later in the day: the app keeps the time of day, today
			push.addProperty("timer", System.currentTimeMillis() / 1000 + 24 * 3600 + 600);
			JsonArray pushes = new JsonArray();
			pushes.add(push);
			JsonObject localPush = new JsonObject();
			localPush.add("data", pushes);
			answer.add("local_push", localPush);
			break;
		case "Popup.show":
			answer.addProperty("show", String.valueOf(promotion != null));
			answer.addProperty("notify", promotion == null ? "" : promotion + "?userID=" + r.param("userID") + "&lang=" + r.param("lang"));
			break;
		case "DeviceToken.push":
		case "Log.writeLog":
		case "Log.writeLoginFailed":
		case "Log.writeLogOpenApp":
		case "Tracking.submitTracking":
			boolean known = !empty(r.param("package_name")) || !empty(r.param("package"));
			answer.addProperty("returnCode", known ? "1" : "-3");
			answer.addProperty("message", known ? "received" : "the package is missing");
			break;
		default:
			return null;
		}
		return json(answer);
	}

	private static JsonObject loginChannel() {
		JsonArray list = new JsonArray();
		String[] names = channels.split(",");
		for (int i = 0; i < names.length; i++) {
			JsonObject item = new JsonObject();
			item.addProperty("line", String.valueOf(i + 1));
			item.addProperty("index", String.valueOf(i + 1));
			item.addProperty("name", names[i].trim());
			list.add(item);
		}
		JsonArray supportList = new JsonArray();
		for (String name : new String[]{"PA", "RA"}) {
			JsonObject item = new JsonObject();
			item.addProperty("name", name);
			supportList.add(item);
		}
		JsonObject support = new JsonObject();
		support.addProperty("is_show", "1");
		support.add("list", supportList);
		JsonObject loginChannel = new JsonObject();
		loginChannel.add("list", list);
		loginChannel.add("support", support);
		loginChannel.addProperty("logo_url", "");
		loginChannel.addProperty("align", "center");
		return loginChannel;
	}

	private StandInServer.Reply channel(StandInServer.Request r, String endpoint) {
		if (empty(r.param("gameID")))
			return result(-3, "gameID is missing", null);
		String userID = r.param("userID");
		String socialID = r.param("socialID");
		String oauthCode = r.param("oauthCode");
		Account account;
		switch (endpoint) {
		case "createUser/guest":
			if (empty(r.param("deviceID")))
				return result(-3, "deviceID is missing", null);
			return login(account("guest", r.param("deviceID"), "Guest"), "accountName");
		case "auth/zing":
			String user = r.param("u");
			if (empty(user) || empty(r.param("p")))
				return result(-3, "Enter the user name and the password", null);
			account = account("zing", user.toLowerCase(Locale.ROOT), user);
			if (account.password == null)
				account.password = r.param("p");
			else if (!account.password.equals(r.param("p")))
				return result(-2, "Wrong user name or password", null);
			account.socialID = "zing." + account.userID;
			account.oauthCode = "zm." + UUID.randomUUID().toString().replace("-", "");
			return login(account, "accountName", "dob", "oauthCode", "socialID");
		case "createUser/facebook":
			// the Facebook stand-in's tokens are "fb.<user id>.<hash>"
			if (empty(socialID) || oauthCode == null || !oauthCode.startsWith("fb." + socialID + "."))
				return result(-2, "The Facebook token is not valid for this user", null);
			return newSocialLogin("facebook", socialID, oauthCode);
		case "createUser/google":
			if (empty(socialID) || empty(oauthCode))
				return result(-2, "The Google ID token is missing", null);
			return newSocialLogin("google", socialID, oauthCode);
		case "createUser/zalo":
			// the Zalo stand-in's OAuth codes are "<user id>.<hash>"
			if (empty(socialID) || oauthCode == null || !oauthCode.startsWith(socialID + "."))
				return result(-2, "The Zalo OAuth code is not valid for this user", null);
			return newSocialLogin("zalo", socialID, oauthCode);
		case "createGameSession/guest":
			account = byUserID.get(userID);
			if (account == null || !account.channel.equals("guest"))
				return result(-1, "This guest account does not exist", null);
			return login(account, "map");
		case "createGameSession/zing":
		case "createGameSession/facebook":
		case "createGameSession/google":
		case "createGameSession/zalo":
			account = byUserID.get(userID);
			if (account == null || !endpoint.endsWith("/" + account.channel) || empty(oauthCode) || !oauthCode.equals(account.oauthCode))
				return result(-4, "The session has expired: please log in again", null);
			return login(account, "socialID");
		case "mapGuestEmail":
			account = byUserID.get(userID);
			String email = key(r.param("email"));
			if (account == null || !account.channel.equals("guest"))
				return result(-1, "This guest account does not exist", null);
			if (!email.contains("@") || empty(r.param("password")))
				return result(-3, "Enter an e-mail and a password", null);
			if (byEmail.containsKey(email) && byEmail.get(email) != account)
				return result(-2, "This e-mail already protects another account", null);
			byEmail.remove(key(account.email));
			account.email = email;
			account.password = r.param("password");
			byEmail.put(email, account);
			return result(1, "The account is protected", data(account, "accountName", "email"));
		case "recoverGuestEmail":
			account = byEmail.get(key(r.param("email")));
			if (account == null)
				return result(-1, "No account is protected with this e-mail", null);
			if (!account.password.equals(r.param("password")))
				return result(-2, "Wrong password", null);
			return login(account, "accountName", "email");
		case "forgetPassword":
			account = byEmail.get(key(r.param("email")));
			return account == null ? result(-1, "No account is protected with this e-mail", null)
					: result(1, "A new password has been sent to " + account.email, null);
		case "updateExtInfo":
			account = byUserID.get(userID);
			if (account == null || !userID.equals(sessions.get(r.param("sessionID"))))
				return result(-4, "The session has expired: please log in again", null);
			account.updated = true;
			return result(1, "Updated", null);
		default:
			return null;
		}
	}

	private StandInServer.Reply newSocialLogin(String channel, String socialID, String oauthCode) {
		Account account = account(channel, socialID, channel + " player");
		account.socialID = socialID;
		account.oauthCode = oauthCode;
		return login(account);
	}

	/** The account of this channel's id, made on first use; its userID is derived from the two. */
	private Account account(String channel, String id, String name) {
		Account account = accounts.get(channel + ":" + id);
		if (account == null) {
			long n = 100000000L + ((channel + ":" + id).hashCode() & 0x7fffffffL) % 900000000L;
			while (byUserID.containsKey(String.valueOf(n)))
				n++;
			account = new Account(channel, String.valueOf(n), "Guest".equals(name) ? "Guest" + n % 10000 : name);
			accounts.put(channel + ":" + id, account);
			byUserID.put(account.userID, account);
		}
		return account;
	}

	/** A new session of the account: data {userID, sessionID, extInfo} and the fields asked for. */
	private StandInServer.Reply login(Account account, String... fields) {
		String sessionID = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionID, account.userID);
		JsonObject data = data(account, fields);
		data.addProperty("sessionID", sessionID);
		String fieldsToUpdate = extInfo;
		data.add("extInfo", fieldsToUpdate == null || account.updated ? new JsonObject() : JsonParser.parseString(fieldsToUpdate));
		return result(1, "OK", data);
	}

	private static JsonObject data(Account account, String... fields) {
		JsonObject data = new JsonObject();
		data.addProperty("userID", account.userID);
		for (String field : fields) {
			switch (field) {
			case "accountName":
				data.addProperty(field, account.email != null ? account.email : account.name);
				break;
			case "email":
				data.addProperty(field, account.email);
				break;
			case "map":
				data.addProperty(field, account.email != null);
				break;
			case "dob":
				data.addProperty(field, 0L);
				break;
			case "oauthCode":
				data.addProperty(field, account.oauthCode);
				break;
			case "socialID":
				data.addProperty(field, account.socialID);
				break;
			}
		}
		return data;
	}

	private static StandInServer.Reply result(int returnCode, String message, JsonObject data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("returnCode", returnCode);
		answer.addProperty("message", message);
		if (data != null)
			answer.add("data", data);
		return json(answer);
	}

	/** An e-mail as the login areas look it up. */
	static String key(String email) {
		return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
	}
}
