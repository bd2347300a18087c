package com.veldaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's content server, whose real hosts are unknown. A small HTTP server on
 * 127.0.0.1 that answers from a data folder and keeps what the app posts, in memory.
 *
 * A request's key is its path without the leading and trailing "/", with each query parameter
 * added as two more segments ("news/index/?category=nba" is "news/index/category/nba"). The answer
 * is the document for the longest leading part of the key that has one: what was stored in memory,
 * else data/&lt;part&gt;.json (with ${base} and ${host} replaced by this server's address), else
 * data/&lt;part&gt;.png.
 *
 * A file named with its extension (".../img/x.png") is served as it is.
 *
 * Some GETs are computed (see answer) from the current user and the content documents, as a real
 * server would: api/user/info (the user's coins and level, counts of their topics, comments and
 * replies to them), api/user/other and recent (a user of users.json and their comments),
 * api/user/topics, comments and replies (the current user's own, read from the circles' topic lists
 * and the items' comment lists, each comment with the item it is on), api/user/nickname (free
 * unless a user goes by it), api/user/bonus and guesses (the user's rows, kept under
 * api/user/bonus/uid/&lt;id&gt; and api/user/guesses/uid/&lt;id&gt;), api/user/dailytask (today's
 * tasks; posted with a task's type, it counts it and credits its coins once a day), the coin and
 * guess rankings (users.json by coins or guesses won), a circle's topics in the order asked, a
 * topic of those lists with its thread (nothing once deleted), the category path of a search
 * keyword and the suggestions for typed text (from the search navs and the leagues' teams), the
 * videos whose name holds a keyword, a schedule's important games ("important/1"), the named teams'
 * games of the schedules by start time, a match's detail with its guess tab as it stands, and a
 * channel's stream (the first line of its TV list that plays as it is). A request with "start",
 * "modtime", "number", "offset" or "limit" pieces is answered with a page of its document's lists
 * (see page): the items after the one whose cursor field (id, next, timestamp, time, pubtimeSrc,
 * lastreply, add_time, modtime, number) is "start", else "modtime", else "number" (the first page
 * for a "start" of 0 that none has), or after the first "offset" items; at most "limit" of them.
 * Its document is the one of its key without these pieces.
 *
 * data/routes.json names, by the same longest-part rule, the requests that change something; the
 * path pieces after a route's name are read as more parameters, in pairs ("edit/sex/1" is sex=1):
 * "login" (a user of data/users.json with that username and password becomes the current user, as
 * does the one a request's "uid" cookie names), "register" (adds a user made from the route's
 * "user" template), "update" (sets the current user's fields from "set"), "add" (puts the route's
 * "item" first in the array "field" of the document "list", so that list then serves it), "delete"
 * (takes the items whose field "key" has that parameter's value out of the lists of every document
 * under "lists"). Any other route only records the request. A route's "take" ({"reward": "bet"})
 * first takes the named parameter from the current user's field, and refuses the request without a
 * user or with too little. A route's "then" names a computation done after that (see then), with
 * the route's "item" made if "add" made none: "edit" sets the user's sex, province and city;
 * "avatar" keeps the uploaded picture, serves it under img/show/sid/${id} and makes it the user's;
 * "unfollow", "addblack" and "delblack" change the follow list and the user's blackUsers; "reply"
 * makes a comment quote the one it answers; "bet" adds a bet to the user's coin detail and guesses,
 * and its item to the history and guess tab of its match; "guesscomment" sets the content of one's
 * guess in its history. A routed request is answered with the route's "ok" template, or "fail" when
 * a login, registration, take or then is refused. Templates take ${param} (the request's
 * parameters), ${id}, ${time}, ${now} (seconds), ${base}, ${host}, ${user} and ${user.field} (the
 * current user), and ${item} (the route's item).
 *
 * Run alone: java com.veldaro.server.StandInServer &lt;data dir&gt; &lt;port&gt;
 */
public class StandInServer {

	private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)\\}");

	private final File dataDir;
	private final HttpServer server;
	private final JsonObject routes;
	private final JsonArray users;
	private final Map<String, JsonElement> stored = new HashMap<String, JsonElement>();
	/** Pictures uploaded, by the key they are served under; and the files of the request being handled. */
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** Every routed request, as "METHOD key params". */
	public final List<String> recorded = new ArrayList<String>();
	private JsonElement currentUser = JsonNull.INSTANCE;
	private int nextId = 100000;

	public StandInServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		File routesFile = new File(dataDir, "routes.json");
		routes = routesFile.exists() ? JsonParser.parseString(read(routesFile)).getAsJsonObject() : new JsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		File usersFile = new File(dataDir, "users.json");
		users = usersFile.exists() ? JsonParser.parseString(withAddress(read(usersFile))).getAsJsonArray() : new JsonArray();
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, "application/json", ("{\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public String getHost() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The base address to give the app, e.g. http://127.0.0.1:8090/ */
	public String getBaseUrl() {
		return "http://" + getHost() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		StringBuilder key = new StringBuilder(trim(exchange.getRequestURI().getPath()));
		if (query != null) {
			for (Entry<String, String> e : parseForm(query).entrySet()) {
				params.put(e.getKey(), e.getValue());
				key.append('/').append(e.getKey()).append('/').append(e.getValue());
			}
		}
		if ("POST".equals(exchange.getRequestMethod())) {
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				params.putAll(parseMultipart(body, type.replaceAll(".*boundary=([^;]+).*", "$1")));
			} else {
				params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
			}
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher uid = Pattern.compile("uid=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
		if (uid.find()) {
			for (JsonElement u : users) {
				if (uid.group(1).equals(u.getAsJsonObject().getAsJsonObject("user").get("id").getAsString())) {
					currentUser = u.getAsJsonObject().get("user");
				}
			}
		}
		String path = trim(key.toString());
		String routeKey = longestPart(path, routes.keySet());
		if (routeKey != null) {
			String[] pieces = trim(path.substring(trim(routeKey).length())).split("/");
			for (int i = 0; i + 1 < pieces.length; i += 2) {
				params.putIfAbsent(pieces[i], pieces[i + 1]);
			}
			recorded.add(exchange.getRequestMethod() + " " + path + " " + params);
			JsonElement answer = route(routes.getAsJsonObject(routeKey), params);
			send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonElement computed = answer(path, params);
		if (computed == null && PAGED.matcher("/" + path).find()) {
			computed = served(path.replaceAll("/" + PAGING + "/[^/]*", ""));
		}
		if (computed != null) {
			String start = piece(path, "start") != null ? piece(path, "start")
					: piece(path, "modtime") != null ? piece(path, "modtime") : piece(path, "number");
			computed = page(computed, start, piece(path, "offset"), piece(path, "limit"));
			send(exchange, 200, "application/json; charset=utf-8", computed.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (String part = path; part.length() > 0; part = parent(part)) {
			if (part.contains("..")) {
				break;
			}
			if (stored.containsKey(part)) {
				send(exchange, 200, "application/json; charset=utf-8", stored.get(part).toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (pictures.containsKey(part)) {
				send(exchange, 200, "image/jpeg", pictures.get(part));
				return;
			}
			File named = new File(dataDir, part);
			if (named.isFile() && URLConnection.guessContentTypeFromName(part) != null) {
				send(exchange, 200, URLConnection.guessContentTypeFromName(part), Files.readAllBytes(named.toPath()));
				return;
			}
			File json = new File(dataDir, part + ".json");
			if (json.isFile()) {
				send(exchange, 200, "application/json; charset=utf-8", withAddress(read(json)).getBytes(StandardCharsets.UTF_8));
				return;
			}
			File png = new File(dataDir, part + ".png");
			if (png.isFile()) {
				send(exchange, 200, "image/png", Files.readAllBytes(png.toPath()));
				return;
			}
		}
		send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
	}

	private JsonElement route(JsonObject route, Map<String, String> params) throws IOException {
		Map<String, JsonElement> vars = new HashMap<String, JsonElement>();
		for (Entry<String, String> e : params.entrySet()) {
			vars.put(e.getKey(), new JsonPrimitive(e.getValue()));
		}
		vars.put("id", new JsonPrimitive(String.valueOf(nextId++)));
		vars.put("time", new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		vars.put("now", new JsonPrimitive(String.valueOf(System.currentTimeMillis() / 1000)));
		setVars(vars);
		if (route.has("take")) {
			for (Entry<String, JsonElement> e : route.getAsJsonObject("take").entrySet()) {
				int amount = Integer.parseInt(params.get(e.getValue().getAsString()));
				JsonElement have = currentUser.isJsonObject() ? currentUser.getAsJsonObject().get(e.getKey()) : null;
				if (have == null || have.getAsInt() < amount) {
					return fill(route.get("fail"), vars);
				}
				currentUser.getAsJsonObject().addProperty(e.getKey(), have.getAsInt() - amount);
			}
			setVars(vars);
		}
		String action = route.has("do") ? route.get("do").getAsString() : "record";
		if (action.equals("login") || action.equals("register")) {
			JsonObject found = null;
			for (JsonElement u : users) {
				if (u.getAsJsonObject().get("username").getAsString().equals(params.get("username"))) {
					found = u.getAsJsonObject();
				}
			}
			boolean ok = action.equals("login")
					? found != null && found.get("password").getAsString().equals(params.get("password"))
					: found == null && params.get("username") != null;
			if (!ok) {
				return fill(route.get("fail"), vars);
			}
			if (found == null) {
				found = new JsonObject();
				found.addProperty("username", params.get("username"));
				found.addProperty("password", params.get("password"));
				found.add("user", fill(route.get("user"), vars));
				users.add(found);
			}
			currentUser = found.get("user");
		} else if (action.equals("update") && currentUser.isJsonObject()) {
			for (Entry<String, JsonElement> e : route.getAsJsonObject("set").entrySet()) {
				currentUser.getAsJsonObject().add(e.getKey(), fill(e.getValue(), vars));
			}
		} else if (action.equals("add")) {
			String listKey = trim(fill(route.get("list"), vars).getAsString());
			if (!stored.containsKey(listKey) && route.has("init")) {
				stored.put(listKey, route.get("init").deepCopy());
			}
			JsonElement list = editable(listKey);
			if (route.has("field")) {
				for (String f : route.get("field").getAsString().split("\\.")) {
					if (!list.getAsJsonObject().has(f)) {
						list.getAsJsonObject().add(f, new JsonArray());
					}
					list = list.getAsJsonObject().get(f);
				}
			}
			JsonElement item = fill(route.get("item"), vars);
			JsonArray items = new JsonArray();
			items.add(item);
			items.addAll(list.getAsJsonArray());
			while (list.getAsJsonArray().size() > 0) {
				list.getAsJsonArray().remove(0);
			}
			list.getAsJsonArray().addAll(items);
			vars.put("item", item);
		} else if (action.equals("delete")) {
			String key = route.get("key").getAsString();
			delete(route.get("lists").getAsString(), key, params.get(key));
		}
		if (route.has("item") && !vars.containsKey("item")) {
			vars.put("item", fill(route.get("item"), vars));
		}
		if (route.has("then") && !then(route.get("then").getAsString(), params, vars)) {
			return fill(route.get("fail"), vars);
		}
		setVars(vars);
		return fill(route.get("ok"), vars);
	}

	private void setVars(Map<String, JsonElement> vars) {
		vars.put("user", currentUser);
		if (currentUser.isJsonObject()) {
			for (Entry<String, JsonElement> e : currentUser.getAsJsonObject().entrySet()) {
				vars.put("user." + e.getKey(), e.getValue());
			}
		}
		vars.put("base", new JsonPrimitive(withAddress("${base}")));
		vars.put("host", new JsonPrimitive(getHost()));
	}

	/** The answer a real server computes for a GET of this key from the request and the current user, or null. */
	private JsonElement answer(String path, Map<String, String> params) throws IOException {
		if (path.startsWith("api/circle/topics/sid/")) {
			return topics(piece(path, "sid"), piece(path, "order"));
		}
		if (path.startsWith("api/circle/topic/")) {
			return topic(path.split("/")[3], piece(path, "postnum"));
		}
		if (path.startsWith("api/program/category/") && "1".equals(piece(path, "important"))) {
			return important(served(path.replace("/important/1", "")));
		}
		if (path.startsWith("api/program/detail/")) {
			return gameDetail(path.split("/")[3]);
		}
		if (path.startsWith("api/search/query/")) {
			return category(path.substring("api/search/query/".length()));
		}
		if (path.startsWith("api/tag/video/")) {
			return tags(path.substring("api/tag/video/".length()));
		}
		if (path.startsWith("api/video/search/k/")) {
			JsonObject found = new JsonObject();
			found.add("videos", videos(piece(path, "k")));
			return found;
		}
		if (path.startsWith("api/channel/stream/")) {
			return stream(path.split("/")[3]);
		}
		if (path.startsWith("api/program/teams")) {
			return teamGames(path.split("/").length > 3 ? path.split("/")[3] : "");
		}
		if (path.startsWith("api/guess/rewardrank") || path.startsWith("api/guess/wonrank")) {
			return ranking(path.startsWith("api/guess/rewardrank") ? "reward" : "won_vote");
		}
		if (path.startsWith("api/user/info")) {
			return userInfo();
		}
		if (path.startsWith("api/user/other/uid/")) {
			return otherUser(piece(path, "uid"));
		}
		if (path.startsWith("api/user/recent/uid/")) {
			return commentList(commentsBy(piece(path, "uid")));
		}
		if (path.startsWith("api/user/topics")) {
			return topicsBy(me());
		}
		if (path.startsWith("api/user/comments")) {
			return commentList(commentsBy(me()));
		}
		if (path.startsWith("api/user/replies")) {
			return commentList(repliesTo(me()));
		}
		if (path.startsWith("api/user/nickname/")) {
			return nickname(path.split("/")[3]);
		}
		if (path.startsWith("api/user/bonus")) {
			return own("api/user/bonus/uid/" + me(), new JsonArray());
		}
		if (path.startsWith("api/user/guesses")) {
			return own("api/user/guesses/uid/" + me(), new JsonArray());
		}
		if (path.startsWith("api/user/dailytask")) {
			return dailyTask(params.get("type"));
		}
		return null;
	}

	// ---------------------------------------------------------------- lists: pages, deletes, searches

	/** Fields of a list's items that the app sends back as a paging cursor ("start/<value>"). */
	private static final String[] CURSORS = { "id", "next", "timestamp", "time", "pubtimeSrc", "lastreply", "add_time", "modtime", "number" };
	/** The path pieces that ask for a page, each followed by its value. */
	private static final String PAGING = "(start|modtime|number|offset|limit)";
	private static final Pattern PAGED = Pattern.compile("/" + PAGING + "/");

	/** A page of each of the document's lists, as the top comment tells; null values ask nothing. */
	private static JsonElement page(JsonElement doc, String start, String offset, String limit) {
		if (start == null && offset == null && limit == null) {
			return doc;
		}
		doc = doc.deepCopy();
		for (JsonArray list : lists(doc)) {
			int from = offset == null ? 0 : Math.min(list.size(), Integer.parseInt(offset));
			if (start != null) {
				from = start.equals("0") ? 0 : list.size();
				for (int i = 0; i < list.size(); i++) {
					for (String field : CURSORS) {
						JsonElement value = list.get(i).isJsonObject() ? list.get(i).getAsJsonObject().get(field) : null;
						if (value != null && value.isJsonPrimitive() && value.getAsString().equals(start)) {
							from = i + 1;
						}
					}
				}
			}
			int to = limit == null ? list.size() : Math.min(list.size(), from + Integer.parseInt(limit));
			list.asList().subList(to, list.size()).clear();
			list.asList().subList(0, from).clear();
		}
		return doc;
	}

	/** Takes the items whose field has this value out of the lists of every document under the prefix. */
	private void delete(String prefix, String field, String value) throws IOException {
		for (String key : documents(prefix).keySet()) {
			for (JsonArray list : lists(editable(key))) {
				list.asList().removeIf(item -> item.isJsonObject() && item.getAsJsonObject().has(field)
						&& item.getAsJsonObject().get(field).getAsString().equals(value));
			}
		}
	}

	/** A circle's topics, last reply first (order 0) or last published first (order 1). */
	private JsonElement topics(String circle, String order) {
		JsonElement doc = served("api/circle/topics/sid/" + circle);
		String field = "1".equals(order) ? "pubtimeSrc" : "lastreply";
		for (JsonArray list : lists(doc)) {
			list.asList().sort((a, b) -> Long.compare(b.getAsJsonObject().get(field).getAsLong(), a.getAsJsonObject().get(field).getAsLong()));
		}
		return doc;
	}

	/**
	 * A topic of a circle's lists ("info": its detail document's, else the list's item with its
	 * circle) with the first "postnum" posts of its thread; an empty object once it has left them.
	 */
	private JsonElement topic(String sid, String postnum) throws IOException {
		JsonObject topic = new JsonObject();
		for (JsonElement doc : documents("api/circle/topics").values()) {
			for (JsonArray list : lists(doc)) {
				for (JsonElement item : list) {
					if (sid.equals(item.getAsJsonObject().get("sid").getAsString())) {
						JsonObject info = item.deepCopy().getAsJsonObject();
						info.add("likeList", new JsonArray());
						info.add("circleInfo", doc.getAsJsonObject().get("info"));
						JsonElement detail = served("api/circle/topic/" + sid).getAsJsonObject().get("info");
						topic.add("info", detail != null ? detail : info);
						topic.add("postListV3", page(served("api/post/list/itemsid/topic_" + sid), null, null, postnum));
					}
				}
			}
		}
		return topic;
	}

	/** A schedule's days with their important games only, each day that has one. */
	private static JsonElement important(JsonElement schedule) {
		for (JsonArray days : lists(schedule)) {
			for (JsonObject day : objectsWith(days.asList(), "ymd", "games")) {
				day.getAsJsonArray("games").asList().removeIf(game -> !game.getAsJsonObject().has("isImportant")
						|| !game.getAsJsonObject().get("isImportant").getAsBoolean());
			}
			days.asList().removeIf(day -> day.isJsonObject() && day.getAsJsonObject().has("ymd")
					&& day.getAsJsonObject().getAsJsonArray("games").size() == 0);
		}
		return schedule;
	}

	/** A match's detail with its guess tab ("guessDetail") as the match's guess document stands now; null if it has no detail. */
	private JsonElement gameDetail(String sid) {
		JsonObject detail = served("api/program/detail/" + sid).getAsJsonObject();
		if (!detail.has("program")) {
			return null;
		}
		JsonObject guess = served("api/guess/program/" + detail.getAsJsonObject("program").get("id").getAsString()).getAsJsonObject();
		if (guess.size() > 0) {
			detail.add("guessDetail", guess);
		}
		return detail;
	}

	/** {"ret": the path of the nav, league or team of that name} for a search keyword, "" for none. */
	private JsonElement category(String keyword) throws IOException {
		JsonObject ret = new JsonObject();
		ret.addProperty("ret", "");
		for (JsonObject named : categories()) {
			if (keyword.equalsIgnoreCase(named.get("name").getAsString())
					|| named.has("ename") && keyword.equalsIgnoreCase(named.get("ename").getAsString())) {
				ret.add("ret", named.get("path"));
				break;
			}
		}
		return ret;
	}

	/** Suggestions for typed text: each category whose name holds it, with how many videos hold that name ("vcount"). */
	private JsonElement tags(String text) throws IOException {
		JsonArray tags = new JsonArray();
		List<String> names = new ArrayList<String>();
		for (JsonObject named : categories()) {
			String name = named.get("name").getAsString();
			if (name.toLowerCase().contains(text.toLowerCase()) && !names.contains(name)) {
				names.add(name);
				JsonObject tag = new JsonObject();
				tag.addProperty("name", name);
				tag.addProperty("vcount", videos(name).size());
				tags.add(tag);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("tags", tags);
		return answer;
	}

	/** Every object with a name and a path in the search navs and the leagues' teams. */
	private List<JsonObject> categories() throws IOException {
		List<JsonElement> docs = new ArrayList<JsonElement>(documents("api/search").values());
		docs.addAll(documents("api/league").values());
		return objectsWith(docs, "name", "path");
	}

	/** Every object in the documents' trees that has these fields. */
	private static List<JsonObject> objectsWith(Collection<JsonElement> trees, String... fields) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		List<JsonElement> docs = new ArrayList<JsonElement>(trees);
		while (!docs.isEmpty()) {
			JsonElement e = docs.remove(0);
			if (e.isJsonArray()) {
				docs.addAll(e.getAsJsonArray().asList());
			} else if (e.isJsonObject()) {
				if (e.getAsJsonObject().keySet().containsAll(Arrays.asList(fields))) {
					found.add(e.getAsJsonObject());
				}
				docs.addAll(e.getAsJsonObject().asMap().values());
			}
		}
		return found;
	}

	/** The videos of the video lists whose name holds the keyword, each once. */
	private JsonArray videos(String keyword) throws IOException {
		JsonArray found = new JsonArray();
		List<String> seen = new ArrayList<String>();
		for (JsonElement doc : documents("api/video").values()) {
			JsonElement list = doc.isJsonObject() ? doc.getAsJsonObject().get("videos") : null;
			for (JsonElement video : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
				String sid = video.getAsJsonObject().get("bjc").getAsString();
				if (video.getAsJsonObject().get("name").getAsString().toLowerCase().contains(keyword.toLowerCase()) && !seen.contains(sid)) {
					seen.add(sid);
					found.add(video);
				}
			}
		}
		return found;
	}

	/** Each named team of the team picker's list ("A,B") with its games of the schedules, by start time. */
	private JsonElement teamGames(String names) throws IOException {
		JsonArray teams = new JsonArray();
		for (String name : names.split(",")) {
			JsonObject team = find(served("api/team/select"), "name", name);
			if (team == null) {
				continue;
			}
			JsonArray games = new JsonArray();
			for (JsonObject game : objectsWith(documents("api/program/category").values(), "homeInfo")) {
				if (find(game, "sid", team.get("sid").getAsString()) != null && !games.contains(game)) {
					games.add(game);
				}
			}
			JsonObject entry = new JsonObject();
			entry.add("team_id", team.get("id"));
			entry.add("team_sid", team.get("sid"));
			entry.add("team_name", team.get("name"));
			entry.add("team_logo", team.get("logo"));
			games.asList().sort((a, b) -> Long.compare(a.getAsJsonObject().get("time").getAsLong(),
					b.getAsJsonObject().get("time").getAsLong()));
			entry.add("games", games);
			teams.add(entry);
		}
		JsonObject answer = new JsonObject();
		answer.add("games", teams);
		return answer;
	}

	/** A channel's stream as a stream service finds it: the first line of the channel's TV list that plays as it is. */
	private JsonElement stream(String channel) {
		JsonObject stream = new JsonObject();
		for (JsonArray list : lists(served("api/channel/tvs/" + channel))) {
			for (JsonElement tv : list) {
				JsonObject link = tv.getAsJsonObject().getAsJsonObject("link");
				if (!stream.has("url") && "video".equals(link.get("type").getAsString())) {
					stream.add("url", link.get("url"));
				}
			}
		}
		return stream;
	}

	/** The lists of a document: the document itself if it is an array, else the arrays among its fields. */
	private static List<JsonArray> lists(JsonElement doc) {
		List<JsonArray> lists = new ArrayList<JsonArray>();
		if (doc.isJsonArray()) {
			lists.add(doc.getAsJsonArray());
		}
		for (JsonElement e : doc.isJsonObject() ? doc.getAsJsonObject().asMap().values() : new ArrayList<JsonElement>()) {
			if (e.isJsonArray()) {
				lists.add(e.getAsJsonArray());
			}
		}
		return lists;
	}

	/** The path piece after the piece with this name ("order" in ".../order/1" is "1"), or null. */
	private static String piece(String path, String name) {
		String[] pieces = path.split("/");
		for (int i = 0; i + 1 < pieces.length; i++) {
			if (pieces[i].equals(name)) {
				return pieces[i + 1];
			}
		}
		return null;
	}

	// What a real server computes from the request and the signed-in user. Per-user lists are read
	// from the content documents (comment lists, circle topic lists), so added or deleted items show.

	/** The signed-in user's id, or null. */
	private String me() {
		return currentUser.isJsonObject() ? currentUser.getAsJsonObject().get("id").getAsString() : null;
	}

	/** The user of users.json with this id, or null. */
	private JsonObject user(String id) {
		for (JsonElement u : users) {
			if (u.getAsJsonObject().getAsJsonObject("user").get("id").getAsString().equals(id)) {
				return u.getAsJsonObject().getAsJsonObject("user");
			}
		}
		return null;
	}

	private static JsonObject message(boolean success, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", success);
		answer.addProperty("msg", msg);
		return answer;
	}

	/** The signed-in user's coins, level, counts of own topics, comments and replies to them, and who blacklists them. */
	private JsonElement userInfo() throws IOException {
		if (me() == null) {
			return message(false, "请先登录");
		}
		JsonObject info = new JsonObject();
		info.add("balance", currentUser.getAsJsonObject().get("reward"));
		info.add("level", currentUser.getAsJsonObject().get("privileges"));
		info.addProperty("topicCount", topicsBy(me()).size());
		info.addProperty("commCount", commentsBy(me()).size());
		info.addProperty("replyCount", repliesTo(me()).size());
		List<String> blackedBy = new ArrayList<String>();
		for (JsonElement u : users) {
			for (JsonElement black : u.getAsJsonObject().getAsJsonObject("user").getAsJsonArray("blackUsers")) {
				if (black.getAsJsonObject().get("blackid").getAsString().equals(me())) {
					blackedBy.add(u.getAsJsonObject().getAsJsonObject("user").get("id").getAsString());
				}
			}
		}
		info.addProperty("beBlackedIds", String.join(",", blackedBy));
		return info;
	}

	/** Another user's page: that user of users.json, and whether the signed-in user follows them. */
	private JsonElement otherUser(String uid) {
		JsonObject user = user(uid);
		if (user == null) {
			return message(false, "用户不存在");
		}
		JsonObject answer = message(true, "");
		JsonObject data = user.deepCopy();
		boolean focus = false;
		for (JsonElement fan : served("api/user/followlist/uid/" + uid + "/type/1").getAsJsonObject().getAsJsonArray("data")) {
			focus |= fan.getAsJsonObject().get("id").getAsString().equals(me());
		}
		data.addProperty("isFocus", focus);
		answer.add("data", data);
		return answer;
	}

	/** The users of users.json, most of the field (coins or guesses won) first, each with its rank. */
	private JsonElement ranking(String field) {
		List<JsonObject> ranked = new ArrayList<JsonObject>();
		for (JsonElement u : users) {
			JsonObject user = new JsonObject();
			for (String shown : new String[] {"id", "screenName", "profileImageUrl", "reward", "won_vote"}) {
				user.add(shown, u.getAsJsonObject().getAsJsonObject("user").get(shown));
			}
			ranked.add(user);
		}
		ranked.sort((a, b) -> Integer.compare(b.get(field).getAsInt(), a.get(field).getAsInt()));
		JsonArray answer = new JsonArray();
		for (JsonObject user : ranked) {
			user.addProperty("rank", answer.size() + 1);
			answer.add(user);
		}
		return answer;
	}

	/** Whether a nickname is free: no user of users.json goes by it. */
	private JsonElement nickname(String name) {
		for (JsonElement u : users) {
			if (u.getAsJsonObject().getAsJsonObject("user").get("screenName").getAsString().equals(name)) {
				return message(false, "昵称已被使用");
			}
		}
		return message(true, "昵称可用");
	}

	/** The topics of the circles' topic lists that this user posted, newest first. */
	private JsonArray topicsBy(String uid) throws IOException {
		Map<String, JsonObject> topics = new LinkedHashMap<String, JsonObject>();
		for (JsonElement doc : documents("api/circle/topics").values()) {
			if (doc.isJsonObject() && doc.getAsJsonObject().has("topiclist")) {
				for (JsonElement topic : doc.getAsJsonObject().getAsJsonArray("topiclist")) {
					if (topic.getAsJsonObject().get("userid").getAsString().equals(uid)) {
						topics.put(topic.getAsJsonObject().get("sid").getAsString(), topic.getAsJsonObject());
					}
				}
			}
		}
		return newestFirst(topics.values(), "pubtimeSrc");
	}

	/** Every comment of the items' comment lists, newest (highest id) first. */
	private JsonArray comments() throws IOException {
		Map<String, JsonObject> comments = new LinkedHashMap<String, JsonObject>();
		for (JsonElement doc : documents("api/post/list/itemsid/").values()) {
			if (doc.isJsonObject() && doc.getAsJsonObject().has("list")) {
				for (JsonElement comment : doc.getAsJsonObject().getAsJsonArray("list")) {
					comments.put(comment.getAsJsonObject().get("id").getAsString(), comment.getAsJsonObject());
				}
			}
		}
		return newestFirst(comments.values(), "id");
	}

	private JsonArray commentsBy(String uid) throws IOException {
		JsonArray mine = new JsonArray();
		for (JsonElement comment : comments()) {
			if (comment.getAsJsonObject().get("user").getAsString().equals(uid)) {
				mine.add(comment);
			}
		}
		return mine;
	}

	/** The comments that reply to one of this user's: the last of their quotes is this user's. */
	private JsonArray repliesTo(String uid) throws IOException {
		JsonArray replies = new JsonArray();
		for (JsonElement comment : comments()) {
			JsonArray quotes = comment.getAsJsonObject().getAsJsonArray("quotes");
			if (quotes.size() > 0 && quotes.get(quotes.size() - 1).getAsJsonObject().get("user").getAsString().equals(uid)) {
				replies.add(comment);
			}
		}
		return replies;
	}

	/**
	 * Comments as the comment screens read them, each with the item it is on, found by its itemSid
	 * ("topic_s5001" is the topic s5001 of the circles): resType, resSid, its title or name, its time.
	 */
	private JsonObject commentList(JsonArray comments) throws IOException {
		JsonArray list = new JsonArray();
		Map<String, Collection<JsonElement>> docsOfType = new HashMap<String, Collection<JsonElement>>();
		for (JsonElement comment : comments) {
			JsonObject copy = comment.deepCopy().getAsJsonObject();
			String[] on = copy.get("itemSid").getAsString().split("_", 2);
			if (on.length == 2 && !docsOfType.containsKey(on[0])) {
				docsOfType.put(on[0], documents(on[0].equals("topic") ? "api/circle" : "api/" + on[0]).values());
			}
			JsonObject item = null;
			for (JsonElement doc : on.length < 2 ? new ArrayList<JsonElement>() : docsOfType.get(on[0])) {
				item = item != null ? item : find(doc, on[0].equals("video") ? "bjc" : "sid", on[1]);
			}
			if (item != null) {
				JsonElement time = item.has("pubtime") ? item.get("pubtime") : item.get("time");
				copy.addProperty("resType", on[0]);
				copy.addProperty("resSid", on[1]);
				copy.add("resName", item.has("title") ? item.get("title") : item.get("name"));
				copy.add("resTime", time != null ? time : new JsonPrimitive(""));
			}
			list.add(copy);
		}
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		return answer;
	}

	private static JsonArray newestFirst(Iterable<JsonObject> items, String field) {
		List<JsonObject> sorted = new ArrayList<JsonObject>();
		items.forEach(sorted::add);
		sorted.sort((a, b) -> Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong()));
		JsonArray out = new JsonArray();
		sorted.forEach(out::add);
		return out;
	}

	/** The document kept under exactly this key (in memory or in its own file), an empty one if it has none. */
	private JsonElement own(String key, JsonElement empty) {
		if (!stored.containsKey(key) && !new File(dataDir, key + ".json").isFile()) {
			stored.put(key, empty);
		}
		return editable(key);
	}

	/** The first object in the tree with this field set to this value, or null. */
	private static JsonObject find(JsonElement tree, String field, String value) {
		if (tree.isJsonObject() && tree.getAsJsonObject().has(field) && tree.getAsJsonObject().get(field).isJsonPrimitive()
				&& tree.getAsJsonObject().get(field).getAsString().equals(value)) {
			return tree.getAsJsonObject();
		}
		Iterable<JsonElement> children = tree.isJsonObject() ? tree.getAsJsonObject().asMap().values()
				: tree.isJsonArray() ? tree.getAsJsonArray() : new JsonArray();
		for (JsonElement child : children) {
			JsonObject found = find(child, field, value);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Puts the item first in the list, in place. */
	private static void prepend(JsonArray list, JsonElement item) {
		list.add(item);
		for (int i = list.size() - 1; i > 0; i--) {
			list.set(i, list.get(i - 1));
		}
		list.set(0, item);
	}

	/** What a route's "then" names, done after its action; false refuses the request with the route's "fail". */
	private boolean then(String name, Map<String, String> params, Map<String, JsonElement> vars) throws IOException {
		JsonObject user = currentUser.isJsonObject() ? currentUser.getAsJsonObject() : null;
		if (name.equals("reply")) {
			reply(params.get("replyId"), vars.get("item"));
			return true;
		}
		if (user == null) {
			return false;
		}
		if (name.equals("edit")) {
			for (String field : new String[] {"sex", "province", "city"}) {
				if (params.containsKey(field)) {
					user.add(field, field.equals("sex") ? new JsonPrimitive(Integer.parseInt(params.get(field))) : new JsonPrimitive(params.get(field)));
				}
			}
		} else if (name.equals("avatar")) {
			if (!uploads.containsKey("avatar")) {
				return false;
			}
			pictures.put("img/show/sid/" + vars.get("id").getAsString(), uploads.get("avatar"));
			user.addProperty("profileImageUrl", withAddress("${base}/img/show/sid/" + vars.get("id").getAsString()));
		} else if (name.equals("unfollow")) {
			JsonArray fans = editable("api/user/followlist/uid/" + params.get("follow") + "/type/1").getAsJsonObject().getAsJsonArray("data");
			removeWhere(fans, "id", me());
		} else if (name.equals("bet")) {
			bet(user, params, vars.get("item"));
		} else if (name.equals("guesscomment")) {
			JsonObject guess = find(editable("api/guess/history/gid/" + params.get("sid").replace("guess_", "")), "id", params.get("hid"));
			if (guess == null) {
				return false;
			}
			guess.addProperty("content", params.get("cnt"));
		} else if (name.equals("addblack") || name.equals("delblack")) {
			removeWhere(user.getAsJsonArray("blackUsers"), "blackid", params.get("bUser"));
			JsonObject black = user(params.get("bUser"));
			if (name.equals("addblack") && black != null) {
				JsonObject entry = new JsonObject();
				entry.addProperty("blackid", Integer.parseInt(params.get("bUser")));
				entry.add("blackname", black.get("screenName"));
				entry.add("blackavatar", black.get("profileImageUrl"));
				user.getAsJsonArray("blackUsers").add(entry);
			}
		}
		return true;
	}

	/** The daily tasks: the type the app reports, the status field that counts it, the count that earns the coins, the coins, the coin row's text. */
	private static final String[][] TASKS = {{"1", "loginBonus", "1", "10", "每日打开app"},
			{"2", "commBonus", "5", "25", "每日评论5次"}, {"3", "guessBonus", "5", "25", "每日竞猜5次"}};

	/**
	 * The signed-in user's daily tasks today, their settled guesses won and lost, and their coins. A
	 * task's type counts it once more; the count that completes it credits its coins, once a day.
	 */
	private JsonElement dailyTask(String type) {
		if (me() == null) {
			return message(false, "请先登录");
		}
		JsonObject user = currentUser.getAsJsonObject();
		JsonObject today = own("api/user/dailytask/uid/" + me() + "/date/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				new JsonObject()).getAsJsonObject();
		JsonObject answer = message(true, "");
		for (String[] task : TASKS) {
			int count = (today.has(task[1]) ? today.get(task[1]).getAsInt() : 0) + (task[0].equals(type) ? 1 : 0);
			today.addProperty(task[1], count);
			if (task[0].equals(type) && count == Integer.parseInt(task[2])) {
				user.addProperty("reward", user.get("reward").getAsInt() + Integer.parseInt(task[3]));
				coinRow(user, Integer.parseInt(task[3]), task[4]);
			}
			answer.addProperty(task[1], count);
		}
		int won = 0;
		int lost = 0;
		for (JsonElement guess : own("api/user/guesses/uid/" + me(), new JsonArray()).getAsJsonArray()) {
			if (guess.getAsJsonObject().get("status").getAsInt() == 2) {
				won += guess.getAsJsonObject().get("isAnswer").getAsBoolean() ? 1 : 0;
				lost += guess.getAsJsonObject().get("isAnswer").getAsBoolean() ? 0 : 1;
			}
		}
		answer.addProperty("latestWin", won);
		answer.addProperty("latestLoss", lost);
		JsonObject data = new JsonObject();
		data.add("reward", user.get("reward"));
		answer.add("data", data);
		return answer;
	}

	/** A row of the user's coin detail: what the coins were for, how many, and the balance after. */
	private void coinRow(JsonObject user, int bonus, String desc) {
		JsonObject row = new JsonObject();
		row.addProperty("desc", desc);
		row.addProperty("time", System.currentTimeMillis() / 1000);
		row.addProperty("bonus", bonus);
		row.add("balance", user.get("reward"));
		prepend(own("api/user/bonus/uid/" + user.get("id").getAsString(), new JsonArray()).getAsJsonArray(), row);
	}

	/**
	 * A bet placed (its coins already taken): a row in the user's coin detail and in their guesses. Its
	 * item (for a win/draw/loss or score guess, the one in the guess's history) also joins the history
	 * and the guess tab of its match: the program of the guess's page, or the one whose guess document
	 * lists the vote's question. The same item stands in each, so a comment set on it shows in all.
	 */
	private void bet(JsonObject user, Map<String, String> params, JsonElement item) throws IOException {
		boolean vote = params.containsKey("vid");
		boolean score = params.containsKey("hscore");
		String kind = vote ? "答题竞猜" : score ? "比分竞猜" : "胜负竞猜";
		String desc;
		String answer;
		String pid = null;
		if (vote) {
			JsonObject question = null;
			for (Entry<String, JsonElement> doc : documents("api/guess/program/").entrySet()) {
				if (question == null) {
					question = find(doc.getValue(), "sid", params.get("vid"));
					pid = doc.getKey().substring(doc.getKey().lastIndexOf('/') + 1);
				}
			}
			desc = question.get("name").getAsString();
			answer = find(question.get("options"), "id", params.get("oid")).get("name").getAsString();
			item.getAsJsonObject().addProperty("resultDesc", answer);
		} else {
			JsonObject match = served("api/guess/" + (score ? "score/" : "won/") + params.get("gid")).getAsJsonObject().getAsJsonObject("program");
			desc = match.getAsJsonObject("homeInfo").get("name").getAsString() + " vs "
					+ match.getAsJsonObject("guestInfo").get("name").getAsString() + " " + kind;
			answer = score ? params.get("hscore") + ":" + params.get("gscore") : new String[] {"", "主胜", "平", "主负"}[Integer.parseInt(params.get("res"))];
			pid = match.get("id").getAsString();
		}
		prepend(editable("api/guess/history/pid/" + pid).getAsJsonArray(), item);
		prepend(editable("api/guess/program/" + pid).getAsJsonObject().getAsJsonArray("guessHists"), item);
		coinRow(user, -Integer.parseInt(params.get("bet")), kind + "投注");
		JsonObject guess = new JsonObject();
		guess.addProperty("desc", desc);
		guess.addProperty("time", System.currentTimeMillis() / 1000);
		guess.addProperty("myAnswer", answer);
		guess.addProperty("bet", params.get("bet"));
		guess.addProperty("status", 1);
		guess.addProperty("isAnswer", false);
		prepend(own("api/user/guesses/uid/" + user.get("id").getAsString(), new JsonArray()).getAsJsonArray(), guess);
	}

	private static void removeWhere(JsonArray list, String field, String value) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getAsJsonObject().get(field).getAsString().equals(value)) {
				list.remove(i);
			}
		}
	}

	/** A comment posted in reply to another quotes it: the other's quotes, then the other itself. */
	private void reply(String replyId, JsonElement item) throws IOException {
		for (JsonElement comment : comments()) {
			if (replyId != null && comment.getAsJsonObject().get("id").getAsString().equals(replyId)) {
				JsonArray quotes = comment.getAsJsonObject().getAsJsonArray("quotes").deepCopy();
				JsonObject quoted = comment.getAsJsonObject().deepCopy();
				quoted.add("quotes", new JsonArray());
				quotes.add(quoted);
				item.getAsJsonObject().add("quotes", quotes);
			}
		}
	}

	/** The document of this key as it is served, kept in memory from now on so that changes to it stay. */
	private JsonElement editable(String key) {
		if (!stored.containsKey(key)) {
			stored.put(key, served(key));
		}
		return stored.get(key);
	}

	/** Every document whose key starts with this prefix: the data folder's files and what is kept in memory. */
	private Map<String, JsonElement> documents(String prefix) throws IOException {
		Map<String, JsonElement> docs = new LinkedHashMap<String, JsonElement>();
		File top = new File(dataDir, prefix);
		if (top.isDirectory() || new File(dataDir, prefix + ".json").isFile()) {
			for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) Files.walk(top.getParentFile().toPath())::iterator) {
				String name = dataDir.toPath().relativize(file).toString().replace(File.separatorChar, '/');
				if (name.endsWith(".json") && name.startsWith(prefix)) {
					docs.put(name.substring(0, name.length() - 5), JsonParser.parseString(withAddress(read(file.toFile()))));
				}
			}
		}
		for (Entry<String, JsonElement> e : stored.entrySet()) {
			if (e.getKey().startsWith(prefix)) {
				docs.put(e.getKey(), e.getValue());
			}
		}
		return docs;
	}

	/** The document a GET of this key would be answered with (an empty object if none). */
	private JsonElement served(String key) {
		for (String part = key; part.length() > 0; part = parent(part)) {
			if (stored.containsKey(part)) {
				return stored.get(part).deepCopy();
			}
			File json = new File(dataDir, part + ".json");
			if (json.isFile()) {
				try {
					return JsonParser.parseString(withAddress(read(json)));
				} catch (IOException e) {
					break;
				}
			}
		}
		return new JsonObject();
	}

	/** A copy of the template with its ${...} filled in; a string that is one variable becomes its value. */
	private JsonElement fill(JsonElement template, Map<String, JsonElement> vars) {
		if (template == null || template.isJsonNull()) {
			return JsonNull.INSTANCE;
		}
		if (template.isJsonObject()) {
			JsonObject out = new JsonObject();
			for (Entry<String, JsonElement> e : template.getAsJsonObject().entrySet()) {
				out.add(e.getKey(), fill(e.getValue(), vars));
			}
			return out;
		}
		if (template.isJsonArray()) {
			JsonArray out = new JsonArray();
			for (JsonElement e : template.getAsJsonArray()) {
				out.add(fill(e, vars));
			}
			return out;
		}
		if (!template.getAsJsonPrimitive().isString()) {
			return template;
		}
		String s = template.getAsString();
		Matcher m = VAR.matcher(s);
		if (m.matches()) {
			JsonElement v = vars.get(m.group(1));
			return v == null ? new JsonPrimitive("") : v.deepCopy();
		}
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			JsonElement v = vars.get(m.group(1));
			String text = v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
			m.appendReplacement(sb, Matcher.quoteReplacement(text));
		}
		m.appendTail(sb);
		return new JsonPrimitive(sb.toString());
	}

	private String withAddress(String text) {
		return text.replace("${base}", "http://" + getHost()).replace("${host}", getHost());
	}

	private static String longestPart(String key, Iterable<String> names) {
		for (String part = key; part.length() > 0; part = parent(part)) {
			for (String name : names) {
				if (trim(name).equals(part)) {
					return name;
				}
			}
		}
		return null;
	}

	private static String parent(String key) {
		int i = key.lastIndexOf('/');
		return i < 0 ? "" : key.substring(0, i);
	}

	private static String trim(String path) {
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** The text fields of a multipart body; a file field gives its file name, and its bytes go to uploads. */
	private Map<String, String> parseMultipart(byte[] body, String boundary) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		uploads.clear();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
			int headEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headEnd < 0 || !name.find() || name.start() > headEnd) {
				continue;
			}
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
			String value = part.substring(headEnd + 4).replaceAll("\r\n\\z", "");
			if (file.find()) {
				uploads.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
				value = file.group(1);
			}
			map.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(new File(args.length > 0 ? args[0] : "stubs/server-data"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8090);
		System.out.println("Stand-in server on " + s.getBaseUrl() + " serving " + s.dataDir);
	}
}
