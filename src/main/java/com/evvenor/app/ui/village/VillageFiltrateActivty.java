/*
 * Shows a picker of village types and returns the chosen sub-type ids to the caller. On creation
 * it fetches all village types and builds one row per top-level type, each holding a grid of its
 * sub-types. Every grid cell toggles its smallId in the shared mFitrateId array, which all grids
 * read to draw their check marks. The confirm text sends that array back as a JSON string in the
 * "smallId" extra with RESULT_OK and closes the screen. The selection starts empty each time the
 * screen is created.
 */
package com.evvenor.app.ui.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class VillageFiltrateActivty extends BaseActivity implements View.OnClickListener
{

	LinearLayout mFiltrateLinearLayout;
	private TextView mTitleTextview;
	private TextView mConfirmTextview;

	/**
	 * Selected sub-type ids, held as Long values and shared by every category grid, so each grid's
	 * check marks reflect picks made in any category.
	 */
	JSONArray mFitrateId = new JSONArray();
	private JsonArrayBaseAdapter mFiltraterAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore_villagefiltrate);
		viewById();
	}

	public void viewById()
	{
		 mFiltrateLinearLayout = (LinearLayout)findViewById(R.id.av_fl);
		 mTitleTextview = (TextView) findViewById(R.id.ask_tv_title);
		 mConfirmTextview = (TextView) findViewById(R.id.ask_tv_topclose);
		 mConfirmTextview.setTextColor(getResources().getColor(R.color.main_color));
		 mConfirmTextview.setText("确认");
		 mTitleTextview.setText("筛选");
		 mConfirmTextview.setVisibility(View.VISIBLE);
		 mConfirmTextview.setOnClickListener(this);
		 refreshData();
	}
	
	
	public void refreshData()
	{
		 fetchFragmentData();
	}

	private void fetchFragmentData()
	{
		mRequestTask.invoke("VillageBigTypeAction.findAllVillageType", null, false, new RequestListener()
		{
			@Override
			public void execute(TaskData taskData)
			{
				JSONArray data = (JSONArray) taskData.getData();
				// Cleared first so a repeated fetch rebuilds the list instead of appending
				// duplicate rows.
				mFiltrateLinearLayout.removeAllViews();

				LinearLayout linearLayout = new LinearLayout(mActivity);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				lLayout.bottomMargin = 8;
				for(int i = 0;i<data.size();i++){
					JSONObject element = (JSONObject)data.get(i);
					
					View view = renderFirstPublish(element);
					view.setLayoutParams(lLayout);
					linearLayout.addView(view);
					// Each category view is put in its own horizontal wrapper, which is added to
					// the container and then replaced with a fresh one for the next element, so
					// three types give three rows.
					mFiltrateLinearLayout.addView(linearLayout);
					linearLayout = new LinearLayout(mActivity);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
			}
		});
	}
	
	final View renderFirstPublish(JSONObject element)
	{
		View view = View.inflate(mActivity, R.layout.item_villagefiltrate, null);
		TextView ty_name		= (TextView) view.findViewById(R.id.ivf_tv_title);
		ShowGridView gridView	= (ShowGridView) view.findViewById(R.id.ivf_tv_gv);
		TextView moreTextView = (TextView) view.findViewById(R.id.ivf_tv_more);
		ty_name.setText(element.getString("name"));
		//二级标题
		JSONArray items=element.getJSONArray("items");
		mFiltraterAdapter=new JsonArrayBaseAdapter(mActivity)
		{
			@Override
			public View generateConvertView(final JSONObject data,	BaseActivity activity, int position, View view, ViewGroup parent,LayoutInflater inflayer)
			{
				// A new cell is inflated on every call instead of reusing the recycled view, so
				// check visibility is set from mFitrateId each time the grid redraws.
				view=	inflayer.inflate(R.layout.item_villagefiltrategv, parent, false);
				TextView nameTextView = (TextView)view.findViewById(R.id.ivf_tv_gv);
				ImageView imgImageView  = (ImageView)view.findViewById(R.id.ivf_iv_gv);
				
				//字段
				final String  name 		= data.getString("name");
				final long id	= data.getLongValue("smallId");
				
				nameTextView.setText(name);
				
				view.setClickable(true);
				
				if(mFitrateId.contains(id)){
					imgImageView.setVisibility(View.VISIBLE);
				}else{
					imgImageView.setVisibility(View.GONE);
				}
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Toggles membership: with id 42 already selected a tap removes it,
						// otherwise 42 is appended; the adapter refresh that follows redraws this
						// grid's check marks.
						if(mFitrateId.contains(id)){
							mFitrateId.remove(Long.valueOf(id));
						}else{
							mFitrateId.add(Long.valueOf(id));
						}
						// refresh the adapter this item belongs to
						notifyDataSetChanged();
					}
				});
				return view;
			}
		};
		gridView.setAdapter(mFiltraterAdapter);
		mFiltraterAdapter.addAll(items);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.ask_tv_topclose: //筛選
			{
				 Intent intent=new Intent();
				 // The selection becomes a JSON array string such as [3,7], or [] when nothing was
				 // picked; the list screen parses it back from the same "smallId" key.
				 intent.putExtra("smallId", mFitrateId.toJSONString());
				 setResult(RESULT_OK, intent);
				 finish();
				break;	
			}
		}
	}
	
	
	
}
