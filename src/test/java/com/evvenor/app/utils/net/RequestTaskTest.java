/*
 * Drives the activity's request task against the app's backend and checks which listener callbacks
 * fire, in what order and with what payload. Each test builds a fresh BindMobileActivity_ with
 * Robolectric, calls invoke on its mRequestTask, and then waits, since invoke returns before the
 * answer arrives. The shared listener appends each callback's name to calls and its payload to
 * results, so the two lists line up index by index. Some tests point the backend URL, held in the
 * RemoteHelper.URL_PROPERTY system property, at a closed port or at a local server that answers
 * with HTML.
 */
package com.evvenor.app.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.ui.user.BindMobileActivity_;
import com.evvenor.app.ui.user.LoginActivity_;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class RequestTaskTest extends AppTestCase {

	BindMobileActivity_ activity;

	/** What reached the listener, in order. */
	final List<String> calls = new ArrayList<String>();
	/**
	 * Payloads, at the same index as their callback's name in calls.
	 */
	final List<Object> results = new ArrayList<Object>();

	/**
	 * Records every callback; onOffline is overridden here so offline answers show up as their own
	 * entry.
	 */
	final RequestListener listener = new RequestListener() {
		@Override
		public void execute(TaskData data) {
			calls.add("execute");
			results.add(data.getData());
		}

		@Override
		public void onFailure(String errorMsg) {
			calls.add("onFailure");
			results.add(errorMsg);
		}

		@Override
		public void onOffline(TaskData data) {
			calls.add("onOffline");
			results.add(data.getData());
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(BindMobileActivity_.class).setup().get();
	}

	/**
	 * Returns once at least count callbacks have been recorded. A test that expects several
	 * answers passes the running total, not the number still to come.
	 */
	void waitForAnswer(final int count) throws InterruptedException {
		waitUntil(() -> calls.size() >= count);
	}

	/** Points the app at a port where nothing listens. */
	static void serverGone() throws Exception {
		// Port 0 lets the system choose a free port. Closing the socket right away leaves a port
		// with nothing listening, so requests to it cannot connect.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		socket.close();
		System.setProperty(RemoteHelper.URL_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort() + "/appinvoke");
	}

	@Test
	public void okAnswerReachesExecuteWithTheData() throws Exception {
		activity.mRequestTask.invoke("SysPropAction.getClientProps", null, listener);
		waitForAnswer(1);
		assertEquals("[execute]", calls.toString());
		assertTrue(((JSONObject) results.get(0)).getBooleanValue("oss"));
	}

	@Test
	public void failAnswerReachesOnFailureWithTheServersError() throws Exception {
		activity.mRequestTask.invoke("NoSuchAction.run", null, listener);
		waitForAnswer(1);
		assertEquals("[onFailure]", calls.toString());
		assertEquals("接口不存在：NoSuchAction.run", results.get(0));
	}

	@Test
	public void needLoginOpensTheLoginPage() throws Exception {
		activity.mRequestTask.invoke("LoginAction.checkLoginFlag", null, listener);
		// The login page is started for a result rather than reported to the listener, which is
		// why calls must stay empty.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		assertEquals(LoginActivity_.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(calls.isEmpty());
	}

	@Test
	public void bodyThatIsNotTheProtocolsJsonReachesOnFailure() throws Exception {
		// Port 0 again picks a free port, and every path answers 200 with an HTML body instead of
		// the JSON the client expects.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			byte[] body = "<html>维护中</html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		page.start();
		System.setProperty(RemoteHelper.URL_PROPERTY, "http://127.0.0.1:" + page.getAddress().getPort() + "/");
		try {
			activity.mRequestTask.invoke("SysPropAction.getClientProps", null, listener);
			waitForAnswer(1);
		} finally {
			page.stop(0);
		}
		assertEquals("[onFailure]", calls.toString());
		assertEquals("哎哟，网络和节操一起掉了，捡起来试试？", results.get(0));
	}

	@Test
	public void offlineAbleDataIsServedWhenTheServerIsGone() throws Exception {
		// The first call runs with the server up and stores the answer. After serverGone, the
		// second call gives onOffline with that stored data and then onFailure, three callbacks in
		// all. Comparing results 0 and 1 shows the offline payload equals the first answer.
		InvokeConfig config = new InvokeConfig().setOfflineAble(true).setForceRepeat(true);
		activity.mRequestTask.invoke("SysPropAction.getClientProps", null, listener, config);
		waitForAnswer(1);
		serverGone();
		activity.mRequestTask.invoke("SysPropAction.getClientProps", null, listener, config);
		waitForAnswer(3);
		assertEquals("[execute, onOffline, onFailure]", calls.toString());
		assertEquals(results.get(0), results.get(1));
	}

	@Test
	public void aListenerGetsOfflineDataOnlyOnce() throws Exception {
		InvokeConfig config = new InvokeConfig().setOfflineAble(true).setForceRepeat(true);
		// This listener has no onOffline override. The expected sequence is execute for the first
		// call, execute and onFailure for the second, and only onFailure for the third, so the
		// stored data is handed over once.
		RequestListener plain = new RequestListener() {
			@Override
			public void execute(TaskData data) {
				calls.add("execute");
			}

			@Override
			public void onFailure(String errorMsg) {
				calls.add("onFailure");
			}
		};
		activity.mRequestTask.invoke("SysPropAction.getClientProps", null, plain, config);
		waitForAnswer(1);
		serverGone();
		activity.mRequestTask.invoke("SysPropAction.getClientProps", null, plain, config);
		waitForAnswer(3);
		activity.mRequestTask.invoke("SysPropAction.getClientProps", null, plain, config);
		waitForAnswer(4);
		assertEquals("[execute, execute, onFailure, onFailure]", calls.toString());
	}

	@Test
	public void twoCallsOfOneTaskWithDifferentParamsAtOnceAreBothAnswered() throws Exception {
		// The same task is invoked twice with params 1001 and 1002 without waiting in between.
		// Both answers must arrive, each carrying its own image name.
		activity.mRequestTask.invoke("ActivityActionV3.activityDetail", 1001L, listener);
		activity.mRequestTask.invoke("ActivityActionV3.activityDetail", 1002L, listener);
		waitForAnswer(2);
		assertEquals("[execute, execute]", calls.toString());
		assertTrue(results.toString(), results.toString().contains("a1001.jpg") && results.toString().contains("a1002.jpg"));
	}
}
