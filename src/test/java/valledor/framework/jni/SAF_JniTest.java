/*
 * Runs SAF_Jni's native checks against this JVM's own process. The key check refuses, and the port
 * check finds a port while this process listens on it but not once the socket is closed.
 */
package valledor.framework.jni;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;

import org.junit.Test;

public class SAF_JniTest {
	private static int ownPid() {
		String name = ManagementFactory.getRuntimeMXBean().getName();
		// The runtime name has the form pid@host.
		return Integer.parseInt(name.substring(0, name.indexOf('@')));
	}

	@Test
	public void keyVerifyRefuses() {
		assertFalse(SAF_Jni.keyVerify("/tmp/key", "anything"));
	}

	@Test
	public void checkPidWithPortSeesOnlyOwnListeningPorts() throws Exception {
		int pid = ownPid();
		int closed;
		// Port 0 makes the system pick a free port.
		try (ServerSocket server = new ServerSocket(0)) {
			assertTrue(SAF_Jni.checkPidWithPort(pid, server.getLocalPort()));
			closed = server.getLocalPort();
		}
		assertFalse(SAF_Jni.checkPidWithPort(pid, closed));
	}
}
