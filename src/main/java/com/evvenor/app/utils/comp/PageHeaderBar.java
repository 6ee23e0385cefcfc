/*
 * Builds a 45dp header bar with three horizontal slots: left and right containers at the bar's
 * edges, and a middle container stretched across the full width beneath them. Callers fill the
 * slots with chained reset methods that return the bar. Left and right items become views, with
 * Action entries turned into clickable text or icon buttons. Each left or right fill pushes the
 * middle slot inward by 55dp per child of the fuller side, so the title stays clear of the
 * buttons. Action clicks are debounced at 500 ms and either post the action through SysEventHelper
 * or toggle a popup list of sub-actions that is built once per button.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

import java.util.List;

/***
 * 页面头信息，通用代码
 */
public class PageHeaderBar extends RelativeLayout {

    /**
     * All three containers are created once in init and reused afterwards, so every reset method
     * works on the same child views.
     */
    private LinearLayout mLeftView = null;// 左容器

    private LinearLayout mMiddleView = null;// 中容器
    private LinearLayout mRightView = null;// 右容器

    public PageHeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public PageHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PageHeaderBar(Context context) {
        super(context);

        init();
    }

    /**
     * Every constructor calls this. The middle container is added with MATCH_PARENT width, so it
     * spans the whole bar and relies on the margins set in resetLeftOrRight to keep its content
     * away from the side slots.
     */
    private void init() {
        // 整个容器
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 45)));
        setBackgroundColor(getResources().getColor(2131099664));
        // The minimum height matches the 45dp height set above, so the bar keeps that height even
        // if a parent replaces its layout params with wrap_content.
        setMinimumHeight(DensityUtils.dp2px(getContext(), 45));

        // 左侧模块
        RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpLeft.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLeftView = new LinearLayout(getContext());
        mLeftView.setGravity(Gravity.CENTER);
        mLeftView.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLeftView, lpLeft);

        // 中间模块
        mMiddleView = new LinearLayout(getContext());
        mMiddleView.setGravity(Gravity.CENTER);
        mMiddleView.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lpMiddle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lpMiddle.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mMiddleView, lpMiddle);

        // 右侧模块
        mRightView = new LinearLayout(getContext());
        mRightView.setGravity(Gravity.CENTER);
        mRightView.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpRight.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mRightView, lpRight);
    }


    /***
     * 设置左侧信息
     */
    public PageHeaderBar resetLeft(Object[] items) {
        // Despite the name, this appends to the left container and keeps its existing children; a
        // null or empty array changes nothing.
        return resetLeftOrRight(items, 1);
    }

    /***
     * 设置中间信息，如果是字符串，则以标题的形式存在
     */
    public PageHeaderBar resetMiddle(Object middle, int align) {
        //reset
        mMiddleView.removeAllViews();

        //set
        if (middle == null) {
            // A null argument is replaced with a fixed placeholder string, so the middle slot is
            // never left empty after this call.
            middle = "未设置";
        }

        View toAdd = null;
        // A String becomes a white 18sp title, a View is added as it is, and any other type shows
        // a fixed fallback text.
        if (middle instanceof String) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(android.R.color.white));
            textView.setTextSize(18f);
            textView.setText(middle + "");

            toAdd = textView;
        } else if (middle instanceof View) {
            toAdd = (View) middle;
        } else {
            TextView textView = new TextView(getContext());
            textView.setText("未知的类型");

            toAdd = textView;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Align 1 places the child at the left and vertically centered, 2 stretches it to the full
        // width, and any other value centers it; for example resetMiddle("Home", 1) gives a
        // left-aligned title.
        if (align == 1) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if (align == 2) {
            params.width = LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = Gravity.CENTER;
        }

        // Every TextView, including one passed in by the caller, is limited to a single line.
        if (toAdd instanceof TextView) {
            ((TextView) toAdd).setMaxLines(1);
        }

        mMiddleView.addView(toAdd, params);

        return this;
    }

    /***
     * 设置右边信息
     */
    public PageHeaderBar resetRight(Object[] items) {
        return resetLeftOrRight(items, 2);
    }

    public PageHeaderBar clearRight() {
        // Only the right children are removed; the middle margins keep the value from the last
        // left or right fill until the next one recomputes them.
        mRightView.removeAllViews();

        return this;
    }

    // -----------------------------------------------------
    /***
     * 设置左边或者右侧信息
     *
     * @param items     要添加的内容
     * @param direction 1:left,2:right
     * @return this
     */
    private PageHeaderBar resetLeftOrRight(Object[] items, int direction) {
        // Returning early leaves both the containers and the middle margins untouched.
        if (items == null || items.length == 0) {
            return this;
        }

        // LinearLayout
        LinearLayout container = null;
        // Any direction other than 1 is treated as the right side.
        if (direction == 1) {
            container = mLeftView;
        } else {
            container = mRightView;
        }

        // Items are appended in array order: an Action becomes a button via createActionView, a
        // View is added directly, and anything else is shown as white text from its toString.
        for (Object item : items) {
            View child = null;
            if (item instanceof Action) {
                child = createActionView((Action) item);
            } else if (item instanceof View) {
                child = (View) item;
            } else {
                // 创建TextView
                MyTextView text = new MyTextView(getContext(), new TextViewData().setText(item.toString())
                        .setColor(getResources().getColor(android.R.color.white)));
                child = text;
            }

            container.addView(child);
        }

        //最大可能的数量
        int mayMax = mLeftView.getChildCount();
        if (mayMax <= mRightView.getChildCount()) {
            mayMax = mRightView.getChildCount();
        }

        //中间模块两侧预留空间
        int needSpace = mayMax * DensityUtils.dp2px(getContext(), 55);
        // The margins are written into the middle container's existing RelativeLayout params.
        RelativeLayout.LayoutParams lp = (LayoutParams) mMiddleView.getLayoutParams();
        lp.leftMargin = needSpace;
        lp.rightMargin = needSpace;

        return this;
    }

    /***
     * 设置中间模块居中等
     */
    public void setMiddleAlign(int align) {
        // This changes only the params of children already in the middle slot. Align 1 and 3
        // shrink a child to wrap_content, and 1 also sets left, vertically centered gravity. Any
        // other value stretches the child to full width. Align 3 does not touch gravity, so a
        // child set to left earlier stays left.
        for (int j = 0; j < mMiddleView.getChildCount(); j++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMiddleView.getChildAt(j).getLayoutParams();

            if (align == 1 || align == 3) {
                params.width = LayoutParams.WRAP_CONTENT;

                if (align == 1) {
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                }
            } else {
                params.width = LayoutParams.MATCH_PARENT;
            }
        }
    }

    /***
     * 创建Action
     */
    private View createActionView(final Action action) {

        View view = null;

        final Context context = getContext();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // Text takes priority over the icon: an Action with both a non-empty text and an icon
        // shows only the text. With neither, a fixed label is shown.
        if (!TextUtils.isEmpty(action.getText())) {
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(android.R.color.white));
            textView.setTextSize(16f);
            textView.setGravity(Gravity.CENTER);
            textView.setText(action.getText());
            textView.setPadding(DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10), 0);

            textView.setBackgroundResource(2130838054);
            view = textView;
        } else if (action.getIcon() != null) {
            ImageView image = new ImageView(context);
            image.setImageResource(action.getIcon());
            image.setBackgroundResource(2130838054);
            int padding = DensityUtils.dp2px(context, 12);
            image.setPadding(padding, padding, padding, padding);

            // Only the icon button overrides the wrap_content width, with a fixed 50dp width and
            // 12dp padding on all sides.
            params.width = DensityUtils.dp2px(context, 50);
            view = image;
        } else {// unknown
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(android.R.color.white));
            textView.setTextSize(16f);
            textView.setGravity(Gravity.CENTER);
            textView.setText("未知");
            textView.setPadding(DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10), 0);

            textView.setBackgroundResource(2130838054);
            view = textView;
        }

        view.setLayoutParams(params);
        // Each button gets its own listener object, so the debounce time and the cached popup
        // belong to that button alone.
        view.setOnClickListener(new OnClickListener() {
            private PopupWindow popMenu = null;// 弹出层
            private long lastclick = 0;

            @Override
            public void onClick(View v) {

                long curr = System.currentTimeMillis();
                // Clicks less than 500 ms after the last accepted click are ignored. For example,
                // clicks at 1000 ms and 1300 ms leave only the first, because lastclick is updated
                // only for accepted clicks.
                if (curr - lastclick < 500) {
                    return;
                }

                lastclick = curr;

                // An Action without a menu list posts its own action with the clicked view; if
                // that action is also null, the click does nothing.
                if (action.getMenus() == null) {
                    //不是Menu
                    if (action.getAction() != null) {
                        SysEventHelper.post(getContext(), action.getAction(), new SysEvent(v, action));
                    }
                    return;
                }

                // The popup is built on the first menu click and reused for later ones.
                if (popMenu == null) {
                    popMenu = createPopMenu(action, getContext());
                }

                showMenuPopup(popMenu, getContext(), v);
            }
        });

        // The created view is stored back on the Action, so code holding that Action can reach its
        // button.
        action.setView(view);
        return view;
    }

    /***
     * 创建菜单
     */
    final PopupWindow createPopMenu(final Action action, final Context context) {
        // Builds a list popup over the action's sub-actions. Picking an entry posts that entry's
        // action together with the row view, then closes the window.
        ListView menu = new ListView(context);
        final MenuAdapter adapter = new MenuAdapter(context, action.getMenus());

        menu.setAdapter(adapter);

        final PopupWindow window = new PopupWindow(context);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This local shadows the outer parameter and holds the tapped menu entry.
                Action action = adapter.getItem(position);
                SysEventHelper.post(context, action.getAction(),
                        new SysEvent(view, action));

                window.dismiss();
            }
        });

        menu.setHorizontalScrollBarEnabled(false);
        menu.setVerticalScrollBarEnabled(false);
        menu.setDividerHeight(DensityUtils.dp2px(context, 1));
        menu.setDivider(new ColorDrawable(0xCCCCCC));
        window.setContentView(menu);
        window.setBackgroundDrawable(context.getResources().getDrawable(2130837610));

        // Together with the background drawable set above, these settings let a touch outside the
        // popup close it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // The width is fixed here; the height is set on each show in showMenuPopup, from the item
        // count.
        window.setWidth(DensityUtils.dp2px(context, 140));

        return window;
    }

    /***
     * 将popup显示在指定位置
     *
     * @param popMenu 菜单弹出层
     * @param context 上下文
     * @param target  弹出位置所依附的控件
     */
    final void showMenuPopup(PopupWindow popMenu, final Context context, View target) {
        // 判断是否弹出
        if (!popMenu.isShowing()) {
            // These casts expect the ListView and MenuAdapter set up by createPopMenu.
            ListView menu = (ListView) popMenu.getContentView();
            MenuAdapter adapter = (MenuAdapter) menu.getAdapter();
            // An empty menu list shows nothing.
            if (adapter.getCount() > 0) {
                adapter.notifyDataSetChanged();

                // 根据菜单项数量计算高度
                popMenu.setHeight(DensityUtils.dp2px(context, adapter.getCount() * (40 + 6)) + 16);// + 16 预留
                popMenu.showAsDropDown(target, 0, 0);
            }
        } else {
            // A click while the popup is showing closes it, so the button toggles the menu.
            popMenu.dismiss();
        }
    }

    /**
     * 菜单数据适配器
     */
    class MenuAdapter extends BaseAdapter {

        private Context mContext;
        private List<Action> mItems;
        private LayoutInflater mInflater;

        /**
         * The list reference is stored as given. It is only built from actions whose menu list
         * passed the non-null check in the click handler.
         */
        public MenuAdapter(Context mContext, List mItems) {
            super();
            this.mContext = mContext;
            this.mItems = mItems;
            mInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Action getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row view is cached on its Action and returned on later calls instead of
            // convertView, so a row is inflated once per Action.
            final Action action = (Action) mItems.get(position);

            if (action.getView() != null) {
                convertView = action.getView();
            } else {
                convertView = mInflater.inflate(2130903173, null);
                TextView name = (TextView) convertView.findViewById(R.id.textview_menu_name);
                ImageView icon = (ImageView) convertView.findViewById(R.id.imageview_menu_icon);

                name.setText(action.getText());
                // The icon is set only when both the view and the icon exist; a missing icon hides
                // the image view.
                if (icon != null && action.getIcon() != null) {
                    icon.setImageResource(action.getIcon());
                }
                if (action.getIcon() == null && icon != null) {
                    icon.setVisibility(View.GONE);
                }

                action.setView(convertView);
            }

            return convertView;
        }

    }

}
