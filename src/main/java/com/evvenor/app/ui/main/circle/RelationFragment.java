/*
 * Shows one relation list chosen by mKey and lets the user remove entries from it. The list
 * wrapper is built once, either by the two-argument constructor or, after the system recreates the
 * fragment, in onCreateView. setData appends rows, afterLoad finishes a load, and pull-to-refresh
 * asks the owning activity to query again. A tap opens a card or home screen for the row's id. A
 * long press shows a one-item menu for the key, asks for confirmation, calls a server action
 * through the activity's request task, and removes the row only when the reply is true.
 */
package com.evvenor.app.ui.main.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.main.RelationActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.dialog.MenuDialog;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.pull.PullToRefreshView;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

//好友，关注，收藏 等关系列表界面
@SuppressLint("ValidFragment")
public class RelationFragment extends Fragment {
	/**
	 * Stays null only when the system rebuilt the fragment through the no-argument constructor;
	 * onCreateView uses that null to build the list late.
	 */
	private MyListViewWraper mListViewWrapper;
	RelationActivity mActivity;
	/**
	 * Picks both tap target and long-press menu: "1", "2" and "3" each get one removal action, "3"
	 * rows open a card instead of a home screen, and "4" gets no menu. After system recreation it
	 * stays null, so taps open the home screen and the long-press menu has no items.
	 */
	String mKey;

	/**
	 * Leaves every field null; onCreateView fills in the activity and the list.
	 */
	public RelationFragment() {
	}

