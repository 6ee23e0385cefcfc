/*
 * Starts the app process. It fetches the user data, initialises the database, chat, image and
 * share helpers, and registers app-wide event handlers. It then begins client setup. doInit
 * requests client properties from the server and initialises the chat, OSS file and map clients.
 * It records each success in flags, so a retry only repeats the clients that failed. A failed
 * request, or any client that fails, schedules another doInit ten seconds later. The exit handler
 * clears the user data and caches, then closes the chat client whose id comes as the event data.
 */
package com.evvenor.app.app;

import android.app.Application;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.evvenor.app.ui.chat.LencloudMsgHelper;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.PushMsgHelper;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.share.ShareHelper;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
	/**
	 * Created first in onCreate, then shared by every event handler and by doInit, so it must
	 * exist before either runs.
	 */
	RequestTask task = null;
	/**
	 * Holds the names of clients that are already set up. A key is added only on success, so if a
	 * key is present that client is done.
	 */
	Map<String, Boolean> flags = new HashMap<String, Boolean>();

	@Override
	public void onCreate() {
		super.onCreate();

		task = new RequestTask(this);
		// Startup fetch of the user data. When no data comes back, an empty JSONObject is stored,
		// so later checks find an empty object and not stale data.
		task.invoke("UserAction.getUserData", null, false, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null) {
					Globals.setUserData((JSONObject) taskData.getData(), MyApplication.this);
				} else {
					Globals.setUserData(new JSONObject(), MyApplication.this);
				}
			}
		}, false, false);

		DbHelper.init(this);
		LencloudMsgHelper.startupNeedInited(this);
		ImageHelper.getInstance().init(this);
		ShareHelper.initShare(this);

		SysEventHelper.setHandler(this, "ON_USERINFO_CHANGED", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				// Refreshes the user data when the user info changes. Unlike the startup fetch, a
				// null result leaves the stored data as it was. Errors and the progress indicator
				// are hidden.
				task.invoke("UserAction.getUserData", null, new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						if (taskData.getData() != null) {
							Globals.setUserData((JSONObject) taskData.getData(), MyApplication.this);
						}
					}
				}, new InvokeConfig().setShowError(false).setShowProcessFlag(false));
				return true;
			}
		});

		SysEventHelper.setHandler(this, "ON_RECIVED_MESSAGE", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				PushMsgHelper.getAllMessage(MyApplication.this);
				return true;
			}
		});

		SysEventHelper.setHandler(this, "UPDATE_MESSAGE_DETAIL", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				PushMsgHelper.getAllMessage(MyApplication.this);
				return true;
			}
		});

		SysEventHelper.setHandler(this, "exit", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				// Local cleanup runs in its own try block. If it throws, the chat client below is
				// still closed. Exceptions here are discarded.
				try {
					Globals.setUserData(new JSONObject(), MyApplication.this);
					SysEventHelper.postAll("clear_chat_list", new SysEvent());
					LencloudMsgHelper.clearCache();
					RequestTask.clearAllLocalCache(MyApplication.this);
				} catch (Exception e1) {

				}

				try {
					// The event data must be a Long client id. Any other type throws
					// ClassCastException, which is caught, so the close is skipped.
					Long clientId = (Long) event.getData();
					if (clientId != null) {
						Globals.log("退出登錄 聊天客户端实例id=" + clientId);
						AVIMClient.getInstance("" + clientId).close(new AVIMClientCallback() {
							@Override
							public void done(AVIMClient avimClient, AVException e) {
								Globals.log("exit chat .....");
							}
						});
					}
				} catch (Exception e) {

				}
				return false;
			}
		});
		doInit();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		SysEventHelper.onContextDestroy(this);
		super.onTerminate();
	}

	/**
	 * Can be called again and again. Each client block is skipped once its flag is set, so a later
	 * pass only retries the clients that failed before.
	 */
	final void doInit() {
		Globals.log("==begin init app");
		task.invoke("SysPropAction.getClientProps", null, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				Globals.log("begin init clients...");
				// Cast without a null check. head is passed unchanged to the chat and OSS
				// initialisers.
				JSONObject head = (JSONObject) taskData.getData();
				boolean b_allinited = true;
				if (!flags.containsKey("lencloud")) {
					try {
						LencloudMsgHelper.init(MyApplication.this, head);
						flags.put("lencloud", true);
					} catch (Exception ex) {
						Globals.log(ex);
						b_allinited = false;
					}
				}
				if (!flags.containsKey("oss")) {
					try {
						FileHelper.initOssContext(MyApplication.this, head);
						flags.put("oss", true);
					} catch (Exception ex) {
						Globals.log(ex);
						b_allinited = false;
					}
				}
				if (!flags.containsKey("baidu")) {
					try {
						MapHelper.init(MyApplication.this);
						flags.put("baidu", true);
					} catch (Exception ex) {
						Globals.log(ex);
						b_allinited = false;
					}
				}

				// Fetches the user data again only when the stored copy is empty, for example
				// after the startup fetch stored an empty object.
				if (Globals.getUserData(MyApplication.this).isEmpty()) {
					task.invoke("UserAction.getUserData", null, new RequestListener() {
						@Override
						public void execute(TaskData taskData) {
							if (taskData.getData() != null) {
								Globals.setUserData((JSONObject) taskData.getData(), MyApplication.this);
							}
						}
					});
				}

				// retry later if any client failed to initialize
				if (b_allinited == false) {
					deleyInit();
				}
			}

			@Override
			public void onFailure(String msg) {
				// A failed properties request retries the whole pass on the same ten-second delay.
				deleyInit();
			}
		}, new InvokeConfig().setShowProcessFlag(false).setShowError(false));
	}

	protected void deleyInit() {
		// Runs doInit again after 10 * 1000 = 10,000 ms. There is no retry counter, so the passes
		// go on until all three clients succeed and the request itself succeeds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doInit();
			}
		}, 10 * 1000);
	}

}
