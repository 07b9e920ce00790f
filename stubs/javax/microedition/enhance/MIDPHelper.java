/*
 * Stand-in for the port's resource helper javax.microedition.enhance.MIDPHelper, which MicroEmulator
 * lacks: b(Class, String) opens a resource of the game as a stream. The callers pass "".getClass(),
 * whose loader on Java 9 and later sees only the JDK's own module, so the game's resources are
 * looked up through the loader of this class, which loads the game too.
 */
package javax.microedition.enhance;

import java.io.InputStream;

public final class MIDPHelper {
	public static InputStream b(Class cls, String name) {
		return MIDPHelper.class.getResourceAsStream(name);
	}
}
