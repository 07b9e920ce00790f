/*
 * Sends one numbered request to a game server over HTTP and applies the reply to the shared game
 * state held in GameScreen. The constructor opens the connection at once: openConnection picks the
 * destination by request type and, except for type 8, writes a POST body built by buildQuery,
 * which also copies each pair into request properties. Reading the reply happens later in run,
 * which calls receiveResponse and then handleResponse to feed the text to ResponseParser. The
 * outcome is left in the active and succeeded fields, which another thread polls through
 * isSucceeded; close releases the connection.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * 该类主要用于向服务器提交请求数据和接受服务器的反馈数据
 */
public final class ServerRequest implements GameLayoutConfig, Runnable {

	/**
	 * 网络连接处理的对象
	 */
	HttpConnection connection;

	/**
	 * 请求中提交的编号(cid)
	 */
	String channelId;

	/**
	 * 请求结果
	 * (volatile: a job's handler polls it in a loop while the request's own thread sets it)
	 */
	volatile boolean succeeded = false;

	/**
	 * 是否活动状态
	 */
	boolean active = false;

	/**
	 * 与该数值相关的附加参数
	 */
	int variant = -1;

	/**
	 * 服务器返回的消息代码
	 */
	int responseCode = -1;

	/***
	 * 当前线程
	 */
	Thread thread = null;

	/**
	 * 返回的信息
	 */
	String responseText;

	/**
	 * 与本次请求相关的信息
	 */
	String payload = GameScreen.playerName3;

	/**
	 * 本次请求的类型
	 */
	int requestType;

	/**
	 * 生成一个该类的对象
	 * @param option 		根据该参数进行初始化
	 * @param variant 		与该数值相关的附加参数
	 */
	public ServerRequest(int option, int variant) {
		// variant is read only by request type 3, where it is added to a hero stat before packing.
		this.variant = variant;
		this.requestType = option;
		// active must be true before connect runs, because run reads a reply only while active;
		// any connect failure clears it again.
		setActive(true);
		// Runs on the constructing thread, so the connection is open and any POST body already
		// sent before the constructor returns; only the reply is read later.
		connect();
	}

