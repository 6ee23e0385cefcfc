/*
 * Builds one configurable row from a LineViewData model. A row can hold left views, a label, a
 * weighted middle area of text or image items, views to the right of it, an arrow when an action
 * is set, and an optional share/delete/reply toolbar and split line below. reset removes every
 * child and rebuilds the row. When a toolbar or split line is needed, the row goes into an inner
 * horizontal container stacked in this vertical layout; otherwise this view itself is the row.
 * mRowView keeps that container so addRight and getRl reach the right parent, and resetMiddle
 * replaces only the middle items.
 */
package com.evvenor.app.utils.comp;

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
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.share.ShareHelper;
import com.evvenor.app.utils.view.LabelStyle;
import com.evvenor.app.utils.view.LineViewData;

import java.util.ArrayList;
import java.util.List;

public class LineView extends LinearLayout {
    /**
     * Created only when the model has a non-empty label; resetLabel uses it.
     */
    private TextView mLabel;
    private LinearLayout mMiddleView;
    /**
     * The arrow shown when the model has an action; addRight inserts views before it so the arrow
     * stays last in the row.
     */
    private ImageView mActionView;
    /**
     * 整行的容器，及中间部分右边的视图
     */
    private LinearLayout mRowView;
    /**
     * Records the views added through addRight and is cleared on each reset, because
     * removeAllViews drops those views from the layout.
     */
    private List<View> mRights = new ArrayList<View>();
    /**
     * 当前模型数据
     */
    LineViewData model = null;

