/*
 * Stand-in for the J2ME JSON library's org.json.me.JSONObject: only the members the code calls,
 * handed on to org.json.JSONObject (org.json:json). keys() is an Enumeration, as in J2ME.
 */
package org.json.me;

import java.util.Collections;
import java.util.Enumeration;

public class JSONObject {
	private final org.json.JSONObject o;

	JSONObject(org.json.JSONObject o) {
		this.o = o;
	}

	public JSONObject(String source) throws JSONException {
		try {
			o = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public Object get(String key) throws JSONException {
		try {
			return o.get(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(o.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public Enumeration keys() {
		return Collections.enumeration(o.keySet());
	}

	public JSONArray optJSONArray(String key) {
		org.json.JSONArray a = o.optJSONArray(key);
		return a == null ? null : new JSONArray(a);
	}

	public JSONObject optJSONObject(String key) {
		org.json.JSONObject v = o.optJSONObject(key);
		return v == null ? null : new JSONObject(v);
	}

	public String toString() {
		return o.toString();
	}
}
