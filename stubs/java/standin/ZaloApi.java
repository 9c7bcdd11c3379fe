// Stand-in for the Zalo servers that the social features call: OAuth (oauth.zaloapp.com /v2 and /v3: the OAuth code
// checked and turned into an access token), the open API (openapi.zaloapp.com: friend list, photo upload, feed post,
// invite and image message) and the Graph API (graph.zalo.me/v2.0: profile, friends and invitable friends in pages,
// app requests, messages and feed posts). The Zalo SDK stand-in makes OAuth codes "<user id>.<hash>": the user is
// the part before the dot. A user's friends are derived from the user id (80 to 100 of them, every third one plays
// the game); tokens and uploaded photos are kept in memory. Errors answer {"error":<negative>,"message":...}.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the Zalo servers, this stub holds no accounts: it checks no client, and any code of the
 * form "<digits>.<something>" counts as a user. Its tokens and photo owners live only in two maps,
 * for as long as this object lives. Names, avatars, genders and friend lists are worked out from
 * the ids on each call, so the same user id always gets the same friends. Any path or act it does
 * not know gets a null reply rather than an error answer.
 */
public final class ZaloApi extends StandInServer.Api {
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private final Map<String, Long> photos = new HashMap<String, Long>();

	@Override
	public StandInServer.Reply handle(StandInServer.Request request) {
		String path = request.path;
		String act = String.valueOf(request.param("act"));
		if (path.equals("/v2/mobile/validate_oauth_code")) {
			long uid = userOfCode(request.param("code"));
			if (uid == 0)
				return error(-102, "The OAuth code is not valid");
			JsonObject data = new JsonObject();
			data.addProperty("uid", String.valueOf(uid));
			JsonObject answer = ok();
			answer.add("data", data);
			return json(answer);
		}
		if (path.equals("/v2/access_token") || path.equals("/v3/access_token"))
			return accessToken(request);
		if (path.equals("/query") && act.equals("lstfri"))
			return friendList(request);
		if (path.equals("/upload"))
			return upload(request);
		if (path.equals("/social") && act.equals("pushfeed") || path.equals("/message") && (act.equals("invite") || act.equals("image")))
			return openApiPost(request, path.equals("/social"));
		if (path.startsWith("/v2.0/"))
			return graph(request);
		return null;
	}

	private StandInServer.Reply accessToken(StandInServer.Request request) {
		String appId = request.param("app_id");
		String code = request.param("code");
		long uid = userOfCode(code);
		if (empty(appId) || empty(request.param("app_secret")))
			return error(-101, "app_id and app_secret are required");
		if (uid == 0)
			return error(-102, "The OAuth code is not valid");
		String token = "zl." + uid + "." + Long.toHexString(hash(appId + ":" + code) & 0xffffffffffL);
		tokens.put(token, uid);
		JsonObject answer = new JsonObject();
		answer.addProperty("access_token", token);
		// The reply gives the token a lifetime of one hour, but the stub keeps it in tokens and
		// accepts it on every later call for as long as this object lives. An OAuth server refuses
		// an access token once it has expired.
		answer.addProperty("expires_in", 3600);
		return json(answer);
	}

	/** Open API: a page of the user's friends, from pos, at most count. */
	private StandInServer.Reply friendList(StandInServer.Request request) {
		Long uid = tokens.get(request.param("accessTok"));
		if (uid == null)
			return error(-103, "The access token is not valid");
		List<Long> friends = friends(uid);
		int pos = number(request.param("pos"));
		int end = Math.min(friends.size(), pos + number(request.param("count")));
		JsonArray result = new JsonArray();
		for (int i = Math.max(0, pos); i < end; i++) {
			long id = friends.get(i);
			JsonObject friend = new JsonObject();
			friend.addProperty("userId", String.valueOf(id));
			friend.addProperty("displayName", name(id));
			friend.addProperty("avatar", avatar(id));
			friend.addProperty("usingApp", i % 3 == 0 ? "true" : "false");
			result.add(friend);
		}
		JsonObject answer = ok();
		answer.add("result", result);
		return json(answer);
	}

	/** Open API: a JPEG photo posted as multipart field "upload"; the answer is its photo id. */
	private StandInServer.Reply upload(StandInServer.Request request) {
		Map<String, byte[]> form = multipart(request);
		if (!"image".equals(text(form.get("act"))))
			return null;
		Long uid = tokens.get(text(form.get("accessTok")));
		byte[] image = form.get("upload");
		if (uid == null)
			return error(-103, "The access token is not valid");
		if (image == null || image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8)
			return error(-201, "The upload is not a JPEG image");
		long photoId = 100000000L + Math.abs((long) Arrays.hashCode(image) * 31 + uid) % 900000000L;
		photos.put(String.valueOf(photoId), uid);
		JsonObject answer = ok();
		answer.addProperty("result", photoId);
		return json(answer);
	}

