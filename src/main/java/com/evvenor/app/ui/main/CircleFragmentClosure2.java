package com.evvenor.app.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.TextLabelView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.Grid9ImageView;
import com.evvenor.app.utils.comp.vo.Grid9ImageViewData;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.photo.ImageHelper;

class CircleFragmentClosure2 extends VTypeAdapter {
    final CircleFragment outer;

    CircleFragmentClosure2(CircleFragment fragment) {
        this.outer = fragment;
    }

    private TextView createReplyContent(Context on, String s, long i) {
        TextView t = new TextView(on);
        t.setText(s);
        t.setTextSize(13f);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setTag(i);
        t.setTextColor(on.getResources().getColor(R.color.text_content6));
        return t;
    }

    private TextView createCommentName(Context on, String s, long i) {
        TextView t = new TextView(on);
        t.setText(s);
        t.setTag(i);
        t.setTextSize(13f);
        t.setTextColor(on.getResources().getColor(R.color.text_content2));
        t.setOnClickListener(new CircleFragmentClosure2x7(this, i));
        return t;
    }

    private TextView createSponsorName(Context on, String s, int type, long id) {
        TextView t = new TextView(on);
        t.setText(s);
        t.setTextSize(13f);
        t.setTextColor(on.getResources().getColor(R.color.text_content2));
        t.setOnClickListener(new CircleFragmentClosure2x8(this, type, id));
        return t;
    }

    @Override
    public View getView(Object data, int position, View view, ViewGroup parent, Context on, LayoutAdapter adapter) {
        view = LayoutInflater.from(on).inflate(R.layout.circle_row, null);
        final JSONObject rec = (JSONObject) data;
        ImageView sicon = (ImageView) view.findViewById(R.id.sicon);
        Long aid = rec.getJSONObject("act") == null ? null : rec.getJSONObject("act").getLongValue("id");
        TextView fmname = (TextView) view.findViewById(R.id.fmname);
        TextView sfrom = (TextView) view.findViewById(R.id.sfrom);
        TextView stitle = (TextView) view.findViewById(R.id.stitle);
        Grid9ImageView sphotos = (Grid9ImageView) view.findViewById(R.id.sphotos);
        TextView stime = (TextView) view.findViewById(R.id.stime);
        ImageView scomment = (ImageView) view.findViewById(R.id.scomment);
        View sdelete = view.findViewById(R.id.sdelete);
        if ((rec.getLong("fmid").equals(Globals.getUserId(on)))) {
            sdelete.setVisibility(View.VISIBLE);
            sdelete.setOnClickListener(new CircleFragmentClosure2x1(this, on, rec));
        }
        scomment.setOnClickListener(new CircleFragmentClosure2x2(this, rec, on, stime, aid));

        TextLabelView slookers = (TextLabelView) view.findViewById(R.id.slookers);
        ImageView sgoodin = (ImageView) view.findViewById(R.id.sgoodin);
        LinearLayout carea = (LinearLayout) view.findViewById(R.id.carea);
        LinearLayout scomts = (LinearLayout) view.findViewById(R.id.scomts);
        TextView adesc2 = (TextView) view.findViewById(R.id.adesc2);
        TextLabelView pstname0 = (TextLabelView) view.findViewById(R.id.pstname0);
        TextLabelView pstname1 = (TextLabelView) view.findViewById(R.id.pstname1);
        TextView adesc1 = (TextView) view.findViewById(R.id.adesc1);
        TextView adesc4 = (TextView) view.findViewById(R.id.adesc4);

        view.findViewById(R.id.adesc2).setOnClickListener(new CircleFragmentClosure2x3(this, on, aid));


        ImageHelper.getInstance().loadImgR(FileHelper.getImageUrl(rec.getString("fmicon"), "@140h_140w_1e_1c|140-0ci.png", on), sicon);
        fmname.setText(rec.getString("fmname"));
        sfrom.setText(rec.getString("from"));

        if (Globals.isNull(rec.getString("stitle")))
            stitle.setVisibility(View.GONE);
        else
            stitle.setText(rec.getString("stitle"));
        CircleFragmentClosure2x4 ocl = new CircleFragmentClosure2x4(this, rec);
        sicon.setOnClickListener(ocl);
        fmname.setOnClickListener(ocl);

        int s = rec.getJSONArray("sphotos").size();
        if (s > 0) {
            sphotos.setVisibility(View.VISIBLE);
            Grid9ImageViewData nvd = new Grid9ImageViewData();
            int width;
            int height;
            if (s == 1) {
                nvd.setColumnNum(1);
                width = DensityUtils.getScreenWidth(outer.mActivity) - DensityUtils.dp2px(outer.mActivity, 60);
                height = DensityUtils.dp2px(on, 150);
            } else {
                nvd.setColumnNum(3);
                width = (DensityUtils.getScreenWidth(outer.mActivity) - DensityUtils.dp2px(outer.mActivity, 60)) / 3 - DensityUtils.dp2px(outer.mActivity, 8);
                height = DensityUtils.dp2px(on, 90);
            }
            nvd.setHeight(height).setWidth(width).setFiles(rec.getJSONArray("sphotos")).setSubjectId(rec.getLong("sid"));
            sphotos.reset(nvd);
        } else {
            sphotos.setVisibility(View.GONE);
        }
        stime.setText(rec.getString("stime"));
        JSONArray sl = rec.getJSONArray("goods");
        int ss = sl.size();
        if (ss > 0) {
            slookers.setVisibility(View.VISIBLE);
            sgoodin.setVisibility(View.VISIBLE);
            slookers.removeAllViews();
            for (int i = 0; i < ss; i++) {
                JSONObject rct = sl.getJSONObject(i);
                TextView t = createCommentName(on, i < ss - 1 ? rct.getString("name") + "，" : rct.getString("name"), rct.getLongValue("mid"));
                if (i == 0) {
                    t.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_items_trophy, 0, 0, 0);
                    t.setCompoundDrawablePadding(2);
                }
                slookers.addView(t);
            }
        } else {
            sgoodin.setVisibility(View.GONE);
            slookers.setVisibility(View.GONE);
        }

