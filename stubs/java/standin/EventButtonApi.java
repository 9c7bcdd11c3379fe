// Stand-in for the login server's event buttons: the answer to do=EventButton.show (both shapes the app reads: the
// button group's `data` list, and the floating button's `reddot` and `notify`) and the event pages that its links open
// (/event/<id>). The events are this server's own; the links carry the user's id, a members' event is listed only for a
// user who is logged in, and the red dot stays while the user has not opened every listed event's page.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public final class EventButtonApi extends StandInServer.Api {
	/** id, publication time (epoch seconds) and whether only a logged-in user sees it, of each event. */
	private static final String[][] EVENTS = {{"1", "1700000000", "all"}, {"2", "1700086400", "members"}};

	/** "userID/eventID" of each event page opened */
	private final Set<String> opened = new HashSet<String>();

	@Override
	public StandInServer.Reply handle(StandInServer.Request r) {
		if ("EventButton.show".equals(r.action()))
			return show(r);
		if (r.path.startsWith("/event/"))
			return page(r.path.substring("/event/".length()), r.param("userID"));
		return null;
	}

	private StandInServer.Reply show(StandInServer.Request r) {
		String user = r.param("userID") == null ? "" : r.param("userID");
		JsonObject answer = new JsonObject();
		boolean android = "android".equals(r.param("os"));
		answer.addProperty("show", String.valueOf(android));
		JsonArray data = new JsonArray();
		String notify = "";
		boolean unseen = false;
		int index = 1;
		for (String[] event : EVENTS) {
			boolean shown = android && (event[2].equals("all") || !user.isEmpty());
			String link = "http://" + r.headers.getFirst("Host") + "/event/" + event[0] + "?userID=" + user;
			data.add(item(shown, event[1], link, index++));
			if (shown) {
				notify = link;
				unseen |= !opened.contains(user + "/" + event[0]);
			}
		}
		// the customer-support button: timestamp -1, no link
		data.add(item(android, "-1", "", index));
		answer.add("data", data);
		answer.addProperty("reddot", String.valueOf(unseen));
		answer.addProperty("notify", notify);
		return json(answer);
	}

	private static JsonObject item(boolean show, String timestamp, String link, int index) {
		JsonObject item = new JsonObject();
		item.addProperty("show", String.valueOf(show));
		item.addProperty("timestamp", timestamp);
		item.addProperty("link", link);
		item.addProperty("index", String.valueOf(index));
		return item;
	}

	private StandInServer.Reply page(String id, String user) {
		for (String[] event : EVENTS)
			if (event[0].equals(id)) {
				opened.add((user == null ? "" : user) + "/" + id);
				return new StandInServer.Reply(200, "text/html; charset=utf-8", ("<html><body><h1>Event " + id + "</h1>"
						+ "<a href=\"mto://close\">Close</a></body></html>").getBytes(StandardCharsets.UTF_8));
			}
		return StandInServer.Reply.text(404, "no event " + id);
	}
}
