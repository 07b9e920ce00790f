/*
 * Stand-in for the vendor SDK's me.gall.verdandi.APIBridge and the services it hands out: only the
 * members the code calls. The device id is this machine's; the licence check refuses; the social
 * service is not available; the event reports send nothing.
 */
package me.gall.verdandi;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

public final class APIBridge {
	public static Device gO() {
		return new Device();
	}

	public static ISocial gP() throws APINotAvailableException {
		throw new APINotAvailableException();
	}

	public static Events gQ() {
		return new Events();
	}

	public static Limit gS() {
		return new Limit();
	}

	/* The device: its id and the licence check. */
	public static final class Device {
		/* 15 hex digits (as long as an IMEI) derived from the machine id, or the host name where there is none. */
		public String hd() throws IOException {
			String source;
			try {
				source = new String(Files.readAllBytes(Paths.get("/etc/machine-id")), "UTF-8").trim();
			} catch (IOException e) {
				source = InetAddress.getLocalHost().getHostName();
			}
			return UUID.nameUUIDFromBytes(source.getBytes("UTF-8")).toString().replace("-", "").substring(0, 15);
		}

		/* The licence check: always refused. */
		public boolean gW() {
			return false;
		}
	}

	/* The event reports: sent nowhere. */
	public static final class Events {
		public void h(String a, String b, String c) {
		}

		public void send(String event) {
		}
	}

	/* The bound the game checks its pid key against: 0, nothing granted. */
	public static final class Limit {
		public int gT() {
			return 0;
		}
	}
}
