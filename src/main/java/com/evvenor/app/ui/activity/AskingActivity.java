/*
 * Shows a form for typing a question about one activity and sends it, with that activity's id, to
 * the "ActivityQuestionAction.question" request. When the reply carries data, the screen returns
 * RESULT_OK to its opener and closes. onCreate finds the views and reads the id before registering
 * the listeners, which use both.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

//咨询
public class AskingActivity extends BaseHeadActivity
{
	EditText mContent;
	private Button btnSend;
	Long activityId;

	@Override
	public Object getTitleBar()
	{

		return "我要咨询";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addToContentView(R.layout.activity_askting);
		mContent = (EditText) findViewById(R.id.content);
		btnSend = (Button) findViewById(R.id.btnSend);
		// The id defaults to 0 when the intent carries no "ACTIVIYT_ID" extra.
		activityId = getIntent().getLongExtra("ACTIVIYT_ID", 0L);
		registeEvent();
	}

	private void registeEvent()
	{
		mContent.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Clears the field only while it still holds the prompt text, so text the user
				// typed survives a refocus.
				if (hasFocus && mContent.getText().toString().trim().equals("请输入您的咨询内容"))
				{
					mContent.setText("");
				}

			}
		});
		btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rejects an empty field, or one still showing the prompt text once surrounding
				// spaces are trimmed.
				if (mContent.getText().toString().equals("") || mContent.getText().toString().trim().equals("请输入您的咨询内容"))
				{
					Toast.makeText(AskingActivity.this, "您输入的内容不能为空!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					JSONObject params = new JSONObject();
					params.put("activityId", activityId);
					params.put("content", mContent.getText());
					mRequestTask.invoke("ActivityQuestionAction.question", params, new RequestListener()
					{
						public void execute(TaskData data)
						{
							// A reply without data leaves the screen open and shows no message.
							if (data.getData() != null)
							{
								setResult(RESULT_OK);// 打开本页的详情页收到结果后刷新
								finish();
							}
						}
					});

				}
			}
		});
	}

}
