/*
 * Static helpers used by pages: opening activities with one optional extra and an optional result
 * handler, and login-gated variants that open only once Globals.checkLoginStatus calls execute. It
 * also closes pages with a result, shows date and time pickers, menus and progress, and builds
 * common views. putExtra and startPage are the shared paths: extras go through putExtra's type
 * dispatch, and plain starts through startPage. Result handlers are registered with SysEventHelper
 * under the request code before startActivityForResult is called.
 */
package com.evvenor.app.utils.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.card.CardActivity;
import com.evvenor.app.ui.expert.ExpertActivity;
import com.evvenor.app.ui.pic.PictureActivity;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.ui.user.UserQuestionDetailActivity;
import com.evvenor.app.ui.user.LoginListener;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.PageHeaderBar;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.helper.InputTools;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pull.PullToRefreshView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 页面与界面辅助工具
 */
public class ViewHelper {

	/**
	 * A null name or value adds nothing. Integer, Long and Boolean are tested before Serializable
	 * because they are Serializable too and would otherwise go through that overload; other types
	 * are stored as their toString text.
	 */
	private static void putExtra(Intent intent, String name, Object value) {
		if (name == null || value == null)
			return;
		if (value instanceof String)
			intent.putExtra(name, (String) value);
		else if (value instanceof Integer)
			intent.putExtra(name, (Integer) value);
		else if (value instanceof Long)
			intent.putExtra(name, (Long) value);
		else if (value instanceof Boolean)
			intent.putExtra(name, (Boolean) value);
		else if (value instanceof Serializable)
			intent.putExtra(name, (Serializable) value);
		else
			intent.putExtra(name, value.toString());
	}

	private static void startPage(Context context, Intent intent) {
		// Starting an activity from a non-Activity context, such as the Application or a Service,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开页面
	 */
	public static void openPage(Context context, Class<?> cls) {
		startPage(context, new Intent(context, cls));
	}

	/**
	 * 打开页面，带一个参数
	 */
	public static void openPage(Context context, Class<?> cls, int requestCode, String extraName, Object extraValue) {
		openPage(context, cls, requestCode, extraName, extraValue, null);
	}

	/**
	 * 打开页面，页面返回时调用onResult
	 */
	public static void openPage(Context context, Class<?> cls, int requestCode, String extraName, Object extraValue,
			ActivityResultHandler onResult) {
		Intent intent = new Intent(context, cls);
		putExtra(intent, extraName, extraValue);
		// Registered before the start so it is in place when the result arrives; a null handler
		// registers nothing.
		if (onResult != null)
			SysEventHelper.onActivityResult(context, requestCode, onResult);
		// Only an Activity can receive a result, so any other context starts the page plainly
		// through startPage.
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, requestCode);
		else
			startPage(context, intent);
	}

