// Stand-in for the login server's answers to the login SDK's own dialogs and helpers: e-mail login
// (Mappingv2.recoverData), forgotten password (Forget.Password), linking a guest to an e-mail (Mappingv2.updateInfo),
// the age check (Age.check: `age` in years, 18 and over pass), the network policy (Time.getTime) and the ping
// (Timer.startTime). E-mail accounts and their sessions are kept in memory; every answer is computed from the request.
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class LoginHelpersApi extends StandInServer.Api {
	private static final int MIN_AGE = 18;
	/** Seconds between the client's network checks. */
	private static final String NETWORK_CHECK_SECONDS = "180";

	/** e-mail (lower case) -> {userID, password as the client sends it} */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	/** userID -> the session it last used here */
	private final Map<String, String> sessions = new HashMap<String, String>();

	@Override
	public StandInServer.Reply handle(StandInServer.Request r) {
		switch (r.action()) {
		case "Mappingv2.updateInfo":
			return map(r.param("userID"), r.param("sessionID"), r.param("email"), r.param("password"));
		case "Mappingv2.recoverData":
			return recover(r.param("email"), r.param("password"));
		case "Forget.Password":
			return accounts.containsKey(LoginApi.key(r.param("email")))
					? result("1", "A new password has been sent to " + r.param("email"), null)
					: result("-1", "No account uses this e-mail", null);
		case "Age.check":
			return age(r.param("age"));
		case "Time.getTime":
			JsonObject time = new JsonObject();
			time.addProperty("timer", NETWORK_CHECK_SECONDS);
			time.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
			return json(time);
		case "Timer.startTime":
			return ping(r.param("start_time"));
		default:
			return null;
		}
	}

	private StandInServer.Reply map(String userID, String sessionID, String email, String password) {
		if (empty(userID) || empty(sessionID) || empty(email) || empty(password))
			return result("-3", "INPUT_NOT_VALID", null);
		String session = sessions.get(userID);
		if (session != null && !session.equals(sessionID))
			return result("-4", "Session expired, please log in again", null);
		String[] owner = accounts.get(LoginApi.key(email));
		if (owner != null && !owner[0].equals(userID))
			return result("-2", "This e-mail is already linked to another account", null);
		for (Map.Entry<String, String[]> account : accounts.entrySet())
			if (account.getValue()[0].equals(userID)) {
				accounts.remove(account.getKey());
				break;
			}
		accounts.put(LoginApi.key(email), new String[]{userID, password});
		sessions.put(userID, sessionID);
		JsonObject data = new JsonObject();
		data.addProperty("userID", userID);
		data.addProperty("mail", email);
		return result("1", "Linked", data);
	}

	private StandInServer.Reply recover(String email, String password) {
		String[] account = accounts.get(LoginApi.key(email));
		if (account == null)
			return result("-1", "No account uses this e-mail", null);
		if (!account[1].equals(password))
			return result("-2", "Wrong password", null);
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(account[0], session);
		JsonObject data = new JsonObject();
		data.addProperty("userID", account[0]);
		data.addProperty("sessionID", session);
		data.addProperty("mail", email);
		return result("1", "OK", data);
	}

	private static StandInServer.Reply age(String age) {
		JsonObject answer = new JsonObject();
		int years;
		try {
			years = Integer.parseInt(age.trim());
		} catch (RuntimeException e) {
			years = -1;
		}
		answer.addProperty("errorCode", years < 0 ? "-1" : years >= MIN_AGE ? "1" : "0");
		answer.addProperty("errorMessage", years < 0 ? "Age is missing or not a number"
				: years >= MIN_AGE ? "" : "Players under " + MIN_AGE + " may not play this game");
		return json(answer);
	}

	private static StandInServer.Reply ping(String startTime) {
		JsonObject answer = new JsonObject();
		long now = System.currentTimeMillis();
		try {
			answer.addProperty("delay", String.valueOf(now - Long.parseLong(startTime)));
			answer.addProperty("returnCode", "1");
		} catch (RuntimeException e) {
			answer.addProperty("returnCode", "-1");
		}
		answer.addProperty("server_time", String.valueOf(now));
		return json(answer);
	}

	/** {"returnCode", "message", "data" (a JSON text, as the clients parse it again)} */
	private static StandInServer.Reply result(String returnCode, String message, JsonObject data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("returnCode", returnCode);
		answer.addProperty("message", message);
		if (data != null)
			answer.addProperty("data", data.toString());
		return json(answer);
	}
}