    /**
     * Constructors used from XML build the row from a default LineViewData.
     */
    public LineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reset(new LineViewData());
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset(new LineViewData());
    }

    public LineView(Context context, LineViewData model) {
        super(context);
        reset(model);
    }

    /**
     * 重新设置组件数据，及清除组件
     */
    public void reset(LineViewData model) {
        // Removing every child first lets reset be called again on the same view without stacking
        // duplicate rows.
        this.removeAllViews();
        this.model = model;

        LinearLayout parent = null;
        boolean hasToolbar = model.isShowShare() || model.isShowDelete() || model.isShowReply();
        // The toolbar and split line have to sit below the row, so this view turns vertical and
        // the row moves into an inner horizontal container.
        if (this.model.isHasSplitLine() || hasToolbar) {
            this.setOrientation(VERTICAL);
            parent = new LinearLayout(getContext());
            parent.setOrientation(HORIZONTAL);
            parent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            this.addView(parent, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        } else {
            parent = this;
            this.setOrientation(HORIZONTAL);
        }
        mRowView = parent;
        mRights.clear();

        //标签左边的视图
        if (model.getLefts() != null) {
            for (View left : model.getLefts()) {
                parent.addView(left);
            }
        }

        //创建lable组件
        if (!TextUtils.isEmpty(this.model.getLabel())) {
            mLabel = new TextView(getContext());
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tlp.gravity = Gravity.CENTER;
            //mLabel左右预留的空间
            mLabel.setMinWidth(DensityUtils.dp2px(getContext(), 70));
            mLabel.setTextColor(getResources().getColor(2131099699));
            mLabel.setTextSize(15);
            mLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mLabel.setLayoutParams(tlp);
            mLabel.setText(this.model.getLabel());
            // The text appearance is applied after the size and colour, so a style can override
            // both.
            if (this.model.getLabelStyle() != null) {
                mLabel.setTextAppearance(getContext(),
                        this.model.getLabelStyle());
            }
            LabelStyle labelObject = this.model.getLabelObject();
            mLabel.setPadding(labelObject.getLeftPadding(), 0, 0, labelObject.getRightPadding());
            parent.addView(mLabel);
        }

        //创建内容显示部分
        Context context = getContext();
        mMiddleView = new LinearLayout(getContext());
        mMiddleView.setPadding(this.model.getMiddleLeftPadding(), 0, 0, 0);
        mMiddleView.setOrientation(HORIZONTAL);
        //根据排列模式设置组件
        if (this.model.getAlign().equals(1)) {
            mMiddleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (this.model.getAlign().equals(2)) {
            mMiddleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else if (this.model.getAlign().equals(4)) {
            mMiddleView.setGravity(Gravity.CENTER);
        }

        LinearLayout.LayoutParams mvlp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMiddleView.setMinimumHeight(DensityUtils.dp2px(context,
                this.model.getMinHeight()));
        // Weight 1 makes the middle take the leftover width, which pushes right views and the
        // arrow to the end of the row.
        mvlp.weight = 1;
        mMiddleView.setLayoutParams(mvlp);
        // With notes, the middle and a description-styled notes text stack vertically in a
        // wrapper, and the wrapper takes the weight instead of the middle.
        if (!TextUtils.isEmpty(model.getNotes())) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(VERTICAL);
            ll.addView(mMiddleView, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView notes = new TextView(context);
            notes.setText(model.getNotes());
            notes.setTextAppearance(context, R.style.font_style_desc);
            ll.addView(notes, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.weight = 1;
            ll.setLayoutParams(llp);
            parent.addView(ll);
        } else {
            parent.addView(mMiddleView);
        }

        //创建组件
        if (model.getMiddles() != null && !model.getMiddles().isEmpty()) {
            // The model's middle list is turned into an array and laid out by resetMiddle.
            resetMiddle(model.getMiddles().toArray());
        }

        //中间部分右边的视图
        if (model.getRights() != null) {
            for (View right : model.getRights()) {
                addRight(right);
            }
        }

        //创建箭头
        if (model.getAction() != null) {
            mActionView = new ImageView(context);
            mActionView.setImageResource(R.drawable.angle_right_bold);
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            alp.gravity = Gravity.CENTER;
            mActionView.setLayoutParams(alp);
            parent.addView(mActionView);
            setOnClickListener(new OnClickListener() {
                // The debounce timestamp belongs to this listener. With taps at 1000, 1300 and
                // 1500 ms, the first fires, the 300 ms gap is dropped, and the 500 ms gap fires.
                private long lastclick = 0;

                @Override
                public void onClick(View v) {
                    long t = System.currentTimeMillis();
                    if ((t - lastclick) >= 500) {
                        lastclick = t;
                        // The model's action is posted with a SysEvent carrying the clicked view
                        // and the current model.
                        SysEventHelper.post(getContext(),
                                LineView.this.model.getAction(), new SysEvent(v,
                                        LineView.this.model));
                    }
                }
            });
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press turns the row light grey, and the end of the touch restores the
                    // model's background colour resource or the default one. Returning false lets
                    // the normal click handling run as well.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setBackgroundColor(0xFFFAFAFA);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_OUTSIDE
                            || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        Integer bg = LineView.this.model.getLineBackgroundColor();
                        v.setBackgroundColor(getResources().getColor(
                                bg != null ? bg : R.color.line_default_bg));
                    }
                    return false;
                }
            });
        }
        // The line background colour is held as a colour resource id and resolved through
        // getResources().
        if (this.model.getLineBackgroundColor() != null) {
            setBackgroundColor(getResources().getColor(
                    this.model.getLineBackgroundColor()));
        } else {
            setBackgroundColor(getResources()
                    .getColor(R.color.line_default_bg));
        }
        int left_padding = DensityUtils.dp2px(context, 8);
        // The toolbar is added to this vertical view, below the inner row container.
        if (hasToolbar) {
            addView(createToolbar(context), new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (this.model.isHasSplitLine()) {
            // With a split line, the 8dp horizontal padding goes on the inner row, so the 1px line
            // below still spans the full width unless a left margin in dp is set.
            if (this.model.isHaspadding()) {
                parent.setPadding(left_padding, 0, left_padding, 0);
            }
            ImageView iv = new ImageView(context);
            iv.setBackgroundColor(getResources().getColor(R.color.item_split_line));
            LinearLayout.LayoutParams ivplp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
            if (this.model.getSplitLineLeft() > 0) {
                ivplp.leftMargin = DensityUtils.dp2px(context, this.model.getSplitLineLeft());
            }
            addView(iv, ivplp);
        } else {
            // Without a split line, the 8dp horizontal padding goes on the whole view.
            if (this.model.isHaspadding()) {
                setPadding(left_padding, 0, left_padding, 0);
            }
        }
        //设置标签
        setTag(this.model);
    }

    /**
     * 设置内容显示部分
     */
    public void resetMiddle(Object... args) {
        // Clears the middle first, so null or empty arguments leave it empty.
        mMiddleView.removeAllViews();
        View view = null;
        if (args != null && args.length != 0) {
            //单视图或者被设置为全屏显示时使用这种方式
            if (args.length == 1
                    || model.getAlign().equals(3)) {
                view = createMiddleItemView(args[0]);
                //控制是否填满该行
                if (model.getAlign().equals(3)) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                } else {
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                mMiddleView.addView(view);
            } else {
                // Several items sit side by side, each sized to its content.
                for (Object o : args) {
                    view = createMiddleItemView(o);
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    mMiddleView.addView(view);
                }
            }
        }
    }

    /**
     * 构建内容项视图
     */
    private View createMiddleItemView(Object object) {
        Context context = getContext();
        View view = null;
        // Views are used as they are, an Integer becomes a drawable-resource image, and a String
        // starting with "http" becomes a URL image. TextViewData and ImageViewData get matching
        // views, and anything else becomes text from toString(), with null shown as empty text.
        if (object instanceof View) {
            view = (View) object;
        } else {
            if (object instanceof Integer || (object instanceof String
                    && ((String) object).startsWith("http"))) {
                if (object instanceof Integer) {
                    ImageViewData iv = new ImageViewData()
                            .setDefaultRes((Integer) object);
                    view = new MyImageView(context, iv);
                } else {
                    ImageViewData iv = new ImageViewData().setUrl(object.toString());
                    view = new MyImageView(context, iv);
                }
            } else if (object instanceof TextViewData) {
                view = new MyTextView(context, (TextViewData) object);
            } else if (object instanceof ImageViewData) {
                view = new MyImageView(context, (ImageViewData) object);
            } else {
                view = new MyTextView(context,
                        new TextViewData(object == null ? "" : object
                                .toString()));
            }
        }
        //设置项目的单行显示方式
        if (view instanceof MyTextView) {
            MyTextView mttv = (MyTextView) view;
            mttv.setMaxLines(1);
        }
        return view;
    }

    /**
     * 清除内容显示部分项目视图
     */
    public void cleanMiddles() {
        if (mMiddleView != null) {
            mMiddleView.removeAllViews();
        }
    }

    /**
     * 分享、删除、回复按钮
     */
    private LinearLayout createToolbar(final Context context) {
        // Buttons are added right-aligned in the fixed order share, delete, reply, and only those
        // the model enables.
        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setOrientation(HORIZONTAL);
        toolbar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (model.isShowShare()) {
            toolbar.addView(createToolButton(context, "分享", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the model's share title twice and its share link twice.
                    ShareHelper.openShare(context, model.getShare_title(), model.getShare_title(),
                            model.getShare_link(), model.getShare_link(), null, null);
                }
            }));
        }
        if (model.isShowDelete()) {
            toolbar.addView(createToolButton(context, "删除", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete asks for confirmation, sends the model's delete request to its delete
                    // URL, and hides the row with GONE when the request listener runs; the row is
                    // not removed from its parent.
                    DialogHelper.showTipDialog(context, "确定要删除吗？", "删除", new DialogOkCallback() {
                        @Override
                        public void execute() {
                            new RequestTask(context).invoke(model.getdeleteUrl(), model.getDelete(),
                                    new RequestListener() {
                                        @Override
                                        public void execute(TaskData data) {
                                            LineView.this.setVisibility(GONE);
                                        }
                                    });
                        }
                    });
                }
            }));
        }
        if (model.isShowReply()) {
            toolbar.addView(createToolButton(context, "回复", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reply clicks the model's hfView and does nothing when none is set.
                    if (model.getHfView() != null) {
                        model.getHfView().performClick();
                    }
                }
            }));
        }
        return toolbar;
    }

    /**
     * A plain text button with 8dp padding on all sides.
     */
    private TextView createToolButton(Context context, String text, OnClickListener listener) {
        TextView button = new TextView(context);
        int padding = DensityUtils.dp2px(context, 8);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * 在中间部分右边添加视图
     */
    public void addRight(View view) {
        // If the arrow is in this row, the view is inserted just before it, otherwise it is
        // appended. For example, [label, middle, arrow] plus a right view gives [label, middle,
        // right, arrow].
        mRights.add(view);
        if (mActionView != null && mActionView.getParent() == mRowView) {
            mRowView.addView(view, mRowView.indexOfChild(mActionView));
        } else {
            mRowView.addView(view);
        }
    }

    /**
     * 中间部分右边的视图
     */
    public List<View> getRights() {
        // Returns the live list, so callers see later additions and the clearing done by reset.
        return mRights;
    }

    /**
     * 整行的容器
     */
    public LinearLayout getRl() {
        return mRowView;
    }

    /**
     * 这一行的数据
     */
    public Object getData() {
        return model.getData();
    }

    /**
     * 投入文字资源
     */
    public void resetLabel(String label) {
        // Does nothing when the row was built without a label.
        if (mLabel != null) {
            mLabel.setText(label);
        }
    }
}
