/*
 * Keeps static lists of event handlers, filters, activity-result callbacks and destroy listeners,
 * each tied to a Context that is compared by identity. Callers register through the add/set
 * methods. post and postAll run the filters first, then walk the handlers newest-first until one
 * returns true. postActivityResult runs the newest matching result callback. onContextDestroy
 * should be called when a Context ends, because it drops every entry registered for that context
 * and fires its destroy listeners.
 */
package com.evvenor.app.utils.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统事件辅助工具
 */
public class SysEventHelper {
	
	/**
	 * Handlers are kept in registration order; dispatch walks them from the end, so the newest
	 * registration is asked first.
	 */
	private static List<HandlerItem> handlers = new ArrayList<HandlerItem>();
	private static List<ResultItem> resulthandlers = new ArrayList<ResultItem>();
	private static List<DestroyHandler> ondestroys = new ArrayList<DestroyHandler>();

	/**
	 * 按照顺序执行过滤器，当执行过滤器后过滤器返回true时，将不再处理后续动作
	 */
	private static List<Filter> filters = new ArrayList<Filter>();

	// 最近一次执行，避免频繁执行同一动作
	private static Long lastPostTime;
	/**
	 * Together with lastPostTime, this drops a repeat of the same type within 500 ms. For example,
	 * posting "A" at t=1000 and again at t=1300 ignores the second post, while a post at t=1600
	 * goes through.
	 */
	private static String lastPostAction;

	public final String ON_ACTIVITY_RESULT_ACTION = "ON_ACTIVITY_RESULT_ACTION";

