package unnamed;

/**
 * Its one caller (GameScreen.syncIdRecord) writes convert(playerName3) to the "_MD5" record,
 * whose stored value must later equal HashUtil.md5(playerName3) and be 32 characters long.
 */
public class TextUtil {
	/** The text stored for s in the "_MD5" record: its MD5, as HashUtil.md5 gives it. */
	static String convert(String s) {
		return HashUtil.md5(s);
	}
}
