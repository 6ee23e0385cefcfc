/*
 * Builds a rating form for one activity, adding a star bar, a comment box, a spacer and a submit
 * button as form lines in that order. The star listener keeps score in step with the bar. On
 * "submit", onAction posts activityId, the comment and score to ActivityAction.comment. It then
 * closes the screen and returns the comment as the result.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class JudgeActivity extends BaseFormActivity2 {
	private Long activityId;
	EditText mContent;
	// 星星
	private RatingBar ratingBar;
	private MyButton myButton;
	/**
	 * Starts at 5, so submitting without touching the stars sends a score of 5.
	 */
	int score = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra key is spelled "ACTIVIYT_ID"; callers must use that exact key or activityId
		// becomes 0.
		this.activityId = getIntent().getLongExtra("ACTIVIYT_ID", 0);

		buildComp();
	}

	private void buildComp() {
		View view = LayoutInflater.from(JudgeActivity.this).inflate(
				R.layout.rating_layout, null);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The float rating is truncated, so 3.5 gives 3; 0 or anything outside 1–5
						// falls to the default and scores 5.
						switch ((int) rating) {
						case 1:
							score = 1;
							break;
						case 2:
							score = 2;
							break;
						case 3:
							score = 3;
							break;
						case 4:
							score = 4;
							break;
						case 5:
							score = 5;
							break;
						default:
							score = 5;
							break;
						}
					}
				});

		this.addLine(new LineViewData().setLabel("总评价:").addMiddle(view)
				.setAlign(Gravity.LEFT), 0);
		this.mContent = new EditText(this);
		mContent.setBackgroundResource(R.drawable.chatinput);
		mContent.setTextColor(getResources().getColor(R.color.text_hint));
		// Converts 8dp to pixels for the current screen density, e.g. 16px at density 2.
		int padding = DensityUtils.dp2px(mActivity, 8);
		mContent.setPadding(padding, padding, padding, padding);
		mContent.setTextSize(12);
		mContent.setTextColor(getResources().getColor(android.R.color.black));
		mContent.setMinLines(8);
		mContent.setHint("活动安排如何，行程合理吗、环境如何?");
		mContent.setGravity(Gravity.TOP);
		addLine(new LineViewData().addMiddle(mContent)
				.setAlign(Gravity.LEFT), 0);

		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A raw pixel margin on an empty TextView; this line only adds vertical space above the
		// submit button.
		layoutParams.topMargin = 58;
		TextView textView = new TextView(this);
		layout.addView(textView, layoutParams);

		addLine(new LineViewData().addMiddle(layout)
				.setAlign(Gravity.LEFT), 0);

		// The "submit" id given here is the action name that onAction checks for.
		myButton = new MyButton(this, new CommonButtonData("submit", "提 交"));
		this.addLine(new LineViewData().addMiddle(myButton).setAlign(
				Gravity.LEFT), 0);

	}

	@Override
	public Object getTitleBar() {
		return "我要评价";
	}

	@Override
	public boolean onAction(final String actionName, SysEvent e) {
		if (actionName.equals("submit")) { // 提交

			JSONObject param = new JSONObject();
			param.put("activityId", this.activityId);
			// The field's Editable is put into the request as is, not converted to a String.
			param.put("content", mContent.getText());
			param.put("score", score);

			mRequestTask.invoke("ActivityAction.comment", param,
					new RequestListener() {

						@Override
						public void execute(TaskData data) {
							// Runs on any response, including a null one, and returns the typed
							// comment under "msg" with RESULT_OK.
							ViewHelper.finish(mActivity, RESULT_OK,
									"msg", mContent.getText()+"");
						}

					});
		}
		// Every action, including "submit", still goes on to the base class.
		return super.onAction(actionName, e);
	}

}
