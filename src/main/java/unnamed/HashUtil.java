package unnamed;

import java.security.MessageDigest;

/** MD5 of the player id, kept in the dataPath + "_MD5" record store. */
public class HashUtil {
	/** Lowercase hex MD5 (32 characters) of the UTF-8 bytes of s; null if MD5 is unavailable. */
	static String md5(String s) {
		try {
			byte[] bytes = s.getBytes("UTF-8");
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes, 0, bytes.length);
			byte[] hash = new byte[16];
			digest.digest(hash, 0, hash.length);
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				hex.append("0123456789abcdef".charAt((hash[i] >> 4) & 0xf));
				hex.append("0123456789abcdef".charAt(hash[i] & 0xf));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