	/**
	 * 根据请求的类型生成请求数据
	 * @param type 请求类型
	 * @return 返回请求数据
	 */
	private String buildQuery(int type) throws IOException {
		// Each pair goes both into a request property and into this string; for POST the string
		// becomes the body, for type 8 it is appended to the URL after "?".
		String query = "";
		int value;
		// Fallback packed by type 3 when the first hero's stats[64] equals 50.
		value = 50;
		switch (type) {
		case 1:
			// channelId is set only by types 1, 5, 6, 7, 9, 20 and 31; any other type leaves it
			// null.
			channelId = "1";
			connection.setRequestProperty("id=", "152");
			query += "id=152";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			connection.setRequestProperty("cid=", channelId);
			query += "&cid=" + channelId;
			break;
		case 2:
			connection.setRequestProperty("id=", "101");
			query += "id=101";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData);
			query += "&obj=" + heroesData;
			break;
		case 3:
			connection.setRequestProperty("id=", "103");
			query += "id=103";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData2 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData2);
			query += "&obj=" + heroesData2;
			// Example: stats[64] of 7 with variant 3 packs 10, while stats[64] of 50 packs 50
			// whatever variant is.
			String extraData = ResponseParser.formatHeaders(GameScreen.packValue((byte) 3,
					GameScreen.heroes[0].stats[64] != 50 ? GameScreen.heroes[0].stats[64] + variant : value));
			connection.setRequestProperty("obj1=", extraData);
			query += "&obj1=" + extraData;
			// Seconds since the epoch, truncated by integer division: 123456789 ms becomes
			// "123456".
			String timestamp = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp);
			query += "&tid=" + timestamp;
			break;
		case 4:
			connection.setRequestProperty("id=", "160");
			query += "id=160";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			break;
		case 5:
			// modeIndex counts from zero, so cid counts from one: modeIndex 0 sends "1".
			channelId = String.valueOf(GameScreen.modeIndex + 1);
			connection.setRequestProperty("id=", "161");
			query += "id=161";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			connection.setRequestProperty("cid=", channelId);
			query += "&cid=" + channelId;
			String heroesData3 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData3);
			query += "&obj=" + heroesData3;
			String timestamp2 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp2);
			query += "&tid=" + timestamp2;
			break;
		case 6:
			channelId = String.valueOf(GameScreen.modeIndex + 1);
			connection.setRequestProperty("id=", "151");
			query += "id=151";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			connection.setRequestProperty("cid=", channelId);
			query += "&cid=" + channelId;
			String heroesData4 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData4);
			query += "&obj=" + heroesData4;
			String timestamp3 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp3);
			query += "&tid=" + timestamp3;
			break;
		case 7:
			channelId = GameScreen.selectedEntry;
			connection.setRequestProperty("id=", "199");
			query += "id=199";
			connection.setRequestProperty("cid=", channelId);
			query += "&cid=" + channelId;
			break;
		case 8:
			// Type 8 sets no properties, since its pairs travel only in the GET URL built by
			// openConnection.
			query += "g=101";
			query += "&c=1";
			break;
		case 9:
			channelId = String.valueOf(GameScreen.modeIndex + 1);
			connection.setRequestProperty("id=", "108");
			query += "id=108";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			connection.setRequestProperty("cid=", channelId);
			query += "&cid=" + channelId;
			String heroesData5 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData5);
			query += "&obj=" + heroesData5;
			String timestamp4 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp4);
			query += "&tid=" + timestamp4;
			break;
		case 10:
			connection.setRequestProperty("id=", "111");
			query += "id=111";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData6 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData6);
			query += "&obj=" + heroesData6;
			String timestamp5 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp5);
			query += "&tid=" + timestamp5;
			break;
		case 11:
			connection.setRequestProperty("id=", "112");
			query += "id=112";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData7 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData7);
			query += "&obj=" + heroesData7;
			String timestamp6 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp6);
			query += "&tid=" + timestamp6;
			break;
		case 14:
			connection.setRequestProperty("id=", "120");
			query += "id=120";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData8 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData8);
			query += "&obj=" + heroesData8;
			String timestamp7 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp7);
			query += "&tid=" + timestamp7;
			break;
		case 15:
			connection.setRequestProperty("id=", "121");
			query += "id=121";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData9 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData9);
			query += "&obj=" + heroesData9;
			String builder = "";
			// Joins the names of finished entries with commas and trims the last comma: finished A
			// and C give "A,C"; none finished gives an empty cid.
			for (int m = 0; m < GameScreen.friendList.length; m++) {
				if (GameScreen.friendList[m].finished) {
					builder += GameScreen.friendList[m].name + ",";
				}
			}
			if (builder.length() > 0) {
				builder = builder.substring(0, builder.length() - 1);
			}
			connection.setRequestProperty("cid=", builder);
			query += "&cid=" + builder;
			String timestamp8 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp8);
			query += "&tid=" + timestamp8;
			break;
		case 16:
			connection.setRequestProperty("id=", "123");
			query += "id=123";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData10 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData10);
			query += "&obj=" + heroesData10;
			// Same joining as type 15 but over the registry's elements, in whatever order its
			// enumeration yields them.
			Enumeration entries = FriendEntry.registry.elements();
			String builder2 = "";
			while (entries.hasMoreElements()) {
				FriendEntry entry = (FriendEntry) entries.nextElement();
				if (entry.finished) {
					builder2 += entry.name + ",";
				}
			}
			if (builder2.length() > 0) {
				builder2 = builder2.substring(0, builder2.length() - 1);
			}
			connection.setRequestProperty("cid=", builder2);
			query += "&cid=" + builder2;
			String timestamp9 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp9);
			query += "&tid=" + timestamp9;
			break;
		case 17:
			connection.setRequestProperty("id=", "122");
			query += "id=122";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData11 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData11);
			query += "&obj=" + heroesData11;
			String builder3 = "";
			// Same joining as type 15, over levelList instead of friendList.
			for (int m = 0; m < GameScreen.levelList.length; m++) {
				if (GameScreen.levelList[m].finished) {
					builder3 += GameScreen.levelList[m].name + ",";
				}
			}
			if (builder3.length() > 0) {
				builder3 = builder3.substring(0, builder3.length() - 1);
			}
			connection.setRequestProperty("cid=", builder3);
			query += "&cid=" + builder3;
			String timestamp10 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp10);
			query += "&tid=" + timestamp10;
			break;
		case 18:
			connection.setRequestProperty("id=", "125");
			query += "id=125";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData12 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData12);
			query += "&obj=" + heroesData12;
			String timestamp11 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp11);
			query += "&tid=" + timestamp11;
			break;
		case 19:
			connection.setRequestProperty("id=", "191");
			query += "id=191";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			// Prefixing "" turns header into its string form whatever its type.
			connection.setRequestProperty("cid=", "" + GameScreen.header);
			query += "&cid=" + GameScreen.header;
			break;
		case 20:
			connection.setRequestProperty("id=", "104");
			query += "id=104";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData13 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData13);
			query += "&obj=" + heroesData13;
			// selectedRecord must be set before a type 20 request, or dereferencing name throws
			// NullPointerException.
			channelId = GameScreen.selectedRecord.name;
			connection.setRequestProperty("cid=", channelId);
			query += "&cid=" + channelId;
			String timestamp12 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp12);
			query += "&tid=" + timestamp12;
			break;
		case 21:
			connection.setRequestProperty("id=", "171");
			query += "id=171";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			break;
		case 22:
			// Type 22 only builds the body and sets no properties; names and values are paired by
			// index, so loginParams needs at least as many entries. With two names the result
			// reads "uid=U&a=x&b=y".
			query += "uid=" + payload + "&";
			for (int z = 0; z < GameLayoutConfig.paymentParamNames.length; z++) {
				query += GameLayoutConfig.paymentParamNames[z] + "=" + GameScreen.loginParams[z];
				if (z < GameLayoutConfig.paymentParamNames.length - 1) {
					query += "&";
				}
			}
			break;
		case 23:
			// Types 23 to 25 key the player by uid rather than pd.
			connection.setRequestProperty("uid=", payload);
			query += "uid=" + payload;
			break;
		case 24:
			connection.setRequestProperty("uid=", payload);
			query += "uid=" + payload;
			String orderId = GameScreen.orderId;
			connection.setRequestProperty("oid=", orderId);
			query += "&oid=" + orderId;
			break;
		case 25:
			connection.setRequestProperty("uid=", payload);
			query += "uid=" + payload;
			String orderId2 = GameScreen.orderId;
			connection.setRequestProperty("oid=", orderId2);
			query += "&oid=" + orderId2;
			break;
		case 26:
			connection.setRequestProperty("id=", "101");
			query += "id=101";
			break;
		case 31:
			connection.setRequestProperty("id=", "104");
			query += "id=104";
			connection.setRequestProperty("pd=", payload);
			query += "&pd=" + payload;
			String heroesData14 = ResponseParser.formatHeaders(GameScreen.heroes);
			connection.setRequestProperty("obj=", heroesData14);
			query += "&obj=" + heroesData14;
			// Like type 20, but cid comes from the text in nameInput.
			channelId = GameScreen.nameInput.toString();
			connection.setRequestProperty("cid=", channelId);
			query += "&cid=" + channelId;
			String timestamp13 = Long.toString(System.currentTimeMillis() / 1000L);
			connection.setRequestProperty("tid=", timestamp13);
			query += "&tid=" + timestamp13;
			break;
		}
		// The switch has no default, so an unlisted type returns an empty string and a POST of it
		// sends an empty body.
		return query;
	}

	/**
	 * A literal "null" reply marks the game inactive yet is still dispatched below; most types
	 * simply hand the text to parseResponse with 0.
	 */
	private static void handleResponse(int option, String response) {
		if (response.equals("null")) {
			GameScreen.inactive = true;
		}
		switch (option) {
		case 1:
			ResponseParser.parseResponse(response, 0);
			// Type 1 also runs handleCancelReply, after parsing so it sees the parsed data.
			GameScreen.handleCancelReply();
			break;
		case 2:
			ResponseParser.parseResponse(response, 0);
			break;
		case 3:
			ResponseParser.parseResponse(response, 0);
			break;
		case 4:
			ResponseParser.parseResponse(response, 0);
			break;
		case 5:
			ResponseParser.parseResponse(response, 0);
			break;
		case 6:
			ResponseParser.parseResponse(response, 0);
			break;
		case 7:
			ResponseParser.parseResponse(response, 0);
			break;
		case 8:
			ResponseParser.parseResponse(response, 0);
			break;
		case 9:
			ResponseParser.parseResponse(response, 0);
			// After a type 9 or type 17 parse, tables are rebuilt, sprites compacted and map data
			// cleared, in this order.
			GameScreen.initTables();
			GameScreen.compactSprites();
			GameScreen.clearMapData2();
			break;
		case 10:
		case 11:
			// For types 10 and 11 an empty object, "null" or any text not starting with "{" is
			// replaced by rollRandomEvent(option - 10, option), so type 10 passes (0, 10) and type
			// 11 passes (1, 11); the result is parsed either way.
			if (response.equals("{}") || response.equals("null")) {
				response = GameScreen.rollRandomEvent(option - 10, option);
			} else if (!response.startsWith("{")) {
				response = GameScreen.rollRandomEvent(option - 10, option);
			}
			ResponseParser.parseResponse(response, 0);
			break;
		case 14:
			ResponseParser.parseResponse(response, 0);
			break;
		case 17:
			// Type 17 skips parsing and the rebuild when the reply is an empty object.
			if (!response.equals("{}")) {
				ResponseParser.parseResponse(response, 0);
				GameScreen.initTables();
				GameScreen.compactSprites();
				GameScreen.clearMapData2();
			}
			break;
		case 18:
			ResponseParser.parseResponse(response, 0);
			break;
		case 19:
			if (!response.equals("{}")) {
				ResponseParser.parseResponse(response, 0);
			}
			break;
		case 20:
		case 31:
			ResponseParser.parseResponse(response, 0);
			break;
		case 26:
			// Type 26 goes to checkPayResult rather than the general parser.
			ResponseParser.checkPayResult(response, 26);
			break;
		case 29:
			ResponseParser.parseResponse(response, 0);
			break;
		// Other types, such as 15, 16 and 21 to 25, read their reply but apply nothing here.
		default:
			break;
		}
	}

	private void receiveResponse() {
		try {
			responseCode = connection.getResponseCode();
			// Types 8, 25, 9, 5 and 4 skip the expiry check, so their replies are applied even
			// after the current dialog's isExpired reports true.
			boolean verified = requestType != 8
					&& requestType != 25
					&& requestType != 9
					&& requestType != 5
					&& requestType != 4;
			// 当前对话框已超时时不再处理返回数据
			if (verified && (GameScreen.currentDialog != null && GameLoop.isRunnable() && GameScreen.currentDialog.isExpired())) {
				// Returning here leaves active unchanged and succeeded at its prior value, so a
				// poller sees no success.
				return;
			}
			if (responseCode == 200) {
				// The reason phrase is fetched and discarded.
				connection.getResponseMessage();
				responseText = "";
				// readText is told the request type; a null or empty result takes the failure
				// branch and marks the game inactive.
				responseText = GameScreen.readText(connection.openDataInputStream(), requestType);
				if (responseText != null && responseText.length() > 0) {
					handleResponse(requestType, responseText);
					// handleResponse finishes before succeeded turns true, and because succeeded
					// is volatile, a thread that sees true also sees the state that parsing wrote.
					setActive(false);
					succeeded = true;
					GameScreen.inactive = false;
				} else {
					setActive(false);
					succeeded = false;
					GameScreen.inactive = true;
				}
			} else {
				// Any status other than 200 fails without touching the game's inactive flag.
				setActive(false);
				succeeded = false;
			}
		} catch (IOException e) {
			// Read errors are printed and reported only through succeeded staying false.
			e.printStackTrace();
			setActive(false);
			succeeded = false;
		}
	}

	/**
	 * A network failure does not leave the constructor: the new IOException is thrown and caught
	 * at once just to print it, and callers learn of the failure from isSucceeded.
	 */
	private void connect() {
		try {
			openConnection(requestType);
		} catch (IOException e) {
			setActive(false);
			succeeded = false;
			try {
				throw new IOException("Not Connect" + e.getMessage());
			} catch (IOException e1) {e1.printStackTrace();}
		} catch (ClassCastException e) {
			// A ClassCastException arises when Connector.open returns a connection that is not
			// HTTP; this case does escape the constructor, as IllegalArgumentException.
			active = false;
			succeeded = false;
			throw new IllegalArgumentException("Not an HTTP URL");
		}
	}

	private void openConnection(int option) throws IOException {
		String destination;
		switch (option) {
		case 8:
			// Type 8's branch of buildQuery never touches connection, which is still unset at this
			// point.
			String params = "?" + buildQuery(option);
			destination = "http://game.example/server/gameVersion.shtml" + params;
			break;
		case 22:
			destination = "http://pay.example/payment.action";
			break;
		case 23:
			destination = "http://orders.example/order.action";
			break;
		case 24:
			destination = "http://orders.example/orderDetail.action";
			break;
		case 25:
			destination = "http://orders.example/orderProcess.action";
			break;
		case 26:
			destination = "http://orders.example/callback.jsp";
			break;
		default:
			// Every type without a fixed destination posts to homeUrl.
			destination = GameScreen.homeUrl;
			break;
		}
		// Mode 3 is Connector.READ_WRITE, and true asks for timeout exceptions.
		connection = (HttpConnection) Connector.open(destination, 3, true);
		switch (option) {
		case 8:
			connection.setRequestMethod("GET");
			break;
		default:
			// buildQuery sets request properties, so it must run before the output stream is
			// opened and flushed, while the connection is still in its setup state.
			connection.setRequestMethod("POST");
			String query = buildQuery(option);
			DataOutputStream dataOutputStream = connection.openDataOutputStream();
			try {
				// The body is sent as UTF-8; the finally block closes the stream even if writing
				// fails, and that IOException then reaches connect.
				dataOutputStream.write(query.getBytes("UTF-8"));
				dataOutputStream.flush();
			} finally {
				dataOutputStream.close();
			}
			break;
		}
	}

	/**
	 * Clearing active makes a later run do nothing; nulling connection makes a second close a
	 * no-op.
	 */
	public final void close() throws IOException {
		setActive(false);
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isSucceeded() {
		return succeeded;
	}

	/**
	 * The thread runs the Runnable stored at itemSlots[requestType], so requestType must be a
	 * valid index into that array.
	 */
	public final void start() {
		thread = new Thread(GameScreen.itemSlots[requestType]);
		thread.start();
	}

	@Override
	public final void run() {
		// After close or a failed connect, active is false and run returns without reading.
		if (active) {
			receiveResponse();
		}
	}
}
