package com.solvitor;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import cn.evledex.android.library.util.PackageUtil;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.MeetServer;

/**
 * Shared test helpers: the server stand-in and waiting for replies that arrive on worker threads.
 */
public class TestSupport {
	/** The running stand-in's stop action, kept where every Robolectric sandbox sees it. */
	private static final String RUNNING_KEY = "meet.test.server.stop";

	private static MeetServer sServer;
	private static Runnable sStop;

	/**
	 * Starts the stand-in once, on the port of the server_url setting. A sandbox of another
	 * configuration loads its own copy of this class; it stops the other copy's server first.
	 */
	public static synchronized MeetServer server() {
		Object running = System.getProperties().get(RUNNING_KEY);
		if (sServer == null || running != sStop) {
			if (running instanceof Runnable) {
				((Runnable) running).run();
			}
			final MeetServer server = MeetServer.start(Uri.parse(PackageUtil.getConfigString("server_url")).getPort());
			sServer = server;
			sStop = new Runnable() {
				@Override
				public void run() {
					server.stop();
				}
			};
			System.getProperties().put(RUNNING_KEY, sStop);
		}
		return sServer;
	}

	/**
	 * Idles the paused main looper, advancing the clock in small steps, until cond is true; fails
	 * after about 10 s.
	 */
	public static void waitFor(String what, Callable<Boolean> cond) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long deadline = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				looper.idle();
				if (cond.call()) {
					return;
				}
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("timed out waiting for " + what);
				}
				looper.idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError("waiting for " + what, e);
		}
	}
}