        JSONArray jay = rec.getJSONArray("replys");
        int size2 = jay.size();
        if (size2 > 0) {
            scomts.setVisibility(View.VISIBLE);
            scomts.removeAllViews();
            /**
             * 回复
             */
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < size2; i++) {
                final JSONObject rct = jay.getJSONObject(i);
                final LinearLayout cet = new LinearLayout(on);
                cet.setBackgroundResource(R.drawable.bluebox);
                cet.setOrientation(LinearLayout.HORIZONTAL);
                cet.setPadding(8, 6, 0, 6);

                /**
                 * 评论人姓名
                 */
                TextView t = createCommentName(on, rct.getString("name"), rct.getLongValue("mid"));

                String _name = rct.getString("toname");

                cet.addView(t);
                if (!TextUtils.isEmpty(_name)) {
                    cet.addView(createReplyContent(on, "回复", 0));
                    TextView t2 = createCommentName(on, _name, rct.getLongValue("tomid"));
                    cet.addView(t2);
                }

                cet.addView(createReplyContent(on, "：" + rct.getString("content"), rct.getLongValue("mid")));

                cet.setOnClickListener(new CircleFragmentClosure2x5(this, rct, on, rec));
                scomts.addView(cet, lp);
            }
        } else {
            scomts.setVisibility(View.GONE);
        }
        if (ss > 0 || size2 > 0) {
            carea.setVisibility(View.VISIBLE);
        } else {
            carea.setVisibility(View.GONE);
        }


        if (rec.getJSONObject("act") != null) {
            view.findViewById(R.id.activity).setOnClickListener(new CircleFragmentClosure2x6(this, on, rec));
        }
        final JSONObject act = rec.getJSONObject("act");
        if (act != null) {
            adesc2.setText(act.getString("title"));
            adesc1.setText(act.getString("addr"));
            adesc4.setText(act.getString("start"));

            JSONArray pstname0l = rec.getJSONArray("sponsors");
            int pstname0s = pstname0l.size();
            if (pstname0s > 0) {
                pstname0.setVisibility(View.VISIBLE);
                pstname0.removeAllViews();
                for (int i = 0; i < pstname0s; i++) {
                    JSONObject rct = pstname0l.getJSONObject(i);
                    if (i == 0) {
                        ImageView icon = new ImageView(on);
                        icon.setImageResource(R.drawable.icon_activity_text);
                        pstname0.addView(icon);
                    }
                    TextView t = createSponsorName(on, i < pstname0s - 1 ? rct.getString("name") + "，" : rct.getString("name"), rct.getIntValue("type"), rct.getLongValue("spid"));
                    pstname0.addView(t);
                }
            } else {
                pstname0.setVisibility(View.GONE);
            }


            JSONArray pstname1l = rec.getJSONArray("friends");
            int pstname1s = pstname1l.size();
            if (pstname1s > 0) {
                pstname1.setVisibility(View.VISIBLE);
                pstname1.removeAllViews();
                for (int i = 0; i < pstname1s; i++) {
                    JSONObject rct = pstname1l.getJSONObject(i);
                    if (i == 0) {
                        ImageView icon = new ImageView(on);
                        icon.setImageResource(R.drawable.icon_members_text);
                        pstname1.addView(icon);
                    }
                    TextView t = createCommentName(on, i < pstname1s - 1 ? rct.getString("name") + "，" : rct.getString("name"), rct.getLongValue("mid"));
                    pstname1.addView(t);
                }
            } else {
                pstname1.setVisibility(View.GONE);
            }

        } else {
            view.findViewById(R.id.activity).setVisibility(View.GONE);
        }
        return view;
    }
}