	/**
	 * Builds the list at once, so setData can add rows before the view is ever created.
	 */
	public RelationFragment(RelationActivity relationActivity, String type) {
		this.mActivity = relationActivity;
		this.mKey=type;
		this.buildAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mListViewWrapper == null) {// 系统重建(无参构造)时,在所在页面上重建列表
			mActivity = (RelationActivity) getActivity();
			buildAdapter();
		}
		return ViewHelper.detach(mListViewWrapper.getView());
	}

	private void buildAdapter() {
		mListViewWrapper = new MyListViewWraper(this.mActivity,
				new MyListViewData().setShowcode(true).setRefreshListener(new PullToRefreshView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Re-queries the activity's current type rather than mKey, passing true to
						// the query.
						mActivity.queryRelation(mActivity.getCurrType(),true);
					}
				}));

		// Each row is inflated fresh and convertView is not reused.
		mListViewWrapper.addViewType("circle_relation",new VTypeAdapter(false) {
			@Override
			public View getView(Object item, int position,View convertView, ViewGroup parent, Context context, LayoutAdapter mAdapter) {
				View view = LayoutInflater.from(context).inflate(2130903166, null);
				ImageView iv = (ImageView) view.findViewById(R.id.broker_home_avatar);
				TextView tv = (TextView) view.findViewById(R.id.name);
				TextView tv1 = (TextView) view.findViewById(R.id.prop);
				JSONObject data = (JSONObject) item;
				String name = data.getString("name");
				String markName = data.getString("markName");

				// A nickname is appended only when it is non-empty and differs from the name, e.g.
				// name "A" with markName "B" shows "A(B)", while markName "A" shows just "A".
				if (markName!=null&&!"".equals(markName)&&!name.equals(markName)) {
					name+="("+markName+")";
				}
				String url = data.getString("icon");
				// Adds a 140x140 sizing suffix to the icon address before loading it.
				url = FileHelper.getImageUrl(url, "@140h_140w_1e_1c|140-0ci.png",context);
				ImageHelper.getInstance().loadImgR(url, iv);
				tv.setText(name);
				tv1.setText(data.getString("nameNotes"));
				return view;
			}
		});
		
		
		mListViewWrapper.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Adapter items are DataItem wrappers whose data is the JSONObject record
					// passed to setData.
					JSONObject data = (JSONObject) ((DataItem) ((LayoutAdapter) parent.getAdapter()).getItem(position)).getData();
					if ("3".equals(mKey)) {
						ViewHelper.startCardActivity(mActivity, data.getLongValue("id"));
					} else {
						ViewHelper.startHomeActivity(mActivity, data.getLongValue("id"));
					}
				}
			});
		// 设置长按事件监听
		mListViewWrapper.getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,View view, final int position, long id) {
						final LayoutAdapter adapter = (LayoutAdapter) parent.getAdapter();
						final JSONObject data = (JSONObject) ((DataItem) adapter.getItem(position)).getData();

						JSONArray children = new JSONArray();
						if ("1".equals(mKey)) {
							children.addAll(JSONArray.parseArray("[{'text':'删除好友','action':'del_friend'}]"));
						} else if ("2".equals(mKey)) {
							children.addAll(JSONArray.parseArray("[{'text':'取消关注','action':'cancel_fans'}]"));
						} else if ("3".equals(mKey)) {
							 children.addAll(JSONArray.parseArray("[{'text':'取消收藏','action':'cancel_fav'}]"));
						} else if ("4".equals(mKey)) {
							// Returning false leaves the long press unconsumed and shows no menu.
							return false;
						}
						
						DialogHelper.showMenuDialog(mActivity, children,new MenuDialog.OnMenuItemClickListener() {

							@Override
							public void onMenuItemClick(JSONObject json,int position1, View v) {
								// Read when a menu item is picked; the id is captured for the
								// confirm callbacks below.
								final long memberId = data.getLongValue("id");
								if("black_friend".equals(json.getString("action"))){
									
								}else if("note_friend".equals(json.getString("action"))){
									
								}else if("del_friend".equals(json.getString("action"))){
									DialogHelper.showTipDialog(mActivity, "是否确认删除？", "删除", new DialogOkCallback() {
										@Override
										public void execute() {
											JSONObject d = new JSONObject();
											// The delete request wraps the id in an object under
											// "memberId".
											d.put("memberId", memberId);
											mActivity.mRequestTask.invoke(
													"MemberAction.deleteFriend", d,
													new RequestListener() {
														@Override
														public void execute(
																TaskData taskData) {
															// The row is removed only when the reply data parses
															// as true; any other reply leaves the list
															// unchanged. The index is the one captured at the
															// long press.
															if(taskData.getData()!=null&&Boolean.parseBoolean(taskData.getData().toString())){
																mActivity.showToast("删除成功。");
																adapter.remove(position);
																adapter.notifyDataSetChanged();
															}
														}
													});
													
												}
											});
								} else if ("cancel_fans".equals(json.getString("action"))) {
									DialogHelper.showTipDialog(mActivity, "是否确认取消关注？", "确定", new DialogOkCallback() {
										@Override
										public void execute() {
											JSONObject d = new JSONObject();
											d.put("memberId", memberId);
											// Unfollowing uses the same "memberId" wrapper, sent
											// to MemberAction.attention.
											mActivity.mRequestTask.invoke("MemberAction.attention", d,
													new RequestListener() {
														@Override
														public void execute(
																TaskData taskData) {
															if(taskData.getData()!=null&&Boolean.parseBoolean(taskData.getData().toString())){
																mActivity.showToast("取消成功。");
																adapter.remove(position);
																adapter.notifyDataSetChanged();
															}
														}
													});
												}
											});
									
								} else if ("cancel_fav".equals(json.getString("action"))) {
							          DialogHelper.showTipDialog(
											mActivity, "是否确认取消收藏？", "确定",new DialogOkCallback() {
												@Override
												public void execute() {
													// Unlike the other two actions, the raw id is sent
													// as the parameter, not wrapped in an object.
													mActivity.mRequestTask.invoke("MemberAction.collectBuzCard", memberId,
															new RequestListener() {
																@Override
																public void execute(
																		TaskData taskData) {
																if(taskData.getData()!=null&&Boolean.parseBoolean(taskData.getData().toString())){
																		mActivity.showToast("取消成功。");
																		adapter.remove(position);
																		adapter.notifyDataSetChanged();
																	}
																}
															});
												}

											});
					
									}
							}
						});
						// Returning true consumes the long press so no item click follows it.
						return true;
					}
				});
	}

	public void setData(JSONObject data) {
		// Each call appends one record rendered by the "circle_relation" view type.
		mListViewWrapper.addRecord("circle_relation", data);
	}
	
	public void afterLoad() {
		// Ends a load; passes false to the wrapper's afterLoad.
		mListViewWrapper.afterLoad(false);
	}

	public boolean isEmpty() {
	   
		// Assumes the wrapper exists, which holds once a constructor or onCreateView has built it.
		return mListViewWrapper.getmAdapter().isEmpty();
	}
	public void clearAll() {
		// Checked for null because this can run on a system-recreated fragment before onCreateView
		// has built the list.
		if(mListViewWrapper!=null) mListViewWrapper.clearAll();
	}
}
