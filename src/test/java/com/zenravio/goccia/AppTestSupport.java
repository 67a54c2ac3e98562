package com.zenravio.goccia;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/** Shared test plumbing: the backend stand-in on the proxy port, and waiting for async replies. */
public final class AppTestSupport {

	private static BackendServer server;

	private AppTestSupport() {
	}

	/** The backend stand-in on the proxy port that surefire sets, started once per sandbox. */
	public static synchronized BackendServer backend() throws IOException {
		// Later calls return the same server, so every test in the sandbox shares one port and its
		// stored files.
		if (server == null) {
			server = BackendServer.start(Integer.getInteger("http.proxyPort"));
		}
		return server;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The deadline is checked only after the condition, so a condition that holds late
			// still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// Running the main looper delivers replies posted to it. The sleep gives worker
			// threads time to finish.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
