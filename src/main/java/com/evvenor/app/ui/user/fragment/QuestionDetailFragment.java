/*
 * Fetches one question's detail, keyed by the "questionId" argument, and shows it as a grid: a
 * header row followed by one label/value row per entry. onCreate builds the BaseGridView, its
 * LayoutAdapter and both view types ahead of time. onCreateView returns that same grid, and
 * onViewCreated starts the request, so rows are added only after the view exists. Each row is
 * added with a view-type key that selects which VTypeAdapter renders its JSONObject.
 */
package com.evvenor.app.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.BaseGridView;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;

public class QuestionDetailFragment extends Fragment {
	LayoutAdapter madapter;
	private String questionId;
	private BaseGridView mainView;
	private RequestTask mRequestTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = new BaseGridView(getActivity());
		madapter = new LayoutAdapter(getActivity());
		mainView.setAdapter(madapter);
		mRequestTask = new RequestTask(getActivity());
		// getArguments() must be non-null here, or this line throws a NullPointerException.
		questionId = getArguments().getString("questionId");

		madapter.addViewType("questionDetailHead", new VTypeAdapter() {

			@Override
			public View getView(Object data, int position, View convertView,
					ViewGroup parent, Context ctx, LayoutAdapter adapter) {
				// A fresh row is inflated on every call; convertView is not reused.
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.user_question_detail_head, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.user_question_detail_icon);
				TextView textView = (TextView) view
						.findViewById(R.id.user_question_detail_name);
				TextView tvTime = (TextView) view
						.findViewById(R.id.user_question_detail_time);
				view.findViewById(R.id.user_question_detail_status);
				// This is the object passed to madapter.add under the "questionDetailHead" key,
				// which is the whole response JSON.
				JSONObject item = (JSONObject) data;
				ImageHelper.getInstance().loadImg(item.getString("icon"),
						DensityUtils.dp2px(getActivity(), 2.1311652E09F),
						DensityUtils.dp2px(getActivity(), 2.1311652E09F), imageView);
				textView.setText(item.getString("name"));
				tvTime.setText(item.getString("createTime"));
				return view;
			}
		}).addViewType("questionFormItem", new VTypeAdapter() {

			@Override
			public View getView(Object data, int position, View convertView,
					ViewGroup parent, Context ctx, LayoutAdapter adapter) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.user_question_detail_form_item, null);
				TextView labelView = (TextView) view
						.findViewById(R.id.user_question_detail_label);
				TextView valView = (TextView) view
						.findViewById(R.id.user_question_detail_val);
				// Each item is one element of the response's "questionDetail" array.
				JSONObject item = (JSONObject) data;
				labelView.setText(item.getString("label"));
				// For "bool" entries, fastjson's getBooleanValue returns false when "val" is
				// missing, so a missing value shows as the "no" text.
				if ("bool".equals(item.getString("type"))) {
					valView.setText(item.getBooleanValue("val") ? "是" : "否");
				} else {
					// An empty or missing value is shown as an empty string.
					valView.setText(TextUtils.isEmpty(item.getString("val")) ? ""
							: item.getString("val"));
				}
				return view;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The grid built in onCreate is returned, so its adapter and rows carry over.
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		queryQuestionDetail();
	}

	private void queryQuestionDetail() {
		mRequestTask.invoke("QuestionAction.questionDetail", questionId,
				new RequestListener() {

					@Override
					public void execute(TaskData result) {
						// A null result adds no rows and leaves the grid empty.
						if (result != null) {
							JSONObject json = (JSONObject) result.getData();
							// The header is added before the loop, so it always comes ahead of the
							// form rows.
							madapter.add("questionDetailHead", json);
							// If "questionDetail" is absent, array is null and the size() call
							// below throws.
							JSONArray array = json
									.getJSONArray("questionDetail");
							for (int i = 0; i < array.size(); i++) {
								madapter.add("questionFormItem",
										array.getJSONObject(i));
							}
						}
					}
				});
	}

}
