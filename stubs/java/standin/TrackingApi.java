// Stand-in for the device-tracking server that EventTracker posts to (/apps/mobile/android). A signed form post (et=0)
// carries the events as JSON in `data`: the answer is error 0 with the count when every event parses (an object with
// "act" and a numeric "ts"), error 1 otherwise. The encrypted upload (et=1) can only be read with the device's private
// key, which no request hands to this server, so it answers error 2. The events received are counted per device.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public final class TrackingApi extends StandInServer.Api {
	private final Map<String, Integer> receivedByDevice = new HashMap<String, Integer>();

	@Override
	public StandInServer.Reply handle(StandInServer.Request request) {
		if (!request.path.equals("/apps/mobile/android"))
			return null;
		JsonObject answer = new JsonObject();
		if ("1".equals(request.param("et"))) {
			answer.addProperty("error", 2);
			answer.addProperty("message", "no key to read the events of sdkId " + request.param("sdkId"));
			return json(answer);
		}
		int count = countEvents(request.param("data"));
		if (count < 0) {
			answer.addProperty("error", 1);
			answer.addProperty("message", "events do not parse");
			return json(answer);
		}
		String device = String.valueOf(request.param("zdId"));
		Integer before = receivedByDevice.get(device);
		receivedByDevice.put(device, (before == null ? 0 : before) + count);
		answer.addProperty("error", 0);
		answer.addProperty("message", "ok");
		answer.addProperty("received", count);
		answer.addProperty("total", receivedByDevice.get(device));
		return json(answer);
	}

	/** The number of events in data ({"evt":[{"act":..,"ts":..},...]}), -1 when they do not parse. */
	private static int countEvents(String data) {
		try {
			JsonArray events = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("evt");
			for (JsonElement e : events) {
				JsonObject event = e.getAsJsonObject();
				event.get("act").getAsString();
				event.getAsJsonPrimitive("ts").getAsLong();
			}
			return events.size();
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
