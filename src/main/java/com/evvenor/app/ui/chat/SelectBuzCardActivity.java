/*
 * Shows the cards returned by CircleAction.findCollectBuzCard as a checkable list and hands one
 * chosen card back to the caller as an activity result. onCreate builds the list wrapper,
 * registers the "buzcardItem" row renderer and then sends the request. The request callback adds
 * one row per returned JSON object. Pressing the title bar's "save" action reads the checked rows
 * and finishes the activity with the chosen card.
 */
package com.evvenor.app.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.util.List;

public class SelectBuzCardActivity extends BaseHeadActivity {
	
	MyListViewWraper mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    mListView = new MyListViewWraper(this, new MyListViewData().setShowcode(true));
	    mListView.setEditState(true, true);
	    addToContentView(mListView.getView());
	    
	    // The renderer is registered before the request goes out, so it is in place when the
	    // callback adds "buzcardItem" records.
	    addViewType();
	    
	    queryData();
	}
	
	/**
	 * 查询收藏的名片
	 */
	private void queryData() {
		mRequestTask.invoke("CircleAction.findCollectBuzCard", null, new RequestListener() {
			
			@Override
			public void execute(TaskData data) {
				// A null response leaves the list empty and skips afterLoad. Otherwise the payload
				// is cast to a JSON array of card objects, and each object becomes one row.
				if(data != null){
					JSONArray array = (JSONArray)data.getData();
					for(int i=0; i<array.size(); i++){
						mListView.addRecord("buzcardItem", array.getJSONObject(i));
					}
					mListView.afterLoad(false);
				}
			}
		});
	}
	
	/**
	 * 设置View类型
	 */
	private void addViewType(){
		//数据列表
		mListView.addViewType("buzcardItem", new VTypeAdapter(false) {
			@Override
			public View getView(Object data, final int display_position, View convertView, ViewGroup parent,
					Context context, LayoutAdapter ladapter) {
				// A new row view is inflated on every call, and the passed-in convertView is never
				// reused.
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_buzcord, null);
				
				ImageView icon_view = (ImageView) convertView.findViewById(R.id.buzcard_photo);
				TextView title_view = (TextView) convertView.findViewById(R.id.buzcard_title);
				TextView remark_view = (TextView) convertView.findViewById(R.id.buzcard_remark);
				
				JSONObject obj = (JSONObject)data;
				final String title = obj.getString("name");
				// The raw "icon" value is turned into a full image URL by FileHelper, with a fixed
				// size suffix, before it is loaded.
				final String icon = FileHelper.getImageUrl(obj.getString("icon"), "@140h_140w_1e_1c|140-0ci.png", context);
				ImageHelper.getInstance().loadImgR(icon, icon_view);
				title_view.setText(title);
				remark_view.setText(obj.getString("markName"));
				
				return convertView;
			}
		});
	}
	
	@Override
	public boolean onAction(String acion, SysEvent event) {
		if("save".equals(acion)){
			List<Object> all_list = mListView.getAllChecks();
			if(all_list.isEmpty()){
				showToast("请选择要分享的名片");
				return false;
			}else{
				// Only the first checked card is returned, under "result_buinesscard". Any other
				// checked rows are ignored.
				JSONObject json = (JSONObject)all_list.get(0);
				
				//回传
				ViewHelper.finish(mActivity, RESULT_OK, "result_buinesscard", json);
				// Both save outcomes return false without passing the action on to super.onAction.
				return false;
			}
		}
		return super.onAction(acion, event);
	}
	
	@Override
	public Action[] getRightActions() {
		return new Action[]{new Action("save", "确定")};
	}
	
	@Override
	public boolean isTitleToLeft() {
		return true;
	}
	
	@Override
	public Object getTitleBar() {
		return "请选择";
	}

}
