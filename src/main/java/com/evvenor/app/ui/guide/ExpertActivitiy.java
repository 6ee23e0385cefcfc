/*
 * Shows the expert home page. One request returns a top image URL and a list of industries, each
 * with a color, an icon, a name and an item list. The image is added as a borderless row. Then
 * every industry whose items array is non-empty gets a card, built by getExpertList, with a
 * two-column grid of its items. Tapping a card or one of its items opens ExpertListActivity with a
 * JSON param carrying the industry id and title, plus the item id as a one-element tags array for
 * item taps.
 */
package com.evvenor.app.ui.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 页面功能： 行家
 * 
 */
public class ExpertActivitiy extends BaseFormActivity2 {
	
	@Override
	public Object getTitleBar() {
		return "行家";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("addOur","加入我们") };
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// White background behind the rows that are added once the industry list arrives.
		this.getContentView().setBackgroundColor(getResources().getColor(R.color.colorWhite));
		this.resetData();
	}

	/**
	 * Reassigned for every card; each grid keeps its own adapter through setAdapter, so this field
	 * ends up holding only the last one.
	 */
	private LayoutAdapter expertAdapter =null;

	private void resetData() {
        mRequestTask.invoke("IndustryAction.industryList2", null,new RequestListener() {
            public void execute(TaskData taskData) {
                JSONObject resp = (JSONObject) taskData.getData();
                // A null payload adds nothing to the page.
                if (resp == null) {
                    return;
                }
                ImageView iv = new ImageView(mActivity);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageHelper.getInstance().loadImg(resp.getString("topimg"), iv);
                addNoBorderLine(iv);
                
                JSONArray expertList = resp.getJSONArray("intrs");
                Globals.log("eeeeeeeeeeeeeee:::"+expertList);
                for(int i=0; i < expertList.size(); i++) {
                	//判读内容是否为空，如果为空就不显示数据
                	JSONObject jo = expertList.getJSONObject(i);
                	// Industries with an empty items array get no card.
                	if(jo.getJSONArray("items").size() != 0){
                		getExpertList(jo);
                	}
                }
                addLine(new LineViewData().setLabel(""),0);
            }
        });
    }
	
	final void getExpertList(final JSONObject object) {
		LinearLayout expertLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.expert_item, null);
		expertLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject param = new JSONObject();
				// Card tap example: an industry with id 5 and name X opens the list with
				// industryId 5 and title X and no tags filter.
				param.put("industryId", object.getLongValue("id"));
	            param.put("title", object.getString("name"));
	            ViewHelper.openPage(mActivity, ExpertListActivity.class, 1, "param", param.toJSONString());
			}
		});
		RelativeLayout mainLayout = (RelativeLayout) expertLayout.findViewById(R.id.expert_main);
		// The color value is used directly as an Android color int.
		mainLayout.setBackgroundColor(object.getIntValue("color"));
		ImageView iv = (ImageView) expertLayout.findViewById(R.id.expert_image);
		// The icon path is turned into an image URL for the p200x200 size before loading.
		ImageHelper.getInstance().loadImg(FileHelper.getImageUrl(object.getString("icon"), "p200x200", mActivity), iv);
		TextView tv = (TextView) expertLayout.findViewById(R.id.expert_text);
		tv.setText(object.getString("name"));
		ShowGridView gv = (ShowGridView) expertLayout.findViewById(R.id.expert_grid);
		gv.setNumColumns(2);
		Globals.log("gggggggggggg:::"+object.getJSONArray("items"));
		expertAdapter = new LayoutAdapter(this);
		expertAdapter.addViewType("ExpertItem", new VTypeAdapter(){
			public View getView(Object item, int position, View convertView,
					ViewGroup parent, final Context context,
					final LayoutAdapter adp) {
				final JSONObject itemData = (JSONObject) item;
				// Each item view is inflated anew and colored with the industry color that the
				// loop below copies into the item.
				convertView = LayoutInflater.from(context).inflate(R.layout.expert_item_item, null);
				convertView.setBackgroundColor(itemData.getIntValue("color"));
				convertView.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						JSONObject param = new JSONObject();
						// An item tap narrows the list to that one item: industry 5 with item 12
						// sends tags [12] alongside industryId 5 and the industry title.
						JSONArray tagss = new JSONArray();
						tagss.add(itemData.getIntValue("id"));
						param.put("industryId", object.getLongValue("id"));
						param.put("tags", tagss);
						param.put("title", object.getString("name"));
						ViewHelper.openPage(mActivity, ExpertListActivity.class, 1, "param", param.toJSONString());
					}
				});
				TextView tv = (TextView) convertView.findViewById(R.id.expert_item_text);
				tv.setText(itemData.getString("name"));
				return convertView;
			}	
		});
		JSONArray arry = object.getJSONArray("items");
		// Copies the industry color into every item so that getView can read it from the item data
		// itself.
		for(int i=0;i<arry.size();i++){
			JSONObject item = arry.getJSONObject(i);
			item.put("color", object.getIntValue("color"));
		}
		// Registers the items under the ExpertItem view type, so the grid renders each one with
		// the adapter defined above.
		expertAdapter.addAll("ExpertItem", object.getJSONArray("items"));
		gv.setAdapter(expertAdapter);
		addLine(new LineViewData().addMiddle(expertLayout).setAlign(Gravity.LEFT),0);
	}
	

}
