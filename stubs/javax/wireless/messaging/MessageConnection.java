/*
 * Stand-in for the WMA (JSR 120) interface javax.wireless.messaging.MessageConnection, which
 * MicroEmulator lacks: only the members the code calls. No class implements it: MicroEmulator has no
 * sms protocol, so Connector.open("sms://...") fails and the SMS purchase stays unpaid.
 */
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
