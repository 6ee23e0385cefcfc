/*
 * A row of text buttons for replying to a record and, when allowed, deleting it. HuifuViewData
 * supplies the height, record id, endpoints and delete prompt. A click on the view opens a reply
 * dialog and posts id, content and type to the post URL. The delete button asks for confirmation
 * and then calls the delete URL with the id. Each result is wrapped as JSON and passed, with the
 * enclosing form line, to the handler set through setHuifuHandler or setHuifuDeleter.
 */
package com.evvenor.app.ui.activity;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.dialog.OnReplySend;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

/**
 * 回复视图：点击后输入回复并提交，可删除时另有删除按钮；提交或删除成功后把结果和所在的行交给处理器
 */
public class HuifuView extends LinearLayout {

	private BaseActivity mActivity;
	private HuifuViewData mData;
	private FragmentManager manager;// 所在页面的FragmentManager
	private String view_type;// 回复的类型，提交时做为type
	private DataHandler huifuHandler;
	private DataHandler huifuDeleter;

	public HuifuView(BaseActivity activity, HuifuViewData data) {
		super(activity);
		mActivity = activity;
		mData = data;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		setMinimumHeight(data.getHeight());

		// This label has no listener of its own; the click is taken by the whole view, set just
		// below.
		addView(createButton("回复"));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reply();
			}
		});
		// The delete button takes its own clicks, so tapping it starts a delete rather than a
		// reply.
		if (data.isHasDelete()) {
			TextView delete = createButton("删除");
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
			addView(delete);
		}
	}

	private TextView createButton(String text) {
		TextView button = new TextView(getContext());
		int padding = DensityUtils.dp2px(getContext(), 8);
		button.setPadding(padding, 0, padding, 0);
		button.setText(text);
		return button;
	}

	/**
	 * Nothing is sent until the dialog's send callback runs. The type comes from setView_type and
	 * stays null if that was never called.
	 */
	final void reply() {
		DialogHelper.showReplyDialog(mActivity, "回复", new OnReplySend() {
			@Override
			public void send(String content, View view) {
				JSONObject params = new JSONObject();
				params.put("id", mData.getActivityid());
				params.put("content", content);
				params.put("type", view_type);
				mActivity.mRequestTask.invoke(mData.getPostUrl(), params, new RequestListener() {
					@Override
					public void execute(TaskData data) {
						// The handler is optional; when none is set, the response is dropped.
						if (huifuHandler != null) {
							huifuHandler.getData(toJson(data.getData()), getLineView());
						}
					}
				});
			}
		});
	}

	final void delete() {
		DialogHelper.showTipDialog(mActivity, mData.getDelete(), "确定", new DialogOkCallback() {
			@Override
			public void execute() {
				// Delete sends the bare record id as the request parameter, not a JSON object.
				mActivity.mRequestTask.invoke(mData.getDeleteUrl(), mData.getActivityid(), new RequestListener() {
					@Override
					public void execute(TaskData data) {
						if (huifuDeleter != null) {
							huifuDeleter.getData(toJson(data.getData()), getLineView());
						}
					}
				});
			}
		});
	}

	/**
	 * A JSONObject passes through unchanged; any other result is wrapped, so 5 becomes {"data":5}.
	 */
	static JSONObject toJson(Object result) {
		if (result instanceof JSONObject) {
			return (JSONObject) result;
		}
		JSONObject json = new JSONObject();
		json.put("data", result);
		return json;
	}

	/**
	 * 所在的表单行
	 */
	final View getLineView() {
		// Walks up the parents to the nearest LineView. If there is none, it returns this view, so
		// handlers always get a non-null view.
		ViewParent parent = getParent();
		while (parent != null && !(parent instanceof LineView)) {
			parent = parent.getParent();
		}
		return parent == null ? this : (View) parent;
	}

	public void setManager(FragmentManager manager) {
		this.manager = manager;
	}

	public void setView_type(String view_type) {
		this.view_type = view_type;
	}

	public void setHuifuHandler(DataHandler huifuHandler) {
		this.huifuHandler = huifuHandler;
	}

	public void setHuifuDeleter(DataHandler huifuDeleter) {
		this.huifuDeleter = huifuDeleter;
	}
}
