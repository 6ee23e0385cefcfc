/*
 * Lays out tag TextViews in rows from left to right, wrapping to a new row when the next tag would
 * pass the right edge, and can then shift each finished row to the right or to the center. Tags
 * come from a JSON array, a user list or a comma-separated string, and textTag builds the TextView
 * for each one. onLayout works out the content size and stores it in mWidth and mHeight, and
 * onMeasure reports that size on later passes. A click is reported only when the touch goes down
 * and comes up on the same child.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;

import java.util.ArrayList;
import java.util.List;

public class TextLabelView extends ViewGroup {

	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private static final int HORIZONTAL = 5;
	/**
	 * Both spacings only ever grow, because the constructors and the setters add to them. Calling
	 * setItemSpacing(4) twice leaves 8 more spacing than before.
	 */
	private int ITEM_SPACING = 0;
	private int VERTICAL_SPACING = 0;
	private Context mContext;
	/**
	 * A nonzero mNum caps the tag count: onLayout stops at the first tag that overflows, and
	 * addTag(String) takes at most mNum pieces.
	 */
	private int mNum = 0,mWidth = 0, mHeight = 0;
	private OnItemClickListener mListener;
	/**
	 * This is the child hit on ACTION_DOWN, kept so ACTION_UP can check that the touch stayed on
	 * the same tag.
	 */
	private TagInfo downInfo;
	private int gravity;

	public TextLabelView(Context context) {	
		super(context);
		mContext = context;
	}

	public TextLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TextLabelView);
		// Attribute index 2 adds to both the horizontal and the vertical spacing.
		ITEM_SPACING += arr.getInt(0, 0) + arr.getInt(2, 0);
		VERTICAL_SPACING += arr.getInt(1, 0) + arr.getInt(2, 0);
		// Any value other than LEFT makes onLayout call viewGravity.
		gravity = arr.getInt(3, LEFT);
		arr.recycle();
		mContext = context;
	}
	
	public TextLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TextLabelView);
		ITEM_SPACING += arr.getInt(0, 0) + arr.getInt(2, 0);
		VERTICAL_SPACING += arr.getInt(1, 0) + arr.getInt(2, 0);
		gravity = arr.getInt(3, LEFT);
		arr.recycle();
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A measure spec of 0 means UNSPECIFIED with size 0, so each tag takes its natural
			// text size whatever room the parent offers.
			child.measure(0, 0);
		}
		// Both values stay 0 until the first onLayout, so the first pass falls back to the default
		// measurement.
		if(mWidth!=0&&mHeight!=0){
			setMeasuredDimension(mWidth, mHeight);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// left and top hold the right and bottom edge of the current tag, not its left and top.
		int left = l, top = t, line = 0;
		// This cast requires the parent to supply MarginLayoutParams; otherwise it throws
		// ClassCastException.
		MarginLayoutParams margin = (MarginLayoutParams) this.getLayoutParams();
		int mPadingLeft = getPaddingLeft();
		int mPadingRight = getPaddingRight();
		int mPadingTop = getPaddingTop();
		int mPadingBottom = getPaddingBottom();
		// r is in parent coordinates, so the wrap test below subtracts l to compare in local
		// terms.
		int right = r - mPadingRight;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int cWidth = child.getMeasuredWidth();
			int cHeight = child.getMeasuredHeight();
			if(i==0){
				left = cWidth + mPadingLeft;
				top = cHeight + mPadingTop;
			}else{
				left += ITEM_SPACING + cWidth;
				// Example with l=0, r=300, both paddings 10 and leftMargin 0: right is 290, so a
				// tag whose edge reaches 285 wraps, because 285+10 > 290.
				if(left + mPadingRight > right - l + margin.leftMargin){
					// with a fixed tag count, overflowing tags are not wrapped
					if(mNum!=0){
						// Returning here also skips the size update and the gravity pass, so
						// mWidth and mHeight keep their old values.
						return;
					}
					left = cWidth + mPadingLeft;
					top += VERTICAL_SPACING + cHeight;
					line++;
				}
			}
			child.layout(left - cWidth, top - cHeight, left, top);

		}

		View pv = (View) getParent();

		int pHeight = pv.getPaddingTop() + pv.getPaddingBottom();

		int canvasW;
		// With more than one row the full available width is used; a single row uses its own
		// extent plus the parent's left padding.
		if (line > 0) {
			canvasW = right - l + margin.leftMargin;
		}else{
			canvasW = ((View) getParent()).getPaddingLeft() + (left + mPadingRight - l + margin.leftMargin);
		}	

		// top is the bottom edge of the last row placed.
		int canvasH = top + mPadingBottom;

		mWidth = canvasW;
		mHeight = canvasH;

		setMinimumWidth(canvasW);
		setMinimumHeight(canvasH);	
		
		if(gravity != LEFT){
			viewGravity(canvasW);
		}
	}

	/**
	 * Rows are found by comparing each child's top with the previous one. When the top changes,
	 * the finished row is shifted by the slack: all of it for RIGHT, half of it for HORIZONTAL.
	 * Example: width 300, row ending at 240, paddingLeft 10 gives a shift of 50, or 25 when
	 * centered. With a single child nothing moves.
	 */
	private void viewGravity(int width) {
		List<View> views = new ArrayList<View>();
		int count = getChildCount();
		for(int i = 0;i<count;i++){
			View childView = getChildAt(i);
			views.add(childView);
			if(i > 0){
				View beforeView = getChildAt(i-1);
				int vtop = childView.getTop();
				int btop = beforeView.getTop();
				int princeWidth = 0;
				if(vtop != btop){
					if(gravity == HORIZONTAL){
						princeWidth = (width - beforeView.getRight() - getPaddingLeft())/2;
					}else if(gravity == RIGHT){
						princeWidth = width - beforeView.getRight() - getPaddingLeft();
					}
					// The last entry is the child that starts the new row, so it is left out here.
					for(int j = 0; j < views.size()-1; j++){
						View temp = views.get(j);
						int left = temp.getLeft();
						int top = btop;
						temp.layout(left + princeWidth, top, left + temp.getMeasuredWidth() + princeWidth, top + temp.getMeasuredHeight());
					}
					views.clear();
					views.add(childView);
					princeWidth = 0;
				}
				// The last child closes the final row, which has no later top change to trigger
				// the shift.
				if(i == (count - 1)){
					if(gravity == HORIZONTAL){
						princeWidth = (width - childView.getRight() - getPaddingLeft())/2;
					}else if(gravity == RIGHT){
						princeWidth = width - childView.getRight() - getPaddingLeft();
					}
					for(int j = 0; j < views.size(); j++){
						View temp = views.get(j);
						int left = temp.getLeft();
						int top = vtop;
						temp.layout(left + princeWidth, top, left + temp.getMeasuredWidth() + princeWidth, top + temp.getMeasuredHeight());
					}
					views.clear();
				}
			}
		}
	}

	public void setItemSpacing(int itemSpacing) {
		ITEM_SPACING += itemSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		VERTICAL_SPACING += verticalSpacing;
	}
	
	public void setMargin(int margin){
		ITEM_SPACING += margin;
		VERTICAL_SPACING += margin;
	}

	public static interface OnItemClickListener {
		public void OnItemClick(View view, int position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downInfo = getChildView(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			TagInfo info = getChildView(event.getX(), event.getY());
			if(info != null && downInfo != null && downInfo.getPosition() == info.getPosition()){
				if(mListener != null){
					mListener.OnItemClick(info.getView(), info.getPosition());
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * Returns the first child whose bounds contain the point, edges included, or null when the
	 * point falls in the gaps between tags.
	 */
	private TagInfo getChildView(float x, float y){
		int count = getChildCount();
		for(int i = 0; i < count; i++){
			View v = getChildAt(i);
			if(x <= v.getRight() && x >= v.getLeft() && y >= v.getTop() && y <= v.getBottom()){
				TagInfo info = new TagInfo(v, i);
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Sets mNum to the array size, so later layouts drop overflowing tags instead of wrapping
	 * them. Every name except the last gets a trailing comma: "a", "b", "c" become "a,", "b,",
	 * "c". Existing tags are not removed.
	 */
	public void addTag(JSONArray tags){
		mNum = tags.size();
		for (int i = 0; i < mNum; i++) {
			JSONObject tag = tags.getJSONObject(i);
			TextView tagView = textTag(tag.getString("name")+(i+1==mNum?"":","), tag.getIntValue("id"),i);
			tagView.setTextAppearance(mContext, R.style.TextContentBig);
			addView(tagView);
		}
	}
	/**
	 * Unlike the JSON overload, this one leaves mNum unchanged.
	 */
	public void addTag(List<UserInfo> users){
		if(users==null||users.isEmpty()){
			return;
		}
		int size = users.size();
		for(int i=0;i<size;i++){
			UserInfo uinfo = users.get(i);
			TextView tagView = textTag(uinfo.getName(),uinfo.getMemberId(),i);
			addView(tagView);
		}
		
	}
	 
	public void setNums(int num){
		mNum = num;
	}

	
	private TextView textTag(String title, int tagid, int position){
		TextView tagView = new TextView(mContext);
		// The id is stored as the view's tag; the text size is in sp and the padding in pixels.
		tagView.setTag(tagid);
		tagView.setText(title);
		tagView.setTextSize(12);
		tagView.setTextColor(mContext.getResources().getColor(R.color.text_color_brown));
		tagView.setGravity(Gravity.CENTER);
		tagView.setPadding(10, 5, 10, 5);
		return tagView;
	}

	/**
	 * Empty pieces are skipped but still count toward the limit, and each tag's id is its index
	 * among the split pieces. With mNum 2, "a,,b" adds only "a".
	 */
	public void addTag(String tag) {
		if(TextUtils.isEmpty(tag)){
			return;
		}
		String[] tags = tag.split(",");
		
		int len = tags.length;
		if(mNum != 0){
			len = (tags.length < mNum)?tags.length:mNum;
		}
		
		for (int i = 0; i < len; i++) {
			String t = tags[i];
			if(TextUtils.isEmpty(t)) continue;
			TextView tagView = textTag(t, i ,i);
			
			addView(tagView);
		}
	}

	/**
	 * mNum, mWidth and mHeight are not reset here.
	 */
	public void removeViews() {
		this.removeAllViews();
		this.requestLayout();
		this.invalidate();
	}
	
	public void setOnItemClick(OnItemClickListener listener){
		this.mListener = listener;
	}
}
