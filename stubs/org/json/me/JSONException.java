/*
 * Stand-in for the J2ME JSON library's org.json.me.JSONException: a checked exception, carrying the
 * unchecked org.json.JSONException of the library (org.json:json) that does the work.
 */
package org.json.me;

public class JSONException extends Exception {
	JSONException(RuntimeException cause) {
		super(cause.getMessage(), cause);
	}
}
