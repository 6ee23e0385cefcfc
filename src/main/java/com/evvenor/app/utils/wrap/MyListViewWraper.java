/*
 * Wraps a list view with optional load-more paging, pull-to-refresh, a header view, an A–Z index
 * strip with pinyin group headers, an empty-result placeholder and a checkbox edit mode. Every row
 * lives in the one LayoutAdapter, so click handling, index jumps, check state and removals all
 * work on adapter indices. The MyListViewData given to the constructor fixes which features exist.
 * Item types must be registered through addViewType before records of that type are added.
 * afterLoad should be called after each load so the loading indicators stop and the empty
 * placeholder is shown or cleared.
 */
package com.evvenor.app.utils.wrap;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.BaseListView;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.SpliteLine;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.pinying.PinYingHelper;
import com.evvenor.app.utils.pull.PullToRefreshView;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.MyCheckBox;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.util.ArrayList;
import java.util.List;

public class MyListViewWraper extends ViewWraper implements
		OnCheckedChangeListener {
	/**
	 * Tag key that marks pinyin group header rows; its value is the header's initial as a
	 * Character.
	 */
	private static final String PTTAG = "_ptag";
	private RelativeLayout mView;
	/**
	 * When true, rows are rebuilt with a leading checkbox; read by the row factory that
	 * addViewType installs.
	 */
	boolean editstatus;
	private boolean singleflag;
	BaseListView mListView;

	private Context context;
	private LinearLayout mActionView;
	private PullToRefreshView pv;
	MyListViewData data;
	private ShowGridView mRightGridView;
	private boolean dataNotFound = false;
	/**
	 * -1 means no divider has been saved yet; afterLoad stores the real divider here before hiding
	 * it for the empty placeholder.
	 */
	private int olddividerHeight = -1;
	private Drawable olddivierDrawable = null;

	LayoutAdapter mAdapter;

	public LayoutAdapter getmAdapter() {
		return mAdapter;
	}

	public MyListViewWraper(Context _context, MyListViewData data) {
		this.context = _context;
		this.data = data;
		mView = new RelativeLayout(context);
		if (data.isLoadmoreable()) {
			mListView = new LoadMoreListView(context);
			if (data.isLoadmoreable()) {
				((LoadMoreListView) mListView).setOnLoadMoreListener(data
						.getLoadmoreListener());
			}
		} else {
			mListView = new BaseListView(context);
		}
		mListView.setAutoHeight(data.isAutoHeight());
		if (data.getHeadView() != null) {
			mListView.addHeaderView(data.getHeadView());
		}
		// Row views get focus before the list; the edit-mode checkbox is made unfocusable so rows
		// can still deliver item clicks.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		mAdapter = new LayoutAdapter(context);
		mListView.setAdapter(mAdapter);
		if (data.isShowcode()) {
			// Renders pinyin group header rows, which addRecord(wordSymbol, ...) inserts with
			// their initial letter as data.
			mAdapter.addViewType("_pinyin", new VTypeAdapter() {
				@Override
				public View getView(DataItem dataItem, int position,
						View convertView, ViewGroup parent, Context context,
						LayoutAdapter layoutAdapter) {
					return FormHelper.createTitleField(context, dataItem
							.getData() + "", 25);
				}
			});
		}
		if (data.isRefreshable()) {
			pv = ViewHelper.createPullToRefreshView(context);
			pv.addView(this.mListView);
			pv.setOnRefreshListener(data.getRefreshListener());
			// The list is added before the index strip, so the strip, added later to the same
			// RelativeLayout, draws on top of it.
			mView.addView(pv, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		} else {
			mView.addView(this.mListView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (data.isShowcode()) {
			initRightGridView();
		}
	}

	public RelativeLayout getmView() {
		return mView;
	}

	public void setmView(RelativeLayout mView) {
		this.mView = mView;
	}

	public ListView getListView() {
		return this.mListView;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public MyListViewWraper setOnItemClickListener(
			final ListItemClickListener listener) {
		this.mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int _position,
					long id) {
				int position;
				// The header view takes list position 0, so taps on it are ignored and other
				// positions shift down by one; with a header, a tap at position 3 reads adapter
				// item 2.
				if (data.getHeadView() != null) {
					if (_position <= 0)
						return;
					position = _position - 1;
				} else {
					position = _position;
				}
				DataItem dataItem = (DataItem) mAdapter.getItem(position);
				// Pinyin header rows carry the PTTAG tag and are not passed to the listener.
				if (dataItem.getTag(PTTAG) == null) {
					listener.click(dataItem, parent, view, position, id);
				}
			}
		});
		return this;
	}

	private void initRightGridView() {
		this.mRightGridView = new ShowGridView(this.context);
		// The strip is 20dp wide, pinned to the right edge 6dp in from it and vertically centred.
		LayoutParams layoutParams = new LayoutParams(
				DensityUtils.dp2px(context, 20), LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.rightMargin = DensityUtils.dp2px(context, 6);
		this.mView.addView(mRightGridView, layoutParams);
		mRightGridView.setBackgroundColor(0xffffff);
		LayoutAdapter adapter = new LayoutAdapter(this.context);
		adapter.addViewType("gv", new VTypeAdapter(true) {
			public View getView(Object item, int position, View convertView,
					ViewGroup parent, final Context context,
					LayoutAdapter layoutAdapter) {
				TextView view = FormHelper.createTextView(context,
						new TextViewData((String) item));
				view.setGravity(Gravity.CENTER);
				return view;
			}
		});
		mRightGridView.setAdapter(adapter);
		// Index cells are "*" followed by 'A' to 'Z' (65 is 'A'), 27 in all.
		adapter.add("gv", "*");
		for (int i = 0; i < 26; i++) {
			adapter.add("gv", String.valueOf((char) (65 + i)));
		}
		mRightGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cell text is matched against each header tag converted to a string; the list
				// scrolls to the first header with the same initial and does nothing if there is
				// none.
				String code = "" + ((TextView) view).getText();
				List<DataItem> all = mAdapter.getAllData();
				for (int j = 0; j < all.size(); j++) {
					DataItem dItem = all.get(j);
					if (dItem.getTag(PTTAG) != null
							&& (dItem.getTag(PTTAG) + "").equals(code)) {
						mListView.smoothScrollToPosition(j);
						break;
					}
				}
			}
		});
	}

	/**
	 * status is passed to the load-more footer; the refresh spinner is stopped whatever the
	 * result.
	 */
	public void afterLoad(boolean status) {
		if (mListView instanceof LoadMoreListView) {
			((LoadMoreListView) mListView).onLoadMoreComplete(status);
		}
		if (pv != null) {
			pv.setRefreshing(false);
		}
		// An empty adapter gets a single placeholder row, and the divider is hidden for it after
		// being saved for later restoring.
		if (this.mAdapter.getAllData().isEmpty()) {
			this.dataNotFound = true;
			olddividerHeight = mListView.getDividerHeight();
			olddivierDrawable = mListView.getDivider();
			this.mListView.setDividerHeight(0);
			View view;
			if (data.getNotFoundView() == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_data_not_found, null);
			} else {
				view = data.getNotFoundView();
			}
			// Giving the placeholder its own click listener makes it take its taps, so the list's
			// item click listener does not fire for it.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			this.mAdapter.add(view).notifyDataSetChanged();
		} else {
			this.dataNotFound = false;
			// Only restores the divider if an earlier empty result saved one.
			if (olddividerHeight >= 0) {
				if (olddivierDrawable != null) {
					mListView.setDivider(olddivierDrawable);
				}
				mListView.setDividerHeight(olddividerHeight);
			}
		}
	}


	public boolean isDataNotFound() {
		return dataNotFound;
	}

	/**
	 * Wraps typeAdapter so that, in edit mode, each of its rows is shown next to a checkbox;
	 * outside edit mode the call passes straight through with the recycled view.
	 */
	public void addViewType(String type, final VTypeAdapter typeAdapter) {
		VTypeAdapter adapter = new VTypeAdapter(false) {
			@Override
			public android.view.View getView(DataItem item, int position,
					View convertView, ViewGroup parent,
					android.content.Context context, LayoutAdapter layoutAdapter) {
				View view;
				if (editstatus) {
					// Edit-mode rows are built fresh each time: convertView is not reused and null
					// is passed to the inner adapter.
					LinearLayout ll_checkContainer = new LinearLayout(context);
					ll_checkContainer.setOrientation(LinearLayout.HORIZONTAL);
					MyCheckBox checkBox = new MyCheckBox(context);
					checkBox.setFocusable(false);
					checkBox.setFocusableInTouchMode(false);
					int dp6 = DensityUtils.dp2px(context, 6);
					checkBox.setPadding(dp6, dp6, 0, dp6);
					checkBox.setOnCheckedChangeListener(MyListViewWraper.this);
					LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					vlp.gravity = Gravity.CENTER;
					vlp.setMargins(DensityUtils.dp2px(context, 15), 0, 0, 0);
					ll_checkContainer.addView(checkBox, vlp);
					View view2 = typeAdapter.getView(item, position, null,
							parent, context, layoutAdapter);
					ll_checkContainer.addView(view2,
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
					// The tag is set before setChecked, so the callback fired by setChecked finds
					// this row's item by its adapter position.
					checkBox.setTag(position);
					checkBox.setChecked(item.getChecked());
					view = ll_checkContainer;
				} else {
					view = typeAdapter.getView(item, position, convertView,
							parent, context, layoutAdapter);
				}
				return view;
			};

			// Swipe actions come from the wrapped adapter unchanged.
			public com.evvenor.app.app.vo.Action[] getSwipeActions() {
				return typeAdapter.getSwipeActions();
			};
		};
		mAdapter.addViewType(type, adapter);
	}

	/**
	 * 删除某种视图类型中id为指定值的记录
	 */
	public void removeRec(String type, Long id) {
		List<DataItem> all = mAdapter.getAllData();
		for (int i = 0; i < all.size(); i++) {
			DataItem item = all.get(i);
			// Matches on both the view type and the JSONObject's "id"; only the first match is
			// removed, and a null id removes nothing.
			if (type.equals(item.getVtype()) && item.getData() instanceof JSONObject
					&& id != null && id.equals(((JSONObject) item.getData()).getLong("id"))) {
				mAdapter.remove(i);
				return;
			}
		}
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		this.mAdapter.notifyDataSetChanged();
	}

	public Activity getActivity() {
		return (Activity) context;
	}

	public DataItem addRecord(String type, Object object) {
		return this.mAdapter.addRecord(type, object);
	}

	public void add(int index, String type, Object object) {
		this.mAdapter.add(index, type, object);
	}

	/**
	 * With the index enabled, the record goes into the group for the pinyin initial of wordSymbol,
	 * and a header row for that initial is created if none exists; without the index, it is simply
	 * appended.
	 */
	public DataItem addRecord(String wordSymbol, String type, Object data) {
		DataItem item;
		if (this.data.isShowcode()) {
			// Records are grouped under pinyin initial headers kept in alphabetical order
			char headChar = PinYingHelper.getPinYingHead(wordSymbol).charAt(0);
			List<DataItem> all = mAdapter.getAllData();
			for (int i = 0; i < all.size(); i++) {
				DataItem dItem = all.get(i);
				if (dItem.getTag(PTTAG) != null) {
					char _c = (Character) dItem.getTag(PTTAG);
					// A matching header exists, so the record goes directly after it, ahead of
					// older records in that group.
					if (_c == headChar) {
						return mAdapter.addRecord(i + 1, type, data);
					}
					// The first header with a later initial marks the insert point: the record
					// goes in at i, then the new header at i pushes it to i+1. With headers 'B'
					// and 'D', adding under 'C' yields B…, C, record, D….
					if (headChar < _c) {
						item = mAdapter.addRecord(i, type, data);
						mAdapter.addRecord(i, "_pinyin", headChar + "")
								.setTag(PTTAG, headChar);
						return item;
					}
				}
			}
			// No header with the same or a later initial exists, so the new header and the record
			// are appended at the end.
			mAdapter.addRecord("_pinyin", headChar + "")
					.setTag(PTTAG, headChar);
			item = mAdapter.addRecord(type, data);
		} else {
			item = this.addRecord(type, data);
		}
		return item;
	}

	/**
	 * i is an adapter index, not a list position, so the header view is not counted.
	 */
	public Object getData(int i) {
		DataItem item = (DataItem) mAdapter.getItem(i);
		return item.getData();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Integer cp = (Integer) buttonView.getTag();
		// The tag is the adapter position set by the edit-mode row; a missing tag or a position
		// past the end, for example after the list shrank, is ignored.
		if (cp == null || cp >= mAdapter.getCount()) {
			return;
		}
		DataItem item = (DataItem) this.mAdapter.getItem(cp);
		item.setChecked(isChecked);
		// In single-select mode, checking one item unchecks every other checked item, and the list
		// is redrawn only if something changed.
		if (singleflag && isChecked) {
			boolean flag = false;
			for (DataItem it : mAdapter.getAllData()) {
				if (Boolean.TRUE.equals(it.getChecked()) && item != it) {
					it.setChecked(false);
					flag = true;
				}
			}
			if (flag) {
				this.mAdapter.notifyDataSetChanged();
			}
			return;
		}
	}

	@Override
	public View getView() {
		return this.mView;
	}

	public List<Object> getAllChecks() {
		List<DataItem> all = mAdapter.getAllData();
		List<Object> cc = new ArrayList<Object>();
		for (DataItem it : all) {
			if (it.getChecked()) {
				cc.add(it.getData());
			}
		}
		return cc;
	}

	/**
	 * getCount includes the header view, so this reaches the last row whether or not a header
	 * exists.
	 */
	public void scollToBottom() {
		mListView.smoothScrollToPosition(mListView.getCount() - 1);
	}

	public void clearAll() {
		this.mAdapter.clearAll().notifyDataSetChanged();
	}

	public void setEditState(boolean editstatus, boolean singleCheckFlag) {
		// Only a real change of state does anything; the list is then redrawn so rows gain or lose
		// their checkboxes.
		if (this.editstatus != editstatus) {
			this.editstatus = editstatus;
			this.singleflag = singleCheckFlag;
			if (editstatus) {
				// Entering edit mode needs the action bar built by resetEditActions first; without
				// it, the method returns here.
				if (mActionView == null) {
					return;
				}
				if (mActionView.getParent() != mView) {
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					// The action bar is pinned to the bottom of the container, over the list.
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mView.addView(mActionView, params);
				}

			} else {
				if (mActionView != null) {
					if (mActionView.getParent() == mView) {
						try {
							mView.removeView(mActionView);
						} catch (Exception e) {
						}
					}
				}
			}
			this.mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the edit-mode action bar as a separator line above one white row holding the given
	 * views; a null array leaves it unchanged. The bar shows on the next switch into edit mode.
	 */
	public MyListViewWraper resetEditActions(View[] arr) {
		if (arr != null) {
			if (mActionView == null) {
				mActionView = new LinearLayout(context);
				mActionView.setOrientation(LinearLayout.VERTICAL);
			} else {
				mActionView.removeAllViews();
			}
			mActionView
					.addView(new SpliteLine(context, 0),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setBackgroundColor(context.getResources().getColor(
					android.R.color.white));
			LinearLayout.LayoutParams lllp;
			int dp12 = DensityUtils.dp2px(context, 12);
			int dp6 = DensityUtils.dp2px(context, 6);
			int i = 0;
			for (View v : arr) {
				lllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Equal weights share the row evenly. Each view has a 12dp left margin and the
				// last also a 12dp right margin, so 3 views give 12dp gaps and 12dp at both ends,
				// plus 6dp above and below.
				lllp.weight = 1;
				lllp.leftMargin = dp12;
				i++;
				if (i == arr.length) {
					lllp.rightMargin = dp12;
				}
				lllp.topMargin = dp6;
				lllp.bottomMargin = dp6;
				ll.addView(v, lllp);
			}
			mActionView.addView(ll, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return this;
	}

	public void notifyDatabaseChanged() {
		this.mAdapter.notifyDataSetChanged();
	}

}
