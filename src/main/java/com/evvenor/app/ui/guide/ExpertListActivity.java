/*
 * Shows a pull-to-refresh list of experts, fetched page by page through the
 * "GuideAction.findGuid2" request, using a search model built from the launching intent. onCreate
 * builds the model and registers the "item" row view. It then asks for the current location, and
 * the location callback adds coordinates and city to the model before starting the first loadMore.
 * The model is the shared state: location, filter results from FilterActivity and the paging
 * offset "start" are all written into it, and each request sends that same object. A floating
 * button stays hidden until a load finishes with data; its click posts an "askThem" event, which
 * onAction turns into a query for AskThemActivity.
 */
package com.evvenor.app.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.map.GetCurrentAddrCallback;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 行家列表
 * 
 */
public class ExpertListActivity extends PullableListViewActivity {

	/**
	 * Intent extra key that carries the search model as a JSON string; FilterActivity reads its
	 * model from the same key.
	 */
	public final static String SEARCH_PARAM = "param";

	public ExpertListActivity() {
	}

	private ImageView ivAdvice;

	/**
	 * Lazily built search model, null until getModel first runs and reused afterwards, so every
	 * later put lands in the same object.
	 */
	private JSONObject model2 = null;

	/**
	 * 获取搜索条件
	 */
	final JSONObject getModel() {
		// Returns the cached model, so the intent extras are parsed only once per activity.
		if (model2 != null)
			return model2;

		String param = getIntent() == null ? null : getIntent().getStringExtra(SEARCH_PARAM);
		String industryId = getIntent() == null ? null : getIntent().getStringExtra("industryId");

		// A missing or empty param gives an empty model. A separate "industryId" extra overrides
		// any industryId inside param: param {"industryId":"3"} with extra "5" leaves "5" in the
		// model.
		model2 = Globals.isNull(param) ? new JSONObject() : JSONObject.parseObject(param);
		if (industryId != null) {
			model2.put("industryId", industryId);
		}

		return model2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getModel();

		// 行家条目的视图类型
		wraper.addViewType("item", new VTypeAdapter() {
			@Override
			public View getView(DataItem data, int positoin, View convertView, ViewGroup parent, Context context,
					LayoutAdapter adapter) {

				// Each record is one JSONObject from the server's "data" array, added in
				// loadMore's execute.
				JSONObject value = (JSONObject) data.getData();
				// Inflates a new row every time; convertView is not reused.
				View view = LayoutInflater.from(ExpertListActivity.this).inflate(R.layout.guide_item, null);

				// / 设定图像 和 图像的层级
				String imgsrc = value.getString("icon");
				String url = FileHelper.getImageUrl(imgsrc, "p108x108", context);
				ImageHelper.getInstance().loadImgR(url, ((ImageView) view.findViewById(R.id.ivFace)));

				String level = value.getString("level");
				// The medal drawable is looked up by name, so level "2" resolves the resource
				// named "medal_2".
				int medal_rid = Globals.createDrawableByIdentifier(mActivity, "medal_" + level);
				((ImageView) view.findViewById(R.id.ivMedal)).setImageResource(medal_rid);

				// 行家名称
				((TextView) view.findViewById(R.id.tv_name)).setText(value.getString("name"));
				// 行业信息
				((TextView) view.findViewById(R.id.tvjob)).setText(value.getString("tagContent"));
				// 附加信息
				((TextView) view.findViewById(R.id.tjobext)).setText(value.getString("nameNotes"));
				// 地图信息
				String strAddress = value.getString("address");
				// Addresses longer than 12 characters keep only their first 12 plus "...". The
				// distance is appended after a space, and a null address shows the distance alone.
				if (strAddress != null && strAddress.length() > 12) {
					strAddress = strAddress.substring(0, 12) + "...";
				}
				((TextView) view.findViewById(R.id.address))
						.setText((strAddress == null ? "" : (strAddress + " ")) + value.getString("distance"));

				// 行业回复数量
				((TextView) view.findViewById(R.id.replynum)).setText("回复" + value.getString("replynum") + "次");

				return view;
			}
		});

		// Must run after getModel has built the model. Its callback starts the first load, so no
		// rows load until the location lookup answers.
		locate();

		addAdviceButton();
	}

	// 取得当前位置
	private void locate() {
		MapHelper.getCurrentAddress(mActivity, new GetCurrentAddrCallback() {
			@Override
			public void callback(JSONObject obj) {
				// 成功
				if (obj.getBooleanValue("success")) {
					// Stores the position as "lng,lat": lng 116.4 and lat 39.9 give "116.4,39.9".
					// On failure nothing is stored, but the list still loads.
					getModel().put("lonlat", obj.getString("lng") + "," + obj.getString("lat"));
					getModel().put("city", obj.getString("city"));
				}

				// loadmore
				loadMore();
			}
		});
	}

