/*
 * Shares one PortalStub server among all tests in the JVM and points the JVM-wide HTTP proxy
 * properties at it, so the app's requests reach it. waitFor alternates main-looper runs with short
 * sleeps until background work and its posted UI updates are done.
 */
package com.mirovel.unifreightenapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import stubs.PortalStub;

/**
 * Test helper: the server stand-in behind the JVM's proxy, and waiting for the app's background work.
 */
public class Portal {
	/**
	 * The server is static and created only once, so its data, uploads included, lasts for the
	 * whole JVM.
	 */
	static HttpServer server;

	/** Starts the stand-in once and points the JVM's HTTP proxy at it. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			server = PortalStub.start(0, Paths.get("stubs/portal-data.txt"), Files.createTempDirectory("portal"));
		}
		proxy(server.getAddress().getPort());
	}

	public static void proxy(int port) {
		// These are process-wide properties, so retargeting them with proxy affects every later
		// request until start resets them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until condition holds, failing after 20 seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling before each check runs the callbacks that background threads have posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
