package com.evvenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenor.app.ui.user.LoginActivity_;
import com.evvenor.app.utils.net.RemoteHelper;
import com.evvenor.server.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the backend stand-in, started before the application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Static, so one backend serves every test of the class, and it is up before the class's first
	 * test starts the application.
	 */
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
		// Ten rounds of 30 ms, about 300 ms in all. Each sleep lets an answer arrive on another
		// thread, and each idle() runs what that answer posted to the main looper.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Waits for the app's threads still at work (an answer on its way, a picture loading): what they post lands before
	 * the main looper is emptied for the next test, not in it. (No idle() here: the guide's endless animation keeps it from ending.)
	 */
	@After
	public void pointAtBackend() throws InterruptedException {
		System.setProperty(RemoteHelper.URL_PROPERTY, backend.url());
		// The wait is capped at 10 s, so a thread that never settles slows the run but cannot hang
		// it.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream().anyMatch(AppTestCase::atWork))
			Thread.sleep(10);
	}

	/**
	 * Running, or inside the app's code or an AsyncTask though it waits for a lock or hands on to a new thread: a TextView's
	 * AsyncTask still looking up a system service when a test ends can run into the next test's start, before its application is there.
	 */
	private static boolean atWork(Map.Entry<Thread, StackTraceElement[]> thread) {
		Thread t = thread.getKey();
		// The current thread, daemon threads and the one named HTTP-Dispatcher never count. A
		// waiting thread counts only while one of its frames is app code or AsyncTask code.
		return t != Thread.currentThread() && !t.isDaemon() && !"HTTP-Dispatcher".equals(t.getName()) && (t.getState() == Thread.State.RUNNABLE
				|| Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().startsWith("com.evvenor.") || f.getClassName().startsWith("android.os.AsyncTask")));
	}

	/** Runs the main looper until the condition holds (the backend answers on other threads). */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// After 10 s this returns without failing, so callers must assert the condition
		// themselves.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle() runs whatever the last answer posted, whether or not the condition came
		// true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A person's pause: RequestTask drops a repeat of the same action within 500 ms of real time. */
	protected static void pause() throws InterruptedException {
		// 600 ms keeps 100 ms clear of the 500 ms window.
		Thread.sleep(600);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume until it is visible, so its
		// first requests are already on their way.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen the intent names. */
	protected static Activity open(Intent intent) {
		try {
			// An intent with no component throws NullPointerException here. An unknown class name
			// fails the test instead of raising a checked exception.
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the visible views from this one down. */
	protected static List<String> texts(View view, List<String> out) {
		// A hidden view hides its whole subtree. Texts are collected depth first, each parent
		// before its children.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	protected static List<String> screen(Activity activity) {
		return texts(activity.getWindow().getDecorView(), new ArrayList<String>());
	}

	/** The texts on screen once the expected one has come. */
	protected static List<String> screen(final Activity activity, final String expected) throws InterruptedException {
		// If the text never comes, the wait ends after 10 s and the assert fails with the whole
		// screen as its message.
		waitUntil(() -> screen(activity).contains(expected));
		List<String> texts = screen(activity);
		assertTrue(texts.toString(), texts.contains(expected));
		return texts;
	}

	/** Logs in on the login page with a mobile and password; returns the page. */
	protected static LoginActivity_ login(String mobile, String pwd) throws Exception {
		return login(null, mobile, pwd);
	}

	private static LoginActivity_ login(Intent intent, String mobile, String pwd) throws Exception {
		final LoginActivity_ page = open(LoginActivity_.class, intent);
		type(page, R.id.account, mobile);
		type(page, R.id.password, pwd);
		// The toast is compared by identity, so a new toast with the same text as the last one
		// still ends the wait. On success, the page finishing ends it instead.
		final Toast before = ShadowToast.getLatestToast();
		page.findViewById(R.id.login_tv).performClick();
		waitUntil(() -> page.isFinishing() || ShadowToast.getLatestToast() != before);
		return page;
	}

	/** Logs in on the login page the host opened, and hands its result back to the host. */
	protected static void loginFor(Activity host, String mobile, String pwd) throws Exception {
		// The host may start the login page only after one of its own requests is answered, so
		// this waits for it.
		waitUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		Intent loginIntent = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity_.class.getName(), loginIntent.getComponent().getClassName());
		LoginActivity_ page = login(loginIntent, mobile, pwd);
		// Lets RequestTask's 500 ms window pass before the host acts on the result.
		pause();
		shadowOf(host).receiveResult(loginIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}
}