	/** Open API: a feed post (to oneself or a friend), an invite or an image message to friends ("id;id;"), with an uploaded photo. */
	private StandInServer.Reply openApiPost(StandInServer.Request request, boolean feed) {
		Long uid = tokens.get(request.param("accessTok"));
		if (uid == null || !String.valueOf(uid).equals(request.param("fromuid")))
			return error(-103, "The access token is not the sender's");
		if (!uid.equals(photos.get(request.param("image"))))
			return error(-202, "No photo of the sender has the id " + request.param("image"));
		if (empty(request.param("message")))
			return error(-201, "The message is empty");
		JsonArray to = new JsonArray();
		List<Long> friends = friends(uid);
		for (String id : String.valueOf(request.param("touid")).split(";")) {
			if (id.isEmpty())
				continue;
			if (!(feed && id.equals(String.valueOf(uid))) && !friends.contains(parse(id)))
				return error(-203, id + " is not a friend of the sender");
			to.add(id);
		}
		if (to.size() == 0)
			return error(-201, "No recipient");
		JsonObject result = new JsonObject();
		result.addProperty("id", uid + "_" + Long.toHexString(hash(request.param("message") + to + request.param("image")) & 0xffffffL));
		result.add("to", to);
		JsonObject answer = ok();
		answer.add("result", result);
		return json(answer);
	}

	/** Graph API v2.0: /me, /me/friends, /me/invitable_friends, /apprequests, /me/message, /me/feed. */
	private StandInServer.Reply graph(StandInServer.Request request) {
		Long uid = tokens.get(request.param("access_token"));
		if (uid == null)
			return error(-103, "The access token is not valid");
		String path = request.path.substring("/v2.0".length());
		if (path.equals("/me"))
			return json(person(uid));
		if (path.equals("/me/friends") || path.equals("/me/invitable_friends")) {
			boolean playing = path.equals("/me/friends");
			List<Long> matching = new ArrayList<Long>();
			List<Long> friends = friends(uid);
			for (int i = 0; i < friends.size(); i++)
				if (i % 3 == 0 == playing)
					matching.add(friends.get(i));
			int offset = Math.max(0, number(request.param("offset")));
			int limit = number(request.param("limit"));
			JsonArray data = new JsonArray();
			for (int i = offset; i < Math.min(matching.size(), offset + limit); i++)
				data.add(person(matching.get(i)));
			JsonObject summary = new JsonObject();
			summary.addProperty("total_count", matching.size());
			JsonObject paging = new JsonObject();
			if (offset + limit < matching.size())
				paging.addProperty("next", "https://graph.zalo.me/v2.0" + path + "?access_token=" + request.param("access_token")
						+ "&offset=" + (offset + limit) + "&limit=" + limit + "&fields=" + request.param("fields"));
			JsonObject answer = new JsonObject();
			answer.add("data", data);
			answer.add("summary", summary);
			answer.add("paging", paging);
			return json(answer);
		}
		boolean invite = path.equals("/apprequests");
		if (!invite && !path.equals("/me/message") && !path.equals("/me/feed"))
			return null;
		if (empty(request.param("message")))
			return error(-201, "The message is empty");
		JsonObject answer = new JsonObject();
		if (path.equals("/me/feed")) {
			if (empty(request.param("link")))
				return error(-201, "The link is empty");
			answer.addProperty("id", uid + "_" + Long.toHexString(hash(request.param("message") + request.param("link")) & 0xffffffL));
			return json(answer);
		}
		JsonArray to = new JsonArray();
		for (String id : String.valueOf(request.param("to")).split(",")) {
			if (id.isEmpty())
				continue;
			int at = friends(uid).indexOf(parse(id));
			if (at < 0 || invite && at % 3 == 0)
				return error(-203, id + (invite ? " is not a friend who can be invited" : " is not a friend"));
			to.add(id);
		}
		if (to.size() == 0)
			return error(-201, "No recipient");
		answer.add("to", to);
		return json(answer);
	}

	/** The user of an OAuth code "<user id>.<hash>", or 0 when the code is not one. */
	private static long userOfCode(String code) {
		int dot = code == null ? -1 : code.indexOf('.');
		return dot > 0 && dot < code.length() - 1 ? parse(code.substring(0, dot)) : 0;
	}

	/** 80 to 100 friends, derived from the user id; those at multiples of 3 play the game. */
	private static List<Long> friends(long uid) {
		List<Long> friends = new ArrayList<Long>();
		int count = 80 + (int) Math.abs(uid % 21);
		for (int i = 0; i < count; i++)
			friends.add(1000000000000000L + Math.abs(hash(uid + "/" + i) % 9000000000000000L));
		return friends;
	}

	private static JsonObject person(long id) {
		JsonObject url = new JsonObject();
		url.addProperty("url", avatar(id));
		JsonObject picture = new JsonObject();
		picture.add("data", url);
		JsonObject person = new JsonObject();
		person.addProperty("id", String.valueOf(id));
		person.addProperty("name", name(id));
		person.add("picture", picture);
		person.addProperty("gender", id % 2 == 0 ? "male" : "female");
		return person;
	}

	private static String name(long id) {
		return "Zalo user " + id % 10000;
	}

	private static String avatar(long id) {
		return "https://avatar.zalo.example/" + id + ".jpg";
	}

	/** The fields of a multipart/form-data body, by name. */
	private static Map<String, byte[]> multipart(StandInServer.Request request) {
		Map<String, byte[]> fields = new HashMap<String, byte[]>();
		String type = String.valueOf(request.headers.getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		if (at < 0)
			return fields;
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head)
				continue;
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return fields;
	}

	private static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("error", 0);
		return answer;
	}

	private static StandInServer.Reply error(int code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error", code);
		answer.addProperty("message", message);
		return json(answer);
	}

	private static String text(byte[] field) {
		return field == null ? null : new String(field, StandardCharsets.UTF_8);
	}

	private static int number(String text) {
		return (int) parse(text);
	}

	private static long parse(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long hash(String text) {
		long hash = 1125899906842597L;
		for (int i = 0; i < text.length(); i++)
			hash = 31 * hash + text.charAt(i);
		return hash;
	}
}
