/*
 * Stand-in for the WMA (JSR 120) interface javax.wireless.messaging.TextMessage, which MicroEmulator
 * lacks: only the member the code calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String data);
}
