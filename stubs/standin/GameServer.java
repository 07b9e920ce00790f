/*
 * Stand-in for the game's servers (the *.example hosts that its URLs name): one small HTTP server
 * on this machine that answers each request from what it carries. Game requests get empty or
 * clock-check replies, requests that need other players get no opponent (503), and every payment
 * or order request is answered unpaid. main() starts it and then MicroEmulator, with the JVM's
 * http.proxyHost/http.proxyPort pointing the game's HTTP at it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer implements Runnable {
	/** A client clock further than this from ours fails the clock check ("ta":1). */
	private static final long CLOCK_TOLERANCE = 300;

	private final ServerSocket socket;

	public GameServer() throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** Starts the server and points this JVM's HTTP at it. */
	public static GameServer startAsProxy() throws IOException {
		GameServer server = new GameServer();
		Thread thread = new Thread(server, "stand-in server");
		thread.setDaemon(true);
		thread.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		return server;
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

	private static void serve(InputStream in, OutputStream out) throws IOException {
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
		String reply = answer(url, new String(body, "UTF-8"), System.currentTimeMillis() / 1000L);
		int status = reply == null ? 503 : 200;
		byte[] data = (reply == null ? "" : reply).getBytes("ISO-8859-1");
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Service Unavailable")
				+ "\r\nContent-Type: text/plain\r\nContent-Length: " + data.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(data);
		out.flush();
	}

	/** The value of field name in a form body (up to the next '&'), or null. */
	static String field(String body, String name) {
		int at = body.startsWith(name + "=") ? 0 : body.lastIndexOf("&" + name + "=") + 1;
		if (at == 0 && !body.startsWith(name + "=")) {
			return null;
		}
		int start = at + name.length() + 1;
		int end = body.indexOf('&', start);
		return body.substring(start, end < 0 ? body.length() : end);
	}

	/** The reply to a request for url with body, at server time now (seconds); null: no opponent. */
	static String answer(String url, String body, long now) {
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
		}
		String id = field(body, "id");
		if ("161".equals(id) || "104".equals(id) || "199".equals(id) || "103".equals(id)) {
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
		return "{\"t\":{\"ta\":" + failed + ",\"tt\":\"" + now + "\",\"te\":\"" + tid + "\"}}";
	}
}
