/*
 * Stand-in for the J2ME JSON library's org.json.me.JSONArray: only the members the code calls,
 * handed on to org.json.JSONArray (org.json:json).
 */
package org.json.me;

public class JSONArray {
	private final org.json.JSONArray a;

	JSONArray(org.json.JSONArray a) {
		this.a = a;
	}

	public JSONArray(String source) throws JSONException {
		try {
			a = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int length() {
		return a.length();
	}

	public Object get(int index) throws JSONException {
		try {
			return a.get(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Each call wraps the element in a new JSONArray over the same org.json array, unlike the J2ME
	 * library, which returns the stored element itself.
	 */
	public JSONArray getJSONArray(int index) throws JSONException {
		try {
			return new JSONArray(a.getJSONArray(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(a.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray optJSONArray(int index) {
		org.json.JSONArray v = a.optJSONArray(index);
		return v == null ? null : new JSONArray(v);
	}

	public JSONObject optJSONObject(int index) {
		org.json.JSONObject v = a.optJSONObject(index);
		return v == null ? null : new JSONObject(v);
	}

	public String toString() {
		return a.toString();
	}
}
