package com.evvenor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenor.app.utils.net.RemoteHelper;
import com.evvenor.server.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the backend stand-in, started before the application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = BackendServer.start();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** MyApplication asks the backend for the user and its settings as it starts: let those answers land first. */
	@Before
	public void letTheApplicationStart() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void pointAtBackend() {
		System.setProperty(RemoteHelper.URL_PROPERTY, backend.url());
	}

	/** Runs the main looper until the condition holds (the backend answers on other threads). */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
