/*
 * Stand-in for the WMA (JSR 120) interface javax.wireless.messaging.Message, which MicroEmulator
 * lacks. The code calls none of its members.
 */
package javax.wireless.messaging;

public interface Message {
}