	/**
	 * 通过context监听对象销毁
	 *
	 * @param context
	 */
	public static void onContextDestroy(Context context) {

		// Removing at i shifts the next item into slot i, so i-- makes the loop recheck that slot
		// instead of skipping it.
		for (int i = 0; i < handlers.size(); i++) {

			if (handlers.get(i).context == context) {
				handlers.remove(i);
				i--;
			}
		}

		for (int i = 0; i < resulthandlers.size(); i++) {

			if (resulthandlers.get(i).context == context) {
				resulthandlers.remove(i);
				i--;
			}
		}

		for (int i = 0; i < filters.size(); i++) {

			if (filters.get(i).context == context) {
				filters.remove(i);
				i--;
			}
		}

		for (int i = 0; i < ondestroys.size(); i++) {

			DestroyHandler handler = ondestroys.get(i);

			if (handler.context == context) {

				try {
					handler.handler.onDestroy(context);
				} catch (Exception e) {
					Globals.log(e);
				} finally {

					// The listener is removed in finally, so one whose onDestroy throws is logged
					// and still dropped from the list.
					ondestroys.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * 注册消息处理器
	 *
	 * @param context
	 * @param type
	 * @param handler
	 */
	public static void setHandler(Context context, String type, SysEventHandler handler) {

		if (context == null) {
			throw new RuntimeException("必需给定context参数");
		}

		//去除相同的
		for (int i = 0; i < handlers.size(); i++) {
			HandlerItem item = handlers.get(i);
			// Replaces any earlier handler of the same type for the same context, whereas
			// addHandler stacks duplicates.
			if (item.context == context && item.type.equals(type)) {
				handlers.remove(i);
				i--;
			}
		}

		handlers.add(new HandlerItem(context, type, handler));
	}

	/**
	 * 添加一次型处理事件
	 *
	 * @param context
	 * @param type
	 * @param handler
	 */
	public static void addOneTimeHandler(Context context, String type, SysEventHandler handler) {

		if (context == null) {
			throw new RuntimeException("必需给定context参数");
		}

		HandlerItem item = new HandlerItem(context, type, handler);
		// One-time handlers are removed by post/postAll after their first onMessage call that
		// returns without throwing.
		item.oneflag = true;
		handlers.add(item);
	}

	/**
	 * 添加一次型处理事件
	 *
	 * @param context
	 * @param type
	 * @param unionKey 唯一键
	 * @param handler
	 */
	public static void addOneTimeHandler(Context context, String type, String unionKey, SysEventHandler handler) {

		if (context == null) {
			throw new RuntimeException("必需给定context参数");
		}

		// 检查并移除已经存在唯一键
		for (int i = 0; i < handlers.size(); i++) {
			HandlerItem item = handlers.get(i);
			// The key is matched across all contexts and types, so a new registration with the
			// same key replaces the old one. A null key matches nothing here.
			if (item.unionKey != null && item.unionKey.equals(unionKey)) {
				handlers.remove(i);
				break;
			}
		}

		// 检加新对象
		HandlerItem item = new HandlerItem(context, type, handler);
		item.oneflag = true;
		item.unionKey = unionKey;
		handlers.add(item);
	}

	/**
	 * 增加消息处理器
	 * 
	 * @param context
	 * @param type
	 * @param handler
	 */
	public static void addHandler(Context context, String type, SysEventHandler handler) {

		if (context == null) {
			throw new RuntimeException("必需给定context参数");
		}

		handlers.add(new HandlerItem(context, type, handler));
	}

	/**
	 * 只处理特殊对context派发
	 *
	 * @param context
	 * @param type
	 * @param event
	 */
	public static synchronized void post(Context context, String type, SysEvent event) {

    	// 发覆事件方法，避免不停用时加载数据
    	if (lastPostTime != null) {
    		// The 500 ms repeat check runs before anything else, including the null checks below.
    		if (System.currentTimeMillis() - lastPostTime < 500
    				&& type.equals(lastPostAction)) {
    			return;
    		}
    	}

    	// 记录当前执行事件
    	lastPostTime = System.currentTimeMillis();
    	lastPostAction = type;

		event.setType(type);

		//无context或无事件类型时，发送所有方法
		if (context == null || type == null) {

			// Clearing the timestamp lets postAll pass its own 500 ms check, which would otherwise
			// drop this same event as a repeat.
			lastPostTime = null;
			postAll(type, event);
			return;
		}

		//检查过滤器
		for (Filter filter : filters) {

			try {
				// Only filters added for this context are consulted. A filter that returns true or
				// throws ends the dispatch before any handler is called.
				if (context != filter.context) {
					continue;
				}

				if (filter.handler.onAction(type, event)) {
					return;
				}

			} catch (Exception e) {
				Globals.log(e);
				return;
			}
		}

		// Walking backwards means removing a one-time handler at i does not shift the entries
		// still to be visited.
		for (int i = handlers.size() - 1; i >= 0; i--) {

			HandlerItem item = handlers.get(i);

			if (!type.equals(item.type)) {
				continue;
			}

			if (context != item.context) {
				continue;
			}

			try {
				boolean flag = item.handler.onMessage(event);
				if (item.oneflag) {
					handlers.remove(i);
				}

				// A true result consumes the event, so older handlers of the same type are
				// skipped.
				if (flag) {break;}

			} catch (Exception ex) {

				// A failing handler is logged and a toast is shown. Dispatch then continues, and a
				// one-time handler stays registered.
				if (item.context != null) {
					ToastHelper.showToast(item.context, "处理结果出错");
				}

				Globals.log(ex);

			}
		}
	}

	/**
	 * 调用事件处理，除context有要求外其它一样
	 * 
	 * @param type
	 * @param event
	 */
	public static synchronized void postAll(String type, SysEvent event) {

    	// 发覆事件方法，避免不停用时加载数据
    	if (lastPostTime != null) {
    		if (System.currentTimeMillis() - lastPostTime < 500
    				&& type.equals(lastPostAction)) {
    			return;
    		}
    	}

    	// 记录当前执行事件
    	lastPostTime = System.currentTimeMillis();
    	lastPostAction = type;
		event.setType(type);

		if (type == null) {
			return;
		}

		//检查过滤器
		for (Filter filter : filters) {

			try {
				// Unlike post, every filter runs here, whatever context it was added with.
				if (filter.handler.onAction(type, event)) {
					return;
				}
			} catch (Exception e) {
				Globals.log(e);
				return;
			}
		}

		// Handlers of this type are called in every context, newest first.
		for (int i = handlers.size() - 1; i >= 0; i--) {

			HandlerItem item = handlers.get(i);

			if (!type.equals(item.type)) {
				continue;
			}

			try {

				boolean flag = item.handler.onMessage(event);

				if (item.oneflag) {
					handlers.remove(i);
				}


				if (flag) {break;}

			} catch (Exception ex) {

				if (item.context != null) {
					ToastHelper.showToast(item.context, "处理结果出错");
				}

				Globals.log(ex);

			}
		}
	}

	/**
	 * 向所有处理器派发一个动作，data为事件数据
	 *
	 * @param action 动作(事件类型)
	 * @param data
	 */
	public static void sendAction(String action, Object data) {
		// Goes through postAll, so the 500 ms repeat rule applies here too.
		postAll(action, new SysEvent(data));
	}

	/**
	 * 注册页面返回处理
	 *
	 * @param context
	 * @param requestCode
	 * @param handler
	 */
	public static void onActivityResult(Context context, int requestCode,
			ActivityResultHandler handler) {

		for (int i = 0; i < resulthandlers.size(); i++) {

			ResultItem item = resulthandlers.get(i);
			// An earlier callback for the same context and request code is replaced.
			if (item.context == context && item.requestCode == requestCode) {
				resulthandlers.remove(i);
				i--;
			}
		}

		resulthandlers.add(new ResultItem(context, requestCode, handler));
	}

	/**
	 * 页面返回处理方法
	 * 
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void postActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

		for (int i = resulthandlers.size() - 1; i >= 0; i--) {

			ResultItem item = resulthandlers.get(i);
			// The newest matching callback runs first. On success it is removed and the method
			// returns, so it fires once.
			if (item.requestCode != requestCode || item.context != activity) {
				continue;
			}

			try {
				item.handler.execute(activity, requestCode, resultCode, data);
				resulthandlers.remove(i);
				return;
			} catch (Exception e) {
				// On failure the callback stays registered, and the loop goes on to older matches.
				ToastHelper.showToast(activity, "处理结果出错");
				Globals.log(e);
			}
		}
	}

	/**
	 * 添加页面被删除监听方法
	 * 
	 * @param context context对象
	 * @param handler
	 */
	public static void addDestroyListener(Context context, OnDestroy handler) {
		// Listeners are not deduplicated; each one added runs when onContextDestroy is called for
		// its context.
		ondestroys.add(new DestroyHandler(context, handler));
	}

	/**
	 * 添加事件过滤器
	 *
	 * @param context context对象
	 * @param handler
	 */
	public static void addFilter(Context context, HandlerFilter handler) {
		// Filters run in the order they were added, ahead of all handlers.
		filters.add(new Filter(context, handler));
	}

	static class DestroyHandler {

		Context context;
		OnDestroy handler;
		
		public DestroyHandler(Context context, OnDestroy handler) {
		
			this.context = context;
			this.handler = handler;
		}
	}

	static class Filter {

		Context context;
		HandlerFilter handler;

		public Filter(Context context, HandlerFilter handler) {

			this.context = context;
			this.handler = handler;
		}
	}

	/**
	 * oneflag marks a handler for removal after its first successful call. unionKey is set by the
	 * keyed addOneTimeHandler so that a later call with the same key can replace this item.
	 */
	static class HandlerItem {

		Context context;
		String type;
		SysEventHandler handler;
		boolean oneflag;
		String unionKey;

		public HandlerItem(Context context, String type, SysEventHandler handler) {

			this.context = context;
			this.type = type;
			this.handler = handler;
		}
	}

	static class ResultItem {

		Context context;
		int requestCode;
		ActivityResultHandler handler;

		public ResultItem(Context context, int requestCode,
				ActivityResultHandler handler) {

			this.context = context;
			this.requestCode = requestCode;
			this.handler = handler;
		}
	}
}