	@Override
	public void onItemClick(DataItem data, AdapterView<?> parent, View view, int position, long id) {
		
		// 跳转到行家主页
		JSONObject jsonObject = (JSONObject) data.getData();
		// Opens the tapped expert's home page by the record's numeric id.
		ViewHelper.startHomeActivity(mActivity, jsonObject.getLongValue("id"));
	}

	/**
	 * The button is added to the content view's parent, which the cast requires to be a
	 * RelativeLayout.
	 */
	private void addAdviceButton() {
		// 添加咨询一窝button
		ivAdvice = new ImageView(mActivity);
		ivAdvice.setImageResource(R.drawable.guide_btn1);
		ivAdvice.setMaxWidth(dp2px(2.1311652E09F));
		ivAdvice.setMaxHeight(dp2px(2.1311652E09F));

		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = dp2px(10);
		params.bottomMargin = dp2px(15);
		// Pins the button to the bottom-right corner, 10dp from the right edge and 15dp from the
		// bottom.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		ivAdvice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The posted "askThem" event is what onAction handles to open AskThemActivity.
				SysEventHelper.post(mActivity, "askThem", new SysEvent());
			}
		});

		((RelativeLayout) getContentView().getParent()).addView(ivAdvice, params);

		// Keeps the button drawn above the list that shares its parent.
		ivAdvice.bringToFront();

		// Starts hidden; setIvAdvice shows it once a load finishes with data.
		ivAdvice.setVisibility(View.GONE);
	}

	@Override
	public Object getTitleBar() {
		JSONObject model = getModel();
		// A "title" in the search model replaces the default title.
		return model.containsKey("title") ? model.getString("title") : "行家列表";
	}

	@Override
	public Action[] getRightActions() {
		Action a1 = new Action("filter", "筛选");
		return new Action[] { a1 };
	}

	@Override
	public void loadMore() {
		// start 0 marks a fresh query, so old rows are cleared first; the filter result resets
		// start to 0 for this reason.
		if (start == 0)
			wraper.clearAll();

		JSONObject param = getModel();
		// The paging offset is written into the shared model and sent along with the filters.
		param.put("start", start);

		mRequestTask.invoke("GuideAction.findGuid2", param, false, new RequestListener() {
			// 网络获取失败
			@Override
			public void onOffline(TaskData taskData) {
				// An offline result is passed through execute, so it is handled the same way as a
				// live response.
				execute(taskData);
			}

			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
				// Also updates the button after a failed request.
				stopAnim(true);
				setIvAdvice();
			}
			
			@Override
			public void execute(TaskData taskData) {
				JSONObject obj = (JSONObject) taskData.getData();
				// The server returns the next offset, which the following loadMore sends back.
				start = obj.getInteger("start");
				boolean hasMore = obj.getBooleanValue("hasMore");

				JSONArray array = (JSONArray) obj.get("data");
				for (int i = 0; i < array.size(); i++) {
					wraper.addRecord("item", array.getJSONObject(i));
				}
				// hasMore tells the pull view whether more pages can be loaded.
				stopAnim(hasMore);
				setIvAdvice();
			}
		});
	}

	// 设定咨询一窝的显示状态
	final void setIvAdvice() {
		if (ivAdvice == null)
			return;
		// The button is shown only when the list has data.
		if (wraper.isDataNotFound()) {
			ivAdvice.setVisibility(View.GONE);
		} else {
			ivAdvice.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onAction(String actionType, final SysEvent arg1) {
		if ("filter".equals(actionType)) {
			ViewHelper.openPage(mActivity, FilterActivity.class, FilterActivity.FILTER_LIST_REQUEST_CODE,
					"param", getModel().toJSONString(), new ActivityResultHandler() {
						@Override
						public void execute(Context context, int requestCode, int resultCode, Intent data) {
							// -1 is Activity.RESULT_OK. The returned model is merged over the
							// current one, so keys it leaves out keep their values; start is reset
							// so the list reloads from the top.
							if (-1 == resultCode) {
								JSONObject obj = JSONObject.parseObject(data.getStringExtra("model"));
								getModel().putAll(obj);
								start = 0;
								loadMore();
							}
						}
					});
		}


		if ("askThem".equals(actionType)) {
			// Tags, sex and keyword go under "condition", while industryId and city sit at the top
			// level of the query.
			JSONObject skill = new JSONObject();
			skill.put("tags", getModel().get("tags"));
			skill.put("sex", getModel().get("sex"));
			skill.put("keyword", getModel().get("keyword"));
			
	    	JSONObject queryObject = new JSONObject();
	    	queryObject.put("industryId", getModel().getLong("industryId"));
	    	queryObject.put("city", getModel().getString("city"));
	    	queryObject.put("condition", skill);
	    	
			ViewHelper.openPage(this, AskThemActivity.class, 1, "queryObject",
	    			queryObject);
		}
		// Every action type, including those handled above, is also passed to the superclass.
		return super.onAction(actionType, arg1);
	}

}
