// Replacement of the app's server for runs and tests: answers each <path>.do the app calls (host ignored), data kept in memory while it runs.
package com.tj.influential.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Start: java stubs/server/com/tj/influential/server/AppServer.java PORT (listens on 127.0.0.1), or
 * in-process AppServer.start(0), port(), stop(). Lists page by 10 (pageNo from 1), newest first.
 * Uploaded files are served back at /files/ID.EXT; a resource's resourceUrl is "files/ID.EXT".
 */
public class AppServer {
	static final int PAGE = 10;

	static class User { String id, qqId, realName, sex, universityId, universityName, resourceUrl; int age; Double x, y; }
	static class Res { String id, ext; byte[] data; int type; }
	static class Comment { String id, userId, text; long time; }
	static class Event { String id, userId, title, content; int source; long time; List<Res> res = new ArrayList<>(); List<Comment> comments = new ArrayList<>(); Set<String> praises = new HashSet<>(); }
	static class Task { String userId, title, content; int source; long time; }
	static class Req { String from, to; int status; long time; }
	static class Call { Map<String, String> p = new HashMap<>(); Map<String, Res> files = new TreeMap<>(Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder())); String host; }

	private final HttpServer http;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Res> files = new HashMap<>();
	private final List<Event> events = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private final List<Req> reqs = new ArrayList<>();
	private final List<String[]> feedBacks = new ArrayList<>();
	private final Map<String, String> schools = new HashMap<>();
	private int seq;

	public static AppServer start(int port) throws IOException {
		return new AppServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("AppServer on http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
	}

	private AppServer(int port) throws IOException {
		Path list = Path.of("src/main/assets/schools.txt");
		if (Files.exists(list)) {
			for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
				int i = line.lastIndexOf(',');
				if (i > 0) schools.put(line.substring(i + 1).trim(), line.substring(0, i).trim());
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/files/", ex -> {
			String name = ex.getRequestURI().getPath().substring(7);
			Res r = files.get(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
			if (r == null) send(ex, 404, "text/plain", new byte[0]);
			else send(ex, 200, r.ext.equals("mp4") ? "video/mp4" : r.ext.equals("png") ? "image/png" : r.ext.matches("jpe?g") ? "image/jpeg" : "application/octet-stream", r.data);
		});

		on("/common/requestQQ.do", c -> {
			String qq = c.p.get("qqId");
			User u = users.values().stream().filter(x -> Objects.equals(x.qqId, qq)).findFirst().orElse(null);
			if (u == null) {
				u = new User();
				u.id = next();
				u.qqId = qq;
				users.put(u.id, u);
			}
			return user(u, null);
		});
		on("/user/info.do", c -> user(need(users.get(c.p.get("userId"))), null));
		on("/user/update.do", c -> {
			User u = need(users.get(c.p.get("userId")));
			if (c.p.containsKey("realName")) u.realName = c.p.get("realName");
			if (c.p.containsKey("sex")) u.sex = c.p.get("sex");
			if (c.p.containsKey("age")) u.age = Integer.parseInt(c.p.get("age"));
			if (c.p.containsKey("universityId")) {
				u.universityId = c.p.get("universityId");
				u.universityName = schools.get(u.universityId);
			}
			Res r = files.get(c.p.get("resourceId"));
			if (r != null) u.resourceUrl = url(r);
			return ok();
		});
		on("/user/feedBack.do", c -> {
			feedBacks.add(new String[] {c.p.get("userId"), c.p.get("content"), c.p.get("publishSource")});
			return obj("status", 1);
		});
		on("/user/other.do", c -> {
			User me = need(users.get(c.p.get("userId")));
			me.x = Double.valueOf(c.p.get("positionX"));
			me.y = Double.valueOf(c.p.get("positionY"));
			return users.values().stream().filter(u -> u != me && u.x != null).sorted(Comparator.comparingDouble(u -> km(u, me)))
					.map(u -> user(u, me)).collect(Collectors.toList());
		});
		Function<Call, Object> upload = c -> {
			StringJoiner ids = new StringJoiner(",");
			for (Res r : c.files.values()) {
				r.id = next();
				files.put(r.id, r);
				ids.add(r.id);
			}
			return obj("body", ids.toString());
		};
		on("/header/upload.do", upload);
		on("/event/upload.do", upload);

		on("/task/add_task.do", c -> {
			Task t = new Task();
			t.userId = need(users.get(c.p.get("user.userId"))).id;
			t.title = c.p.get("title");
			t.content = c.p.get("content");
			t.source = num(c.p.get("publishSource"), 0);
			t.time = System.currentTimeMillis();
			tasks.add(t);
			return ok();
		});
		on("/task/task_list.do", c -> page(tasks, c).stream().map(t -> obj("title", t.title, "content", t.content, "publishSource", t.source,
				"publishTime", time(t.time), "user", user(users.get(t.userId), null))).collect(Collectors.toList()));

		on("/event/add_event.do", c -> {
			Event e = new Event();
			e.id = next();
			e.userId = need(users.get(c.p.get("user.userId"))).id;
			e.title = c.p.get("title");
			e.content = c.p.get("content");
			e.source = num(c.p.get("publishSource"), 0);
			e.time = System.currentTimeMillis();
			for (String id : String.valueOf(c.p.get("resources")).split(",")) {
				Res r = files.get(id.trim());
				if (r != null) {
					r.type = num(c.p.get("resourceType"), 1);
					e.res.add(r);
				}
			}
			events.add(e);
			return ok();
		});
		on("/event/event_list.do", c -> page(events, c).stream().map(e -> event(e, users.get(c.p.get("userId")), c, false)).collect(Collectors.toList()));
		on("/event/event_detail.do", c -> event(need(event(c)), users.get(c.p.get("userId")), c, true));
		on("/event/add_comment.do", c -> {
			Comment k = new Comment();
			k.id = next();
			k.userId = need(users.get(c.p.get("user.userId"))).id;
			k.text = c.p.get("comment");
			k.time = System.currentTimeMillis();
			need(event(c)).comments.add(k);
			return ok();
		});
		on("/event/delete_comment.do", c -> {
			Event e = event(c);
			return e != null && e.comments.removeIf(k -> k.id.equals(c.p.get("commentId")) && k.userId.equals(c.p.get("userId"))) ? ok() : fail();
		});
		on("/event/delete_event.do", c -> events.removeIf(e -> e.id.equals(c.p.get("eventId")) && e.userId.equals(c.p.get("userId"))) ? ok() : fail());
		on("/event/praise.do", c -> {
			Set<String> praises = need(event(c)).praises;
			if ("2".equals(c.p.get("state"))) praises.remove(c.p.get("userId"));
			else praises.add(need(users.get(c.p.get("userId"))).id);
			return ok();
		});
		on("/event/praiseFlag.do", c -> Arrays.stream(String.valueOf(c.p.get("eventIds")).split(",")).map(String::trim)
				.filter(id -> events.stream().anyMatch(e -> e.id.equals(id) && e.praises.contains(c.p.get("userId")))).collect(Collectors.toList()));
		on("/resource/get_resource.do", c -> {
			List<Object> out = new ArrayList<>();
			for (Event e : newest(events)) {
				if (!e.userId.equals(c.p.get("userId"))) continue;
				for (Res r : e.res) if (r.type == num(c.p.get("resourceType"), 1)) out.add(res(r, c));
			}
			return out;
		});

		on("/user/friend/my_friends.do", c -> {
			String me = c.p.get("userId"), status = c.p.get("status");
			List<Object> out = new ArrayList<>();
			for (Req r : newest(reqs)) {
				if (status == null ? !r.to.equals(me) : r.status != Integer.parseInt(status) || !(r.to.equals(me) || r.from.equals(me))) continue;
				User o = users.get(r.to.equals(me) ? r.from : r.to);
				long days = (System.currentTimeMillis() - r.time) / 86400000L;
				out.add(obj("userId", o.id, "loginName", o.realName != null ? o.realName : o.qqId, "universityName", o.universityName, "resourceUrl", o.resourceUrl,
						"distance", dist(o, users.get(me)), "day", days == 0 ? "0" : "-" + days, "status", r.status));
			}
			return out;
		});
		on("/user/friend/update_friend.do", c -> {
			Req r = relation(c.p.get("user.userId"), c.p.get("friend.userId"));
			if (r == null || !r.to.equals(c.p.get("user.userId"))) return fail();
			r.status = Integer.parseInt(c.p.get("status"));
			return ok();
		});
		on("/user/search.do", c -> {
			User me = users.get(c.p.get("userId"));
			String text = String.valueOf(c.p.get("realName"));
			List<Object> out = new ArrayList<>();
			for (User u : users.values()) {
				if (u == me || u.realName == null || !u.realName.contains(text)) continue;
				Map<String, Object> m = user(u, me);
				Req r = me == null ? null : relation(me.id, u.id);
				m.put("status", r == null ? 3 : r.status);
				out.add(m);
			}
			return out;
		});
		on("/user/friend/add_friend.do", c -> {
			String me = need(users.get(c.p.get("user.userId"))).id, other = need(users.get(c.p.get("friend.userId"))).id;
			Req r = relation(me, other);
			if (r == null || r.status == 2) {
				reqs.remove(r);
				r = new Req();
				r.from = me;
				r.to = other;
				r.time = System.currentTimeMillis();
				reqs.add(r);
			}
			return ok();
		});
		http.start();
	}

	private void on(String path, Function<Call, Object> handler) {
		http.createContext(path, ex -> {
			try {
				Call c = new Call();
				c.host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + port());
				form(ex.getRequestURI().getRawQuery(), c.p);
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), c);
				else form(new String(body, StandardCharsets.UTF_8), c.p);
				Object answer = handler.apply(c);
				send(ex, 200, "application/json;charset=UTF-8", json(answer).getBytes(StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Text parts go to the params, file parts (by field name) to c.files with the file name's extension. */
	private static void multipart(byte[] body, String boundary, Call c) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int i = find(body, sep, 0); i >= 0; ) {
			int h = i + sep.length + 2, e = find(body, gap, h), n = e < 0 ? -1 : find(body, sep, e + 4);
			if (n < 0) break;
			String head = new String(body, h, e - h, StandardCharsets.UTF_8), name = attr(head, "name"), file = attr(head, "filename");
			byte[] data = Arrays.copyOfRange(body, e + 4, n - 2);
			if (file == null) c.p.put(name, new String(data, StandardCharsets.UTF_8));
			else {
				Res r = new Res();
				r.data = data;
				r.ext = file.contains(".") ? file.substring(file.lastIndexOf('.') + 1).toLowerCase() : name.startsWith("video") ? "mp4" : "jpg";
				c.files.put(name, r);
			}
			i = n;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int find(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	static String json(Object o) {
		if (o == null) return "null";
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		if (o instanceof Map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			((Map<?, ?>) o).forEach((k, v) -> { if (v != null) j.add(json(k) + ":" + json(v)); });
			return j.toString();
		}
		if (o instanceof Collection) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			for (Object v : (Collection<?>) o) j.add(json(v));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char ch : o.toString().toCharArray()) b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
		return b.append('"').toString();
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> ok() {
		return obj("status", "1", "message", "success");
	}

	private static Map<String, Object> fail() {
		return obj("status", "0", "message", "fail");
	}

	private static <T> T need(T t) {
		if (t == null) throw new NoSuchElementException("unknown id");
		return t;
	}

	private static int num(String s, int otherwise) {
		return s == null || s.isEmpty() ? otherwise : Integer.parseInt(s.trim());
	}

	private static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	private static <T> List<T> newest(List<T> all) {
		List<T> l = new ArrayList<>(all);
		Collections.reverse(l);
		return l;
	}

	private static <T> List<T> page(List<T> all, Call c) {
		List<T> l = newest(all);
		int n = Math.max(1, num(c.p.get("pageNo"), 1));
		return l.subList(Math.min(l.size(), (n - 1) * PAGE), Math.min(l.size(), n * PAGE));
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private Event event(Call c) {
		return events.stream().filter(e -> e.id.equals(c.p.get("eventId"))).findFirst().orElse(null);
	}

	/** The latest request between the two users, either way. */
	private Req relation(String a, String b) {
		for (Req r : newest(reqs)) if (r.from.equals(a) && r.to.equals(b) || r.from.equals(b) && r.to.equals(a)) return r;
		return null;
	}

	/** Great-circle distance in km; x is the latitude, y the longitude (the app sends latitude as positionX). */
	private static double km(User a, User b) {
		double x1 = Math.toRadians(a.x), x2 = Math.toRadians(b.x);
		double h = Math.pow(Math.sin((x2 - x1) / 2), 2) + Math.cos(x1) * Math.cos(x2) * Math.pow(Math.sin(Math.toRadians(b.y - a.y) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	/** Distance shown to the viewer, "" while either position is unknown. */
	private static String dist(User u, User viewer) {
		return u == null || viewer == null || u.x == null || viewer.x == null ? "" : String.format(Locale.US, "%.2f", km(u, viewer));
	}

	private static String url(Res r) {
		return "files/" + r.id + "." + r.ext;
	}

	private static Map<String, Object> user(User u, User viewer) {
		return obj("userId", u.id, "realName", u.realName, "sex", u.sex, "age", u.age, "universityId", u.universityId, "universityName", u.universityName,
				"resourceUrl", u.resourceUrl, "distance", viewer == null ? null : dist(u, viewer));
	}

	private static Map<String, Object> res(Res r, Call c) {
		return obj("resourceUrl", url(r), "resourceType", r.type, "videoId", r.type == 2 ? "http://" + c.host + "/" + url(r) : null);
	}

	private Map<String, Object> event(Event e, User viewer, Call c, boolean detail) {
		User u = users.get(e.userId);
		Map<String, Object> m = obj("eventId", e.id, "title", e.title, "content", e.content, "publishSource", e.source, "publishTime", time(e.time),
				"distance", dist(u, viewer), "user", user(u, viewer), "resourceList", e.res.stream().map(r -> res(r, c)).collect(Collectors.toList()),
				"commentCount", e.comments.size(), "praiseCount", e.praises.size());
		if (detail) m.put("commentList", e.comments.stream().map(k -> obj("commentId", k.id, "comment", k.text, "commentTime", time(k.time),
				"user", user(users.get(k.userId), viewer))).collect(Collectors.toList()));
		return m;
	}
}
