package com.jalvoza.campus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test support: the stand-in server for this test class's sandbox, reached through the app's
 * server setting, and a wait that runs the main looper while background requests finish.
 */
public final class StandIn {
	/**
	 * Started on first use, then returned to every later caller in the same sandbox, together with
	 * whatever state the server holds.
	 */
	private static StandInServer server;

	private StandIn() {
	}

	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				server = StandInServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// Set on every call and not only at start, so the property names this server's base
		// whenever a test asks for the server.
		System.setProperty("campus.server", server.base());
		return server;
	}

	/**
	 * LoginUtils keeps the context it was first given, in the app its one Application; each test
	 * has an Application of its own, so a test drops the one a test before kept.
	 */
	public static void forgetLoginUtils() {
		try {
			java.lang.reflect.Field instance = com.jalvoza.campus.utils.LoginUtils.class.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass first runs what the main looper has queued and only then checks the
			// condition. The deadline is tested only after a failed check, and the sleep lets
			// background threads make progress between passes.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
