/*
 * Builds the detail-content row from detailInfo.detailContent in the host's model. If the trimmed
 * string starts with [, it is parsed as a JSON array and rendered by
 * ActivityService.createDetailView. Any other non-empty string is treated as HTML and shown in a
 * WebView. Null or empty content gets an inflated fallback layout. The position and recycled view
 * arguments are not used, so each call builds a fresh view.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.Globals;

class DetailViewAdapter extends VTypeAdapter {
    final DetailHomeActivity2 activity;

    DetailViewAdapter(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public View getView(DataItem dataitem, int i, View view, ViewGroup viewgroup, Context context, LayoutAdapter layoutadapter)
    {
        View detailView;
        // Example: "  [{...}]" goes to the array branch, "<p>hi</p>" goes to the WebView, and null
        // or "" gets the fallback.
        String detailContent = activity.model.getJSONObject("detailInfo").getString("detailContent");
        // trim affects only this check; parseArray receives the untrimmed string.
        if(detailContent != null && detailContent.trim().startsWith("["))
            detailView = ActivityService.createDetailView(JSONArray.parseArray(detailContent), context, false);
        else
        if(activity.model.getJSONObject("detailInfo").getString("detailContent") != null && !activity.model.getJSONObject("detailInfo").getString("detailContent").equals(""))
        {
            // Whitespace-only content such as "  " is not equal to "", so it also lands here and
            // is treated as HTML.
            RelativeLayout relativelayout = new RelativeLayout(activity);
            // MATCH_PARENT width and WRAP_CONTENT height, given as AbsListView params because the
            // row sits in a list. The same params object is reused when the WebView is added.
            android.widget.AbsListView.LayoutParams layoutparams = new android.widget.AbsListView.LayoutParams(-1, -2);
            relativelayout.setLayoutParams(layoutparams);
            WebView webview = new WebView(activity);
            // Single-column layout, a wide viewport and overview mode fit the page to the screen
            // width. Zoom and its controls are off, and both default font sizes are 15.
            webview.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setDefaultFixedFontSize(15);
            webview.getSettings().setDefaultFontSize(15);
            webview.getSettings().setBuiltInZoomControls(false);
            webview.getSettings().setSupportZoom(false);
            webview.getSettings().setDisplayZoomControls(false);
            Globals.log((new StringBuilder()).append("content:").append(activity.model.getJSONObject("detailInfo").getString("detailContent")).toString());
            // Wraps the content in a minimal page that declares UTF-8, turns off user scaling and
            // stretches every img to full width.
            String html = (new StringBuilder()).append("<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"target-densitydpi=high-dpi,user-scalable=no\" /><style>img{width:100%}</style></head><body>").append(activity.model.getJSONObject("detailInfo").getString("detailContent")).append("</body><html>").toString();
            // A null base URL makes the page's base about:blank.
            webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            relativelayout.addView(webview, layoutparams);
            detailView = relativelayout;
        } else
        {
            // Fallback layout for missing or empty content.
            detailView = LayoutInflater.from(context).inflate(0x7f03003e, null);
        }
        return detailView;
    }
}