	/**
	 * 登录后再打开页面
	 */
	public static void openPageInLogin(final Context context, final Class<?> cls) {
		// The page opens only from execute; onFailure is not overridden, so a failed check leads
		// to nothing here.
		Globals.checkLoginStatus(context, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				openPage(context, cls);
			}
		});
	}

	/**
	 * 页面头部栏：左边动作、标题、右边动作；titleToLeft为true时标题靠左
	 */
	public static View createHeaderBar(Context context, Action[] left, String title, Action[] right, boolean titleToLeft) {
		// Relies on each reset method returning the bar so the calls can chain.
		return new PageHeaderBar(context).resetLeft(left).resetMiddle(title, titleToLeft ? 1 : 3).resetRight(right);
	}

	/**
	 * 绑定手机后再打开页面：未绑定手机时RequestTask先打开绑定页面
	 */
	public static void openPageWithMobile(Context context, Class<?> cls, int requestCode, String extraName,
			Object extraValue, ActivityResultHandler onResult) {
		// onResult is typed ActivityResultHandler, so this picks the login-gated overload that
		// registers the result handler after the check.
		openPageInLogin(context, cls, requestCode, extraName, extraValue, onResult);
	}

	/**
	 * 拨打电话
	 */
	public static void phone(Context context, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
		// call permission is needed.
		startPage(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/**
	 * 登录后再打开页面：未登录时先登录，然后由listener打开
	 */
	public static void openPageInLogin(Context context, final Class<?> cls, final int requestCode,
			final String extraName, final Object extraValue, final LoginListener listener) {
		Globals.checkLoginStatus(context, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				// Opening is left to the LoginListener, which receives the target class, request
				// code and extra as given.
				listener.openPage(cls, true, requestCode, extraName, extraValue);
			}
		});
	}

	/**
	 * 登录后再打开页面，页面返回时调用onResult
	 */
	public static void openPageInLogin(final Context context, final Class<?> cls, final int requestCode,
			final String extraName, final Object extraValue, final ActivityResultHandler onResult) {
		Globals.checkLoginStatus(context, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				openPage(context, cls, requestCode, extraName, extraValue, onResult);
			}
		});
	}

	/**
	 * 选择日期(从今天开始)，type为3时选完日期再选时间；选中的日期(yyyy-MM-dd)或type为3时选中的时间(HH:mm:ss)交给callback
	 */
	public static void selectDate(Context context, String initValue, int type, AfterSelectDate callback) {
		// The current date and time seed the date picker, and the same calendar later seeds the
		// time picker.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dateDialog = DatePickerDialog.newInstance(new DateSetListener(type, calendar, context, callback),
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
		dateDialog.setVibrate(true);
		// The context must be a FragmentActivity because the dialog is shown through its support
		// fragment manager; any other context makes this cast throw.
		dateDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "datepicker");
	}

	/**
	 * 设置返回结果并关闭页面
	 */
	public static void finish(Activity activity, int resultCode, String extraName, Object extraValue) {
		// With a null extraName or extraValue the result is still set, carrying an intent with no
		// extras.
		Intent intent = new Intent();
		putExtra(intent, extraName, extraValue);
		activity.setResult(resultCode, intent);
		activity.finish();
	}

	/**
	 * 会员主页
	 */
	public static void startHomeActivity(Context context, long memberId) {
		// No result handler is passed; an Activity context still starts the page for result with
		// code 1.
		openPage(context, HomeActivity2.class, 1, HomeActivity2.PARAMS_MEMBER_ID, memberId);
	}

	/**
	 * 用户详情(会员主页)
	 */
	public static void doUserDetail(Context context, long memberId) {
		startHomeActivity(context, memberId);
	}

	/**
	 * 行家(活动发起人)页面
	 */
	public static void startExpertActivity(Context context, long memberId) {
		openPage(context, ExpertActivity.class, 1, "A_ID", memberId);
	}

	/**
	 * 会员名片
	 */
	public static void startCardActivity(Context context, long memberId) {
		// Started without a result, unlike the member and expert pages.
		Intent intent = new Intent(context, CardActivity.class);
		intent.putExtra("MEMBER_ID", memberId);
		startPage(context, intent);
	}

	/**
	 * 全屏查看一张图片
	 *
	 * @param sizeSpec 图片规格，如p360x240
	 */
	public static void doPicShow(Context context, String imageId, String sizeSpec) {
		ArrayList<String> pics = new ArrayList<String>();
		// A single-image list opened at index 0; sizeSpec picks the image variant through
		// FileHelper.
		pics.add(FileHelper.getImageUrl(imageId, sizeSpec, context));
		Intent intent = new Intent(context, PictureActivity.class);
		intent.putStringArrayListExtra(PictureActivity.PARAMS_PIC_LIST, pics);
		intent.putExtra(PictureActivity.PARAMS_PIC_INDEX, 0);
		startPage(context, intent);
	}

	/**
	 * 弹出选项菜单，选中后回调选中的项
	 */
	public static void popMenu(final Context context, final Object[] items, final OptionItemClickCallback callback) {
		// Labels come from String.valueOf, so a null item shows as "null"; the callback receives
		// the original object, not its label.
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++)
			names[i] = String.valueOf(items[i]);
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which indexes names and items alike because both arrays share one order.
				callback.execute(context, items[which]);
			}
		}).show();
	}

	/**
	 * 关闭输入法
	 */
	public static void closeInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// When no view has focus there is no keyboard target, so nothing is done.
		if (view != null)
			InputTools.HideKeyboard(view);
	}

	/**
	 * 多行输入框
	 *
	 * @param lines 显示的行数
	 */
	public static EditTextWithDel createMultiLineEditText(Context context, int lines) {
		EditTextWithDel editText = new EditTextWithDel(context);
		editText.setSingleLine(false);
		editText.setMinLines(lines);
		// Top-left gravity keeps text at the top of a multi-line box instead of centred
		// vertically.
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
		return editText;
	}

	/**
	 * 通用按钮
	 */
	public static MyButton createCommonButton(Context context, CommonButtonData data) {
		return new MyButton(context, data);
	}

	/**
	 * 下拉刷新容器
	 */
	public static PullToRefreshView createPullToRefreshView(Context context) {
		return new PullToRefreshView(context);
	}

	/**
	 * 把留用的视图从原来的父视图中取出，以便再加入新的父视图
	 */
	public static View detach(View view) {
		// A view that already has a parent cannot be added to another (Android throws
		// IllegalStateException), so it is removed first; the parent is cast to ViewGroup.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	/**
	 * 列表全部展开时的高度(列表放在ScrollView中时使用)
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return 0;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row gets a fresh view with no convertView and is measured with unspecified
			// specs, so it reports its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		// Dividers count only between rows: e.g. 3 rows of 100px with 2px dividers give 300 + 2*2
		// = 304; an empty adapter gives 0 because max(-1, 0) is 0.
		return totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
	}

	public static void showToast(Context context, String msg) {
		ToastHelper.showToast(context, msg);
	}

	public static void showError(Context context, String msg) {
		ToastHelper.showError(context, msg);
	}

	public static void showProcess(Context context, String msg) {
		// Skipped for contexts that are not a BaseActivity and for activities that are finishing,
		// where showing a dialog can fail.
		if (context instanceof BaseActivity && !((Activity) context).isFinishing())
			((BaseActivity) context).showProgressDialog(msg);
	}

	public static void dismissProcess(Context context) {
		// Has no finishing check, so a page that is closing can still dismiss its dialog.
		if (context instanceof BaseActivity)
			((BaseActivity) context).dismissProgressDialog();
	}

	/**
	 * 我收到的回复的详情
	 */
	public static void startMyReplyDetail(Context context, Long questionId) {
		// questionId is passed as text, so a null id becomes the string "null".
		openPage(context, UserQuestionDetailActivity.class, 1, "questionId", String.valueOf(questionId));
	}

	/**
	 * Keeps the calendar and context from selectDate so a follow-up time picker can be seeded and
	 * shown from the same activity.
	 */
	static class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final AfterSelectDate callback;
		private final Calendar calendar;
		private final Context context;
		private final int type;

		DateSetListener(int type, Calendar calendar, Context context, AfterSelectDate callback) {
			this.type = type;
			this.calendar = calendar;
			this.context = context;
			this.callback = callback;
		}

		public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
			// type 3 asks for a time as well, so a time picker follows the date picker
			if(this.type == 3) {
				// Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, so the time picker opens
				// at the time selectDate ran, in 24-hour mode; the chosen date goes to the next
				// listener.
				TimePickerDialog timeDialog = TimePickerDialog.newInstance(new TimeAfterDateSetListener(this, this.callback, year, month, day), this.calendar.get(11), this.calendar.get(12), true);
				timeDialog.setVibrate(true);
				timeDialog.show(((FragmentActivity)this.context).getSupportFragmentManager(), "timepicker");
			} else {
				// month is zero-based, hence +1; Date.valueOf parses the unpadded text and
				// toString returns it zero-padded, e.g. month index 2 and day 5 end as -03-05.
				this.callback.callback(Date.valueOf((new StringBuilder(String.valueOf(year))).append("-").append(month + 1).append("-").append(day).toString()).toString());
			}

		}
	}

	/**
	 * 选完日期后再选时间：把所选的时间(HH:mm:ss)交给回调
	 */
	static class TimeAfterDateSetListener implements TimePickerDialog.OnTimeSetListener {
		final DateSetListener dateListener;
		private final AfterSelectDate callback;
		private final int year;
		private final int month;
		private final int day;

		TimeAfterDateSetListener(DateSetListener dateListener, AfterSelectDate callback, int year, int month, int day) {
			this.dateListener = dateListener;
			this.callback = callback;
			this.year = year;
			this.month = month;
			this.day = day;
		}

		public void onTimeSet(RadialPickerLayout layout, int hour, int minute) {
			// e.g. hour 9 and minute 5 build "9:5:00", which Time.valueOf parses and toString
			// returns as "09:05:00"; only the time reaches the callback.
			this.callback.callback(Time.valueOf(hour + ":" + minute + ":00").toString());
		}
	}

	/**
	 * Time-only listener that reports HH:mm:ss the same way as TimeAfterDateSetListener.
	 */
	static class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
		private final AfterSelectDate callback;

		TimeSetListener(AfterSelectDate callback) {
			this.callback = callback;
		}

		public void onTimeSet(RadialPickerLayout layout, int hour, int minute) {
			this.callback.callback(Time.valueOf((new StringBuilder(String.valueOf(hour))).append(":").append(minute).append(":00").toString()).toString());
		}
	}
}
