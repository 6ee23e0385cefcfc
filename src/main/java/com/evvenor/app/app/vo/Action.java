/*
 * Holds one menu or toolbar entry: an action key, an optional icon and background resource, a
 * text, an optional list of child entries, and the View it is shown in. Child lists are created on
 * demand by addMenu and clearAll, or up front by the array constructor, which builds a "more"
 * overflow entry. Once a caller has bound a View with setView, refreshMenuList, setViewText and
 * getViewText work through that View, and do nothing when it is unset.
 */
package com.evvenor.app.app.vo;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenor.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Action {

    private String action;

    private Integer icon;

    private Integer background;

    private String text;

    /**
     * Stays null until addMenu, clearAll, setMenus or the array constructor assigns it, so
     * getMenus can return null for plain entries.
     */
    private List<Action> menus;

    /**
     * Set only through setView; the refresh and text helpers read it and skip their work when it
     * is null or of an unsupported type.
     */
    private View view;

    public Action(String action, Integer icon) {
        this.action = action;
        this.icon = icon;
    }

    public Action(String action, String text) {
        this.action = action;
        this.text = text;
    }

    public Action(String text) {
        this.text = text;
    }

    public Action(String action, Integer icon, String text) {
        this.action = action;
        this.text = text;
        this.icon = icon;
    }

    /**
     * Arrays.asList gives a fixed-size view of the array, so its elements are copied into a new
     * ArrayList to let later addMenu calls grow the list; a null array throws here.
     */
    public Action(Action[] items) {
        this.action = "more";
        this.icon = R.drawable.ic_menu_moreoverflow;
        this.menus = new ArrayList<Action>();
        this.menus.addAll(Arrays.asList(items));
    }

    public Integer getBackground() {
        return background;
    }

    public void setBackground(Integer background) {
        this.background = background;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public List<Action> getMenus() {
        return menus;
    }

    public void setMenus(List<Action> menus) {
        this.menus = menus;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Creates the list on first use so any constructor can be followed by addMenu; returns this so
     * calls can be chained.
     */
    public Action addMenu(Action item) {
        if (menus == null) {
            menus = new ArrayList<Action>();
        }
        menus.add(item);
        return this;
    }

    public Action addMenu(Action[] items) {
        if (menus == null) {
            menus = new ArrayList<Action>();
        }
        menus.addAll(Arrays.asList(items));
        return this;
    }

    /**
     * Leaves an empty, non-null list even when none existed, so getMenus returns non-null
     * afterwards.
     */
    public Action clearAll() {
        if (menus == null) {
            menus = new ArrayList<Action>();
        }
        menus.clear();
        return this;
    }

    /**
     * Only a ListView is refreshed; the cast requires that list's adapter to be a BaseAdapter.
     */
    public void refreshMenuList() {
        if (view != null && view instanceof ListView) {
            BaseAdapter menuAdapter = (BaseAdapter) (((ListView) view).getAdapter());
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A view that is itself a TextView is written directly; otherwise the child with id text is
     * used, and nothing happens when neither exists.
     */
    public void setViewText(String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        else if (view != null) {
            View textView = view.findViewById(R.id.text);
            if (textView instanceof TextView) {
                ((TextView) textView).setText(text);
            }
        }
    }

    /**
     * Appending to the empty string converts the CharSequence to a String; "" comes back when
     * there is no view or no text child.
     */
    public String getViewText() {
        String result = "";
        if (view instanceof TextView) {
            result += ((TextView) view).getText();
        }
        else if (view != null) {
            View textView = view.findViewById(R.id.text);
            if (textView instanceof TextView) {
                result += ((TextView) textView).getText();
            }
        }

        return result;
    }

}
