/*
 * Stand-in for the game's servers (the *.example hosts that its URLs name): one small HTTP server
 * on this machine that answers each request from what it carries. It keeps a record of the
 * players that reach it (the player id, and the lead unit that the requests' obj field carries:
 * name, class, level, power) and of the friends each one adds or removes; the recommendations and
 * the friend list are answered from that record, in the unit-list form that the game parses
 * ({"obj":[{id,na,cl,lv,...},...]}), and a player's mail (108) brings it the requests, accepts and
 * removals of the others as friend rows. The version request gets this server's own version when
 * it is newer than the game's (standin.version sets it). A duel or a friend fight (104) against a
 * recorded player gets a battle of the two lead units, computed here by a plain rule; an arena
 * entry leaves the arena's rows for both players' next mail. Other game requests get empty or
 * clock-check replies, those that need a battle against another player get no opponent (503),
 * and every payment or order request is answered unpaid. main() starts it (or,
 * when the port that standin.port names is taken, joins the server already there) and then
 * MicroEmulator, with the JVM's http.proxyHost/http.proxyPort pointing the game's HTTP at it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer implements Runnable {
	/** A client clock further than this from ours fails the clock check ("ta":1). */
	private static final long CLOCK_TOLERANCE = 300;

	/**
	 * This server's version (the standin.version property, 1 when unset): the version request's
	 * c field carries the game's own, and a newer one here is offered as an update. Where the
	 * update lies.
	 */
	static final int VERSION = Integer.getInteger("standin.version", 1).intValue();
	static final String UPDATE_URL = "http://version.example/server_android_rpg_1/gameVersion.shtml";

	/** The unit fields a player list carries, as the game sends them in obj. */
	private static final String[] UNIT_FIELDS = { "id", "na", "yp", "cl", "lv", "pw", "dx", "sp", "hp", "hc",
			"wx", "td", "vp", "ce", "gp", "tp" };

	/** The most players a recommendation reply lists. */
	private static final int RECOMMENDATIONS = 10;

	/**
	 * A player that has reached this server: its lead unit as last sent, its friends' ids and the
	 * ids of the players that added it, accepted its request or removed it, whose row (4001, 4002,
	 * 4003) it has not been sent yet.
	 */
	static final class Player {
		JSONObject unit;
		final Set<String> friends = new LinkedHashSet<String>();
		final Set<String> requests = new LinkedHashSet<String>();
		final Set<String> accepted = new LinkedHashSet<String>();
		final Set<String> removed = new LinkedHashSet<String>();
		/** The day (Unix days) of its last contest sign-up. */
		long signedUp = -1;
		/** The arena's rows that the others' entries and its own made, not sent yet. */
		final List<JSONObject> arena = new ArrayList<JSONObject>();

		String id() {
			return unit.optString("id");
		}
	}

	/** The players by player id (the pd field), in the order they came. */
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();

	private final ServerSocket socket;

	public GameServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public GameServer() throws IOException {
		this(0);
	}

	public int port() {
		return socket.getLocalPort();
	}

	/**
	 * Starts the server on the port that the standin.port property names (any free port when it is
	 * unset) and points this JVM's HTTP at it. When that port is taken, a server of an earlier game
	 * is taken to listen there: this JVM's HTTP is pointed at it and null is returned.
	 */
	public static GameServer startAsProxy() throws IOException {
		int port = Integer.getInteger("standin.port", 0).intValue();
		GameServer server = null;
		try {
			server = new GameServer(port);
			port = server.port();
			Thread thread = new Thread(server, "stand-in server");
			thread.setDaemon(true);
			thread.start();
			System.err.println("stand-in server: listening on port " + port);
		} catch (java.net.BindException e) {
			System.err.println("stand-in server: port " + port + " is taken, joining the server there");
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
		return server;
	}

	/** Stops listening; the game's requests then fail. */
	public void stop() throws IOException {
		socket.close();
	}

	public static void main(String[] args) throws Exception {
		startAsProxy();
		org.microemu.app.Main.main(args);
	}

	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				serve(client.getInputStream(), client.getOutputStream());
			} catch (IOException e) {
				System.err.println("stand-in server: " + e);
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString("UTF-8");
	}

	private void serve(InputStream in, OutputStream out) throws IOException {
		String[] request = readLine(in).split(" ");
		int length = 0;
		for (String header = readLine(in); header.length() > 0; header = readLine(in)) {
			if (header.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(header.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		for (int n = 0; n < length;) {
			int r = in.read(body, n, length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		String url = request.length > 1 ? request[1] : "/";
		String reply;
		synchronized (players) {
			reply = answer(url, new String(body, "UTF-8"), System.currentTimeMillis() / 1000L);
		}
		int status = reply == null ? 503 : 200;
		byte[] data = (reply == null ? "" : reply).getBytes("ISO-8859-1");
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Service Unavailable")
				+ "\r\nContent-Type: text/plain\r\nContent-Length: " + data.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(data);
		out.flush();
	}

	/** The fields that the game's form bodies carry; a value runs up to the next of them. */
	private static final String[] FIELDS = { "id", "pd", "cid", "obj", "obj1", "tid", "uid", "oid", "ver", "con" };

	/**
	 * The value of field name in a form body, or null. The body is not URL-encoded and obj may
	 * hold '&', so a value ends only where "&" and another known field name follow.
	 */
	static String field(String body, String name) {
		int start;
		if (body.startsWith(name + "=")) {
			start = name.length() + 1;
		} else {
			start = body.indexOf("&" + name + "=");
			if (start < 0) {
				return null;
			}
			start += name.length() + 2;
		}
		int end = body.length();
		for (String next : FIELDS) {
			int at = body.indexOf("&" + next + "=", start);
			if (at >= 0 && at < end) {
				end = at;
			}
		}
		return body.substring(start, end);
	}

	/** The JSON text with every character outside ASCII written as a \\u escape. */
	private static String ascii(String json) {
		StringBuilder out = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 0x80) {
				out.append(c);
			} else {
				out.append(String.format("\\u%04x", (int) c));
			}
		}
		return out.toString();
	}

	/** The player that sent pd (recorded, or its unit updated, when the body carries obj). */
	private Player record(String pd, String obj) {
		if (pd == null) {
			return null;
		}
		Player player = players.get(pd);
		if (obj != null) {
			try {
				JSONObject sent = new JSONObject(obj);
				JSONObject unit = new JSONObject();
				for (String key : UNIT_FIELDS) {
					if (sent.has(key)) {
						unit.put(key, sent.get(key));
					}
				}
				if (player == null) {
					player = new Player();
					players.put(pd, player);
				}
				player.unit = unit;
			} catch (JSONException e) {
				System.err.println("stand-in server: unreadable obj: " + e.getMessage());
			}
		}
		return player;
	}

	/** The player whose lead unit has the id that the game shows and sends back in cid. */
	private Player byId(String id) {
		for (Player player : players.values()) {
			if (player.id().equals(id)) {
				return player;
			}
		}
		return null;
	}

	/** The rank order: highest level first, then highest power. */
	private static final java.util.Comparator<Player> RANK = (a, b) -> a.unit.optInt("lv") != b.unit.optInt("lv")
			? b.unit.optInt("lv") - a.unit.optInt("lv") : b.unit.optInt("pw") - a.unit.optInt("pw");

	/** The players' units as a unit list, highest level (then power) first. */
	private static JSONArray unitList(List<Player> list) {
		List<Player> sorted = new ArrayList<Player>(list);
		sorted.sort(RANK);
		JSONArray units = new JSONArray();
		for (Player player : sorted) {
			units.put(player.unit);
		}
		return units;
	}

	/** The most rounds a battle lasts; then the side with more of its life left wins. */
	private static final int ROUNDS = 30;

	/**
	 * A battle unit of player's lead unit: its fields, full life and its place (td) on the field.
	 * The request's hp is the hero's extra life (an item's, 0 for a new hero), not its life: the
	 * life is 100 and 20 a level, and that extra.
	 */
	private static JSONObject fighter(Player player, int place) {
		JSONObject unit = new JSONObject(player.unit.toString());
		int life = 100 + 20 * unit.optInt("lv") + Math.max(0, unit.optInt("hp"));
		unit.remove("hp");
		return unit.put("hc", life).put("hm", life).put("td", place).put("as", new JSONArray())
				.put("ps", new JSONArray()).put("eq", new JSONArray());
	}

	/**
	 * A battle of the sender's lead unit (place 10) against the opponent's (place 20), in the form
	 * the game replays: the units (a), one round of actions after another (b, each a plain attack,
	 * kind ac 0), the sender's win flag (d) and the units' end state (e: their life left in hc).
	 * The faster one strikes first; a blow takes 10, the level and a tenth of the power, less a
	 * twentieth of the defence (at least one), from the target's life. The power, defence and
	 * speed (pw, dx, sp) are the hero's points, 10 a point, 0 for a new hero.
	 */
	static JSONObject battle(Player sender, Player opponent) {
		JSONObject[] units = { fighter(sender, 10), fighter(opponent, 20) };
		int[] life = { units[0].getInt("hc"), units[1].getInt("hc") };
		int first = units[1].optInt("sp") > units[0].optInt("sp") ? 1 : 0;
		JSONArray rounds = new JSONArray();
		for (int round = 0; round < ROUNDS && life[0] > 0 && life[1] > 0; round++) {
			for (int turn = 0; turn < 2 && life[0] > 0 && life[1] > 0; turn++) {
				int attacker = (first + turn) % 2, target = 1 - attacker;
				int damage = Math.max(1, 10 + units[attacker].optInt("lv") + units[attacker].optInt("pw") / 10 - units[target].optInt("dx") / 20);
				life[target] = Math.max(0, life[target] - damage);
				JSONObject action = new JSONObject().put("ac", 0).put("am", 1).put("ak", units[attacker].getInt("td"))
						.put("tg", units[target].getInt("td")).put("sk", 0).put("ht", 1).put("dm", damage);
				for (String key : new String[] { "gd", "ct", "cn", "ab", "rf", "cb", "co" }) {
					action.put(key, 0);
				}
				action.put("ba", new JSONArray()).put("nf", new JSONArray()).put("bf", new JSONArray());
				rounds.put(new JSONArray().put(action));
			}
		}
		boolean won = life[1] == 0 || life[0] > 0
				&& (long) life[0] * units[1].getInt("hm") > (long) life[1] * units[0].getInt("hm");
		JSONArray end = new JSONArray();
		for (int side = 0; side < 2; side++) {
			JSONObject unit = new JSONObject(units[side], new String[] { "id", "na", "yp", "cl", "lv", "pw", "dx", "sp", "hm", "wx", "td" });
			end.put(unit.put("hc", life[side]));
		}
		return new JSONObject().put("a", new JSONArray().put(units[0]).put(units[1])).put("b", rounds)
				.put("d", won ? 1 : 0).put("e", end).put("g", opponent.id());
	}

	/** The most players a contest takes: four first matches, two semi-finals and the final. */
	private static final int CONTEST = 8;

	/** The players in rank order. */
	private List<Player> ranking() {
		List<Player> list = new ArrayList<Player>();
		for (Player player : players.values()) {
			if (player.unit != null) {
				list.add(player);
			}
		}
		list.sort(RANK);
		return list;
	}

	/** A contest match: its entry, its round (1 to 3, the final), its two players and the winner. */
	static final class Match {
		final int entry, round;
		final Player a, b, winner;

		Match(int entry, int round, Player a, Player b, Player winner) {
			this.entry = entry;
			this.round = round;
			this.a = a;
			this.b = b;
			this.winner = winner;
		}
	}

	/**
	 * The contest's matches: the best eight players of the ranking meet in pairs (entries 0 to 3,
	 * round 1), their winners in the semi-finals (4, 5) and those winners in the final (6); a side
	 * left without an opponent goes on alone.
	 */
	private List<Match> matches() {
		List<Player> ranking = ranking();
		List<Player> seeded = new ArrayList<Player>(ranking.subList(0, Math.min(CONTEST, ranking.size())));
		while (seeded.size() < CONTEST) {
			seeded.add(null);
		}
		List<Match> matches = new ArrayList<Match>();
		int entry = 0;
		for (int round = 1; seeded.size() > 1; round++) {
			List<Player> winners = new ArrayList<Player>();
			for (int i = 0; i < seeded.size(); i += 2, entry++) {
				Player a = seeded.get(i), b = seeded.get(i + 1);
				if (a != null && b != null) {
					Player winner = battle(a, b).getInt("d") == 1 ? a : b;
					matches.add(new Match(entry, round, a, b, winner));
					winners.add(winner);
				} else {
					winners.add(a != null ? a : b);
				}
			}
			seeded = winners;
		}
		return matches;
	}

	/** The record id of a battle of a against b: their ids joined by a "-", which request 199 replays. */
	private String recordId(Player a, Player b) {
		return id(a) + "-" + id(b);
	}

	/**
	 * A mail row's cover code about a battle against other: its name and id, the record id, the
	 * day (Unix days) and a last field (the contest's round, the arena's tier).
	 */
	private String cover(Player other, String record, long now, Object last) {
		return other.unit.optString("na") + "," + id(other) + "," + record + "," + now / 86400 + "," + last;
	}

	/** The contest's entries (o): each match as [entry, record id]. */
	private JSONArray contest() {
		JSONArray entries = new JSONArray();
		for (Match match : matches()) {
			entries.put(new JSONArray().put(match.entry).put(recordId(match.a, match.b)));
		}
		return entries;
	}

	/** The item packs of the contest's places 1 to 4 (rows 2011 to 2014), as the prize box names them. */
	private static final int[][][] PACKS = { { { 830050, 1 } }, { { 830050, 2 }, { 830070, 1 } },
			{ { 830050, 2 }, { 830070, 2 }, { 830051, 1 }, { 830062, 1 } },
			{ { 830050, 2 }, { 830070, 2 }, { 830051, 2 }, { 830062, 2 }, { 830090, 1 }, { 830080, 1 } } };

	/**
	 * The contest's rows (c) for player, which request 108 carries: one for each match it played,
	 * 2001 won (50 experience, 200 gold and a token a round) or 2002 lost (no amounts: the game
	 * shows and pays none), then one for where it ended, 2011 to 2013 out in round 1 to 3, 2014
	 * the winner, with 100 experience, 500 gold and 5 tokens a step and that place's item pack
	 * (im). The cover code (cc) is the opponent's name and id, the record id that request 199
	 * replays, the contest's number and the round; the place's row carries its last match's. The
	 * game pays a contest's rows once, while its number is above the last one paid: the contest is
	 * numbered by its day (Unix days).
	 */
	private JSONArray contestRows(Player player, long now) {
		JSONArray rows = new JSONArray();
		int place = 4;
		String cover = null;
		for (Match match : matches()) {
			if (match.a == player || match.b == player) {
				Player opponent = match.a == player ? match.b : match.a;
				cover = cover(opponent, recordId(match.a, match.b), now, match.round);
				JSONObject row = new JSONObject().put("md", match.winner == player ? 2001 : 2002).put("cc", cover);
				if (match.winner == player) {
					row.put("ep", 50 * match.round).put("gp", 200 * match.round).put("tp", match.round);
				} else {
					place = match.round;
				}
				rows.put(row);
			}
		}
		if (cover != null) {
			JSONArray pack = new JSONArray();
			for (int[] item : PACKS[place - 1]) {
				pack.put(new JSONArray().put(item[0]).put(item[1]));
			}
			rows.put(new JSONObject().put("md", 2010 + place).put("cc", cover).put("ep", 100 * place)
					.put("gp", 500 * place).put("tp", 5 * place).put("im", pack));
		}
		return rows;
	}

	/**
	 * Keeps the arena's rows that sender's entry in the Tokens tier (cid 1: md 1010 to 1013) or
	 * the Gold tier (cid 2: 1020 to 1023) against opponent implies, for each one's next mail: the
	 * opponent's hero held a round (1011), paid the fee the entrant paid (10 tokens or 100 gold a
	 * tier of ten levels, as db.pak's arena tiers charge), or lost its run (1013), the battle its
	 * record to replay; a won entry starts the entrant's run (1010). The cover code names the
	 * other player and the record (the entrant first), and ends with the entrant's tier
	 * ("Lv10-19"). No entry implies the other codes: the run's own close (1015, 1016), a fee
	 * returned (1014) or 1012.
	 */
	private void arena(Player sender, Player opponent, String cid, boolean won, long now) {
		int md = "2".equals(cid) ? 1020 : 1010, tier = sender.unit.optInt("lv") / 10;
		String record = recordId(sender, opponent), label = "Lv" + Math.max(1, tier * 10) + "-" + (tier * 10 + 9);
		JSONObject about = new JSONObject().put("cc", cover(sender, record, now, label));
		if (won) {
			sender.arena.add(new JSONObject().put("md", md).put("cc", cover(opponent, record, now, label)));
			opponent.arena.add(about.put("md", md + 3));
		} else {
			opponent.arena.add(about.put("md", md + 1).put(md == 1010 ? "tp" : "gp", (tier + 1) * (md == 1010 ? 10 : 100)));
		}
	}

	/** The player id under which player is recorded. */
	private String id(Player player) {
		for (Map.Entry<String, Player> entry : players.entrySet()) {
			if (entry.getValue() == player) {
				return entry.getKey();
			}
		}
		return null;
	}

	/** The recorded player nearest in level to sender, other than sender, or null. */
	private Player nearest(Player sender) {
		Player found = null;
		for (Player player : ranking()) {
			int distance = Math.abs(player.unit.optInt("lv") - sender.unit.optInt("lv"));
			if (player != sender && (found == null || distance < Math.abs(found.unit.optInt("lv") - sender.unit.optInt("lv")))) {
				found = player;
			}
		}
		return found;
	}

	/** The sender's friends, or (recommend) the other players that are not its friends yet. */
	private List<Player> playersFor(Player sender, boolean recommend) {
		List<Player> list = new ArrayList<Player>();
		for (Player player : players.values()) {
			boolean friend = sender.friends.contains(player.id());
			if (player != sender && friend != recommend && (!recommend || list.size() < RECOMMENDATIONS)) {
				list.add(player);
			}
		}
		return list;
	}

	/**
	 * A friend row of code md about player from, in the form of the mail rows (cc: id, name,
	 * level, class and 0, not locked).
	 */
	private static JSONObject friendRow(int md, Player from) {
		return new JSONObject().put("md", md).put("cc", from.id() + "," + from.unit.optString("na") + ","
				+ from.unit.optInt("lv") + "," + from.unit.optInt("cl") + ",0");
	}

	/** The reply to a request for url with body, at server time now (seconds); null: no opponent. */
	String answer(String url, String body, long now) {
		String uid = field(body, "uid");
		String oid = field(body, "oid");
		if (url.endsWith("/payment.action")) {
			return "-1";
		} else if (url.endsWith("/order.action")) {
			return "uid=" + uid + "&oid=&";
		} else if (url.endsWith("/orderDetail.action")) {
			return "uid=" + uid + "&oid=" + oid + "&status=100&amt=0.00&pst=-1&";
		} else if (url.endsWith("/orderProcess.action")) {
			return "uid=" + uid + "&oid=" + oid + "&status=100&amt=0.00&";
		} else if (url.endsWith("/callback.jsp")) {
			return "r1_Code=0;";
		} else if (url.indexOf("/api/forward") >= 0) {
			return "{\"server\":\"\"}";
		} else if (url.indexOf("/gameVersion.shtml") >= 0) {
			String sent = url.indexOf("c=") < 0 ? "0" : url.substring(url.lastIndexOf("c=") + 2).split("&")[0];
			return sent.matches("[0-9]+") && Integer.parseInt(sent) >= VERSION ? "{}"
					: new JSONObject().put("v", Integer.toString(VERSION)).put("p", UPDATE_URL).toString();
		}
		String id = field(body, "id");
		Player sender = record(field(body, "pd"), field(body, "obj"));
		String cid = field(body, "cid");
		if ("199".equals(id)) {
			// A contest record: the battle of the two players that its id names.
			String[] pair = (cid == null ? "" : cid).split("-");
			Player a = players.get(pair[0]), b = pair.length > 1 ? players.get(pair[1]) : null;
			return a == null || b == null || a.unit == null || b.unit == null ? null : ascii(battle(a, b).toString());
		} else if ("152".equals(id)) {
			// The contest's entries, and its players in rank order as a unit list (obj).
			List<Player> ranking = ranking();
			return ascii(new JSONObject().put("o", contest()).put("obj", unitList(ranking.subList(0, Math.min(CONTEST, ranking.size())))).toString());
		} else if ("103".equals(id)) {
			return null;
		}
		String tid = field(body, "tid");
		if (tid == null) {
			return "{}";
		}
		long client;
		try {
			client = Long.parseLong(tid.trim());
		} catch (NumberFormatException e) {
			client = Long.MIN_VALUE / 2;
		}
		int failed = Math.abs(now - client) <= CLOCK_TOLERANCE ? 0 : 1;
		if ("111".equals(id) || "112".equals(id)) {
			return "{}";
		}
		JSONObject reply = new JSONObject().put("t",
				new JSONObject().put("ta", failed).put("tt", Long.toString(now)).put("te", tid));
		if ("161".equals(id)) {
			// The arena: the player nearest in level is the opponent. The game plays the entry's
			// battle only when cs is over 30 (what it counts the code does not say): 31.
			// Its rows for both players are kept for their next mail.
			Player opponent = sender == null || sender.unit == null ? null : nearest(sender);
			if (opponent == null) {
				return null;
			}
			JSONObject battle = battle(sender, opponent);
			arena(sender, opponent, cid, battle.getInt("d") == 1, now);
			return ascii(battle.put("t", reply.get("t")).put("cs", 31).toString());
		} else if ("104".equals(id)) {
			// A duel or a friend fight: cid names the opponent by its player id, its unit's id or its name.
			Player opponent = players.containsKey(cid) ? players.get(cid) : byId(cid);
			for (Player player : players.values()) {
				if (opponent == null && player.unit != null && player.unit.optString("na").equals(cid)) {
					opponent = player;
				}
			}
			return sender == null || sender.unit == null || opponent == null || opponent == sender ? null : ascii(battle(sender, opponent).put("t", reply.get("t")).toString());
		}
		if ("151".equals(id) && sender != null && sender.unit != null) {
			// The contest's sign-up: rs 200 signs the sender up, 201 finds it signed up that day.
			reply.put("rs", sender.signedUp == now / 86400 ? 201 : 200);
			sender.signedUp = now / 86400;
		}
		if (sender != null && sender.unit != null) {
			if ("121".equals(id) || "122".equals(id) || "123".equals(id)) {
				// Friends added from the recommendations (121) or the requests (122), or removed (123).
				String refused = "";
				for (String name : (cid == null ? "" : cid).split(",")) {
					Player other = byId(name);
					if ("123".equals(id)) {
						sender.friends.remove(name);
						// The removed player's list loses the sender (4003); a request or an accept
						// that it has not been sent yet is withdrawn.
						if (other != null) {
							other.requests.remove(sender.id());
							other.accepted.remove(sender.id());
							if (other.friends.remove(sender.id())) {
								other.removed.add(sender.id());
							}
						}
					} else if ("122".equals(id) && other != null && !other.friends.contains(sender.id())) {
						// A request that its sender has since withdrawn (it removed the player): a
						// 4004 row, whose second field the game shows. Its reader looks for the
						// text md: and the code up to the next comma, so md goes unquoted and first.
						refused += (refused.isEmpty() ? "" : ",") + "{md:4004,cc:"
								+ JSONObject.quote(friendRow(4004, other).getString("cc")) + "}";
					} else if (other != null && other != sender) {
						sender.friends.add(name);
						if ("122".equals(id)) {
							// An accept reaches the request's sender as a 4002 row.
							other.accepted.add(sender.id());
						} else if (!other.friends.contains(sender.id())) {
							// The added player is sent the request, unless it has added the sender.
							other.requests.add(sender.id());
						}
					}
				}
				if (!refused.isEmpty()) {
					String text = reply.toString();
					return ascii(text.substring(0, text.length() - 1) + ",c:[" + refused + "]}");
				}
			} else if ("120".equals(id) || "125".equals(id)) {
				reply.put("obj", unitList(playersFor(sender, "120".equals(id))));
			} else if ("108".equals(id)) {
				// The friend requests (4001), the accepts of the sender's requests (4002) and the
				// players that removed the sender (4003), once, as mail rows.
				int md = 4001;
				for (Set<String> ids : java.util.Arrays.asList(sender.requests, sender.accepted, sender.removed)) {
					for (String from : ids) {
						reply.append("c", friendRow(md, byId(from)));
					}
					ids.clear();
					md++;
				}
				// Then the contest's rows, and the arena's rows, once.
				for (Object row : contestRows(sender, now)) {
					reply.append("c", row);
				}
				for (JSONObject row : sender.arena) {
					reply.append("c", row);
				}
				sender.arena.clear();
			}
		}
		return ascii(reply.toString());
	}
}
