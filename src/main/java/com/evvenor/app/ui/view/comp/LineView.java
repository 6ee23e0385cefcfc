/*
 * Builds a form row in code from a LineViewData model: an optional label, a weighted middle area
 * of items, optional notes under the middle, an optional action icon with click handling, a
 * background, padding and an optional divider. reset tears down and rebuilds the whole row, and it
 * also creates mMiddleView, which resetMiddle and cleanMiddles then refill or empty. The model is
 * stored as the view's tag.
 */
package com.evvenor.app.ui.view.comp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.view.LineViewData;

public class LineView extends LinearLayout {
	/**
	 * The click and touch listeners read this field when an event fires, so a later reset changes
	 * what they use.
	 */
	LineViewData model = null;
	private LinearLayout mMiddleView;
	private TextView mLabel;
	private ImageView mActionView;

	/**
	 * XML-inflated rows start from a default LineViewData, so they show whatever that default
	 * model describes.
	 */
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.reset(new LineViewData());
	}

	public LineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.reset(new LineViewData());
	}

	public LineView(Context context,LineViewData model) {
		super(context);
		this.reset(model);
	}

	public void reset(LineViewData model) {
		// Clearing first lets reset be called again without stacking a second copy of the row.
		this.removeAllViews();
		this.model = model;
		LinearLayout mcontent;
		// With a divider the row turns vertical: a horizontal content layout above, with the
		// divider appended below at the end; without it, this view holds the content itself.
		if (this.model.isHasSplitLine()){
			this.setOrientation(LinearLayout.VERTICAL);
			mcontent = new LinearLayout(this.getContext());
			mcontent.setOrientation(LinearLayout.HORIZONTAL);
			mcontent.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			this.addView(mcontent, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}else{
			this.setOrientation(LinearLayout.HORIZONTAL);
			mcontent = this;
		}
		if (!TextUtils.isEmpty(this.model.getLabel())){
			mLabel = new TextView(this.getContext());
			LayoutParams milp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			milp.gravity = Gravity.CENTER;
			// A common 70dp minimum width lines up the middle areas of rows whose labels differ in
			// length.
			mLabel.setMinWidth(DensityUtils.dp2px(this.getContext(), 70));
			mLabel.setTextSize(15);
			mLabel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			mLabel.setLayoutParams(milp);
			mLabel.setText(this.model.getLabel());
			// Applied after the defaults above, so a label style can override their text size and
			// color.
			if (this.model.getLabelStyle()!=null)
				mLabel.setTextAppearance(this.getContext(), this.model.getLabelStyle());
			mcontent.addView(mLabel);
		}
		Context ctx = this.getContext();
		LineViewData data = this.model;
		mMiddleView = new LinearLayout(this.getContext());
		mMiddleView.setPadding(this.model.getMiddleLeftPadding(), 0, 0, 0);
		mMiddleView.setOrientation(LinearLayout.HORIZONTAL);
		// getAlign is dereferenced, so the model must supply a non-null value; 1 is left, 2 right,
		// 4 centered, 3 is handled in resetMiddle, and other values keep the default gravity.
		if (this.model.getAlign().equals(1))
			mMiddleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		else if (this.model.getAlign().equals(2))
			mMiddleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		else if (this.model.getAlign().equals(4))
			mMiddleView.setGravity(Gravity.CENTER);
		LayoutParams milp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mMiddleView.setMinimumHeight(DensityUtils.dp2px(ctx, this.model
				.getMinHeight()));
		// Weight 1 lets the middle take the width left over between the label and the action icon.
		milp.weight = 1;
		mMiddleView.setLayoutParams(milp);
		//如果存在notes
		if (!TextUtils.isEmpty(this.model.getNotes())){
			LinearLayout layout = new LinearLayout(ctx);
			layout.setOrientation(LinearLayout.VERTICAL);
			// These new params replace the weighted ones set on mMiddleView above; the wrapper
			// layout takes the weight instead.
			layout.addView(mMiddleView, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			TextView mNotes = new TextView(ctx);
			mNotes.setText(data.getNotes());
			mNotes.setTextAppearance(ctx,R.style.form_field_notes);
			layout.addView(mNotes, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			milp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			milp.weight = 1;
			layout.setLayoutParams(milp);
			mcontent.addView(layout);
		}else{
			mcontent.addView(mMiddleView);
		}
		// resetMiddle needs mMiddleView, so it can only run once the middle area has been created
		// above.
		if (data.getMiddles()!=null && !data.getMiddles().isEmpty()){
			this.resetMiddle(data.getMiddles().toArray());
		}
		// The icon and both listeners exist only when the model has an action; other rows get no
		// click handling here.
		if (data.getAction() != null) {
			mActionView = new ImageView(ctx);
			mActionView.setImageResource(2130837505);
			LayoutParams ivla_action = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivla_action.gravity = Gravity.CENTER;
			mActionView.setLayoutParams(ivla_action);
			mcontent.addView(mActionView);
			this.setOnClickListener(new OnClickListener() {
				// Each row's listener keeps its own timestamp, so the debounce is per row.
				private long lastclick = 0L;

				@Override
				public void onClick(View v) {
					long current =  System.currentTimeMillis();
					// Clicks within 500 ms of the last accepted click are dropped, e.g. taps at 0,
					// 300 and 700 ms post at 0 and 700 only.
					if (current-lastclick<500){
						return;
					}
					lastclick = current;
					SysEventHelper.post(getContext(),
							model.getAction(), new SysEvent(v,model));
				}
			});
			this.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returns false so the click listener still gets the events; the background is
					// restored on up, cancel, outside or hover exit.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundColor(0xfffafafa);
					} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE
							|| event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
						// The model stores a color resource id, resolved through
						// getResources().getColor, not a raw color value.
						Integer bg = model.getLineBackgroundColor();
						v.setBackgroundColor(getResources().getColor(
								bg != null ? bg : android.R.color.white));
					}
					return false;
				}
			});
		}
		if (this.model.getLineBackgroundColor() != null) 
			setBackgroundColor(this.getResources().getColor(this.model.getLineBackgroundColor()));
		else {
			this.setBackgroundColor(getResources().getColor(
					android.R.color.white));
		}
		// With a divider the 8dp padding goes on the inner content so the divider still spans the
		// full width.
		int padding = DensityUtils.dp2px(ctx, 8);
		if (this.model.isHasSplitLine()){
			if (this.model.isHaspadding()){
				mcontent.setPadding(padding, 0,padding, 0);
			}
			ImageView splitline = new ImageView(ctx);
			splitline.setBackgroundColor(this.getResources().getColor(R.color.list_divider_line));
			// The divider is 1 pixel tall, not 1dp; its left margin converts splitLineLeft from dp
			// and applies only when positive.
			milp = new LayoutParams(LayoutParams.MATCH_PARENT,1);
			if (this.model.getSplitLineLeft()>0)
				milp.leftMargin = DensityUtils.dp2px(ctx, this.model.getSplitLineLeft());
			this.addView(splitline,milp);
		}else{
			if (this.model.isHaspadding()){
				this.setPadding(padding, 0,padding, 0);
			}
		}
		this.setTag(this.model);
	}

	/**
	 * Children are cleared first, so passing null or an empty array just empties the middle area.
	 */
	public void resetMiddle(Object[] oo) {
		mMiddleView.removeAllViews();
		if (oo == null || oo.length == 0) {
			return;
		}
		// a single item, or align 3 (only the first item, filling the middle area)
		if (oo.length == 1
				|| model.getAlign().equals(3)) {
			// Under align 3 the child gets MATCH_PARENT, so ["a","b"] shows only "a" at full size;
			// a lone item under other aligns wraps its content.
			View child = this.createMiddleItemView(oo[0]);
			child.setLayoutParams(model.getAlign().equals(
					3) ? new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
					: new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			mMiddleView.addView(child);
		} else {
			// Several items each wrap their content and are laid out side by side.
			for (Object data : oo) {
				View child = this.createMiddleItemView(data);
				child.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				mMiddleView.addView(child);
			}
		}
	}

	/**
	 * Dispatches on type: a View is used as is; an Integer becomes an image with that default
	 * resource; a String starting with "http", https included, becomes an image from that URL;
	 * TextViewData and ImageViewData go through FormHelper; anything else, null included, becomes
	 * text from toString, or "" for null. Each MyTextView is then limited to one line.
	 */
	private View createMiddleItemView(Object data) {
		Context ctx = getContext();
		View view = null;
		if (data instanceof View) {
			view = (View) data;
		} else if (data instanceof Integer
				|| (data instanceof String && ((String) data)
						.startsWith("http"))) {
			ImageViewData ivd;
			if (data instanceof Integer) {
				ivd = new ImageViewData().setDefaultRes((Integer)data);
			} else {
				ivd = new ImageViewData().setUrl(data.toString());
			}
			view = FormHelper.createImageView(ctx, ivd);
		}else if (data instanceof TextViewData) {
			view = FormHelper.createTextView(ctx, (TextViewData) data);
		}else if (data instanceof ImageViewData) {
			view = FormHelper.createImageView(ctx,(ImageViewData)data);
		} else {
			TextViewData tvd = new TextViewData(data == null ? "" : data
					.toString());
			view = FormHelper.createTextView(ctx, tvd);
		}
		if (view instanceof MyTextView) {
			((MyTextView) view).setMaxLines(1);
		}
		return view;
	}

	public void cleanMiddles() {
		if (mMiddleView != null) {
			mMiddleView.removeAllViews();
		}
	}

	/**
	 * Updates the label built by reset; when none has been built, nothing happens.
	 */
	public void resetLabel(String label) {
		if (this.mLabel!=null)
			this.mLabel.setText(label);
	}
	

}
