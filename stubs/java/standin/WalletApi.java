// Stand-in for the game's wallet server (check_balance.php, check_memcache.php) and the payment gateway (/zmp/createorder,
// /zmp/getstatus, /zmp/sdkerrorreport). Wallets and orders are kept in memory and every id is derived from the request.
// It never answers "paid": no wallet holds a balance (check_balance never gives ErrorCode 3), the verification never
// confirms a payment (check_memcache never gives ErrorCode 1 with ErrorCodeBilling 3) and the gateway never reports a
// transaction as paid, since no billing runs behind it.
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class WalletApi extends StandInServer.Api {
	/** The gateway's codes for a bad and an old order MAC (the app's zmpsdk_conf_error_code_* resources). */
	static final int INVALID_HMAC = -101;
	static final int EXPIRED_HMAC = -102;
	/** How long an order's MAC stays valid after its appTime. */
	private static final long MAC_LIFETIME_MS = 15 * 60 * 1000;

	private static final class Order {
		final String userID;
		/** The gateway's id, once the order has been created there. */
		String zmpTransID;

		Order(String userID) {
			this.userID = userID;
		}
	}

	/** wTransID -> order */
	private final Map<String, Order> orders = new HashMap<String, Order>();
	/** users who have a wallet here */
	private final Set<String> wallets = new HashSet<String>();
	/** the gateway's orders: zmpTransID -> appTransID */
	private final Map<String, String> gatewayOrders = new HashMap<String, String>();

	@Override
	public StandInServer.Reply handle(StandInServer.Request r) {
		switch (r.path) {
		case "/check_balance.php":
			return checkBalance(r);
		case "/check_memcache.php":
			return checkMemcache(r);
		case "/zmp/createorder":
			return createOrder(r);
		case "/zmp/getstatus":
			return getStatus(r);
		case "/zmp/sdkerrorreport":
			return errorReport(r);
		default:
			return null;
		}
	}

	/** A new wallet goes straight to the payment form (2); a known one, with its balance of 0, asks to confirm (1). */
	private StandInServer.Reply checkBalance(StandInServer.Request r) {
		String missing = missing(r, "UserID", "ItemID", "ServerID", "GameID", "Amount", "appTransID", "Sig");
		long amount = number(r.param("Amount"));
		if (missing != null || amount <= 0)
			return balance(-2, missing != null ? "Invalid order: no " + missing : "Invalid amount " + r.param("Amount"), "", "");
		String user = r.param("UserID");
		String wTransID = "W" + digest(user, r.param("GameID"), r.param("ServerID"), r.param("appTransID"), r.param("ItemID"), r.param("Amount"));
		orders.put(wTransID, new Order(user));
		String embedded = r.param("ServerID") + "|" + r.param("appTransID") + "|" + (r.param("addInfo") == null ? "" : r.param("addInfo"));
		if (wallets.add(user))
			return balance(2, "", wTransID, embedded);
		return balance(1, "Your balance is 0. Pay " + amount + " for " + r.param("ItemID") + " through the store?", wTransID, embedded);
	}

	/** The verification of a wallet transaction: unknown, not paid (no order at the gateway), or still being handled. */
	private StandInServer.Reply checkMemcache(StandInServer.Request r) {
		String missing = missing(r, "UserID", "TransactionID", "Sig");
		if (missing != null)
			return verification(0, 0, "Invalid request: no " + missing);
		String id = r.param("TransactionID");
		Order order = orders.get(id);
		if (order == null || !order.userID.equals(r.param("UserID")))
			return verification(2, 0, "Transaction " + id + " not found");
		if (order.zmpTransID == null)
			return verification(1, 2, "Transaction " + id + " was not paid");
		return verification(-1, 0, "Transaction " + id + " is being handled");
	}

	private StandInServer.Reply createOrder(StandInServer.Request r) {
		StandInServer.Reply bad = checkMac(r);
		if (bad != null)
			return bad;
		String appTransID = r.param("appTransID");
		String zmpTransID = "Z" + digest(r.param("appID"), appTransID, r.param("appTime"));
		gatewayOrders.put(zmpTransID, appTransID);
		Order order = orders.get(appTransID);
		if (order != null)
			order.zmpTransID = zmpTransID;
		return gateway(1, "Order created", zmpTransID);
	}

	private StandInServer.Reply getStatus(StandInServer.Request r) {
		String zmpTransID = r.param("zmpTransID");
		if (zmpTransID == null || !gatewayOrders.containsKey(zmpTransID))
			return gateway(-2, "Transaction " + zmpTransID + " not found", zmpTransID);
		JsonObject status = answer(-3, "Transaction " + zmpTransID + " has not been paid", zmpTransID);
		status.addProperty("isProcessing", false);
		status.addProperty("ppValue", 0);
		return json(status);
	}

	private StandInServer.Reply errorReport(StandInServer.Request r) {
		StandInServer.Reply bad = checkMac(r);
		if (bad != null)
			return bad;
		String missing = missing(r, "bankCode", "exception");
		if (missing != null)
			return gateway(-4, "Empty report: no " + missing, null);
		System.out.println("standin: payment error report " + r.param("bankCode") + " " + r.param("exception").trim());
		return gateway(1, "Report received", null);
	}

	/** The gateway can't recompute the app's MAC; it refuses one that is not a SHA-256 hex MAC, or that is too old. */
	private StandInServer.Reply checkMac(StandInServer.Request r) {
		String mac = r.param("mac");
		if (mac == null || !mac.matches("[0-9a-f]{64}"))
			return gateway(INVALID_HMAC, "Invalid MAC", null);
		long age = System.currentTimeMillis() - number(r.param("appTime"));
		if (Math.abs(age) > MAC_LIFETIME_MS)
			return gateway(EXPIRED_HMAC, "Expired MAC", null);
		return null;
	}

	private static StandInServer.Reply balance(int errorCode, String content, String wTransID, String embedded) {
		JsonObject answer = new JsonObject();
		answer.addProperty("ErrorCode", String.valueOf(errorCode));
		answer.addProperty("Content", content);
		answer.addProperty("wTransID", wTransID);
		answer.addProperty("Embedded_data", embedded);
		return json(answer);
	}

	private static StandInServer.Reply verification(int errorCode, int errorCodeBilling, String content) {
		JsonObject answer = new JsonObject();
		answer.addProperty("ErrorCode", String.valueOf(errorCode));
		answer.addProperty("ErrorCodeBilling", String.valueOf(errorCodeBilling));
		answer.addProperty("Content", content);
		return json(answer);
	}

	private static StandInServer.Reply gateway(int returnCode, String message, String zmpTransID) {
		return json(answer(returnCode, message, zmpTransID));
	}

	private static JsonObject answer(int returnCode, String message, String zmpTransID) {
		JsonObject answer = new JsonObject();
		answer.addProperty("returnCode", returnCode);
		answer.addProperty("returnMessage", message);
		if (zmpTransID != null)
			answer.addProperty("zmpTransID", zmpTransID);
		return answer;
	}

	/** The first of the fields that the request lacks or leaves empty, or null. */
	private static String missing(StandInServer.Request r, String... fields) {
		for (String field : fields)
			if (r.param(field) == null || r.param(field).trim().isEmpty())
				return field;
		return null;
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String digest(String... fields) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(String.join("|", fields).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 8; i++)
				hex.append(String.format("%02x", hash[i] & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
