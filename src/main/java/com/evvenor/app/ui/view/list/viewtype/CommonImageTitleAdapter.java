/*
 * Builds one post row for a list from a JSON record: the author's icon and name, the title, a
 * photo grid, the time, likes and replies. Taps do not act directly; each click listener either
 * posts a named SysEvent through SysEventHelper ("user", "subjectdelete", "huifu" or
 * "replyforother") or opens a menu dialog, so the screen that hosts the list decides what happens.
 * The listeners capture the record and its arrays as finals, so they work on the same objects the
 * row was built from.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.Grid9ImageView;
import com.evvenor.app.utils.comp.vo.Grid9ImageViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.photo.ImageHelper;

/**
 * 图标、标题adapter
 * <code>
 * 	一般用来显示 标题、图片、留言记录 等
 * </code>
 */
public class CommonImageTitleAdapter extends VTypeAdapter {

	/**
	 * changeFlag is only passed on to VTypeAdapter.
	 */
	public CommonImageTitleAdapter(boolean changeFlag) {
		super(changeFlag);
	}
	
	@Override
	public View getView(Object data, int position, View convertView,
			final ViewGroup pparent, final Context context, final LayoutAdapter parentAdapter) {
		final JSONObject record = (JSONObject)data;

		// photos, replys and goods have size() called on them with no null check, so the record
		// must carry all three as arrays, even when they are empty.
		final JSONArray photos = record.getJSONArray("photos");
		// A new layout is inflated on every call; convertView is never reused.
		final LinearLayout root = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.common_image_title_view, null);
		
		ImageView photo = (ImageView)root.findViewById(R.id.photo);
		//加载照片
		ImageHelper.getInstance().loadImg(record.getString("perIcon"), photo);
		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getLong returns a boxed Long, so a record without perId posts a null user id.
				SysEventHelper.post(context, "user", new SysEvent(v, record.getLong("perId")));
			}
		});

		//显示user name
		((TextView)root.findViewById(R.id.userName)).setText(record.getString("perName"));
		//显示标题
		((TextView)root.findViewById(R.id.title)).setText(record.getString("title"));
		//显示删除主题按钮
		TextView tv = (TextView)root.findViewById(R.id.deleteView);
		// getBooleanValue treats a missing selfFlag as false, which leaves the delete button in
		// its layout-default visibility with no listener.
		if(record.getBooleanValue("selfFlag")){
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// getLongValue yields 0 when subjectId is missing; the event carries root, so
					// the handler gets the whole row rather than the button.
					SysEventHelper.post(context, "subjectdelete", new SysEvent(root, Long.valueOf(record.getLongValue("subjectId"))));
				}
			});
		}
		//显示图片列表
		Grid9ImageView gridview = (Grid9ImageView)root.findViewById(R.id.g9view);
		Grid9ImageViewData gv = new Grid9ImageViewData();
		gv.setSubjectId(record.getLong("subjectId"));
		// A single photo gets one full-width column 190dp tall. Any other count, including zero,
		// gets three columns 110dp tall, each a third of the screen width less 8dp; for example, a
		// 1080px screen with 8dp converting to 24px gives cells 360 - 24 = 336px wide.
		if(photos.size() == 1){
			gv.setColumnNum(1);
			gv.setHeight(DensityUtils.dp2px(context, 190));
			gv.setWidth(DensityUtils.getScreenWidth(context));
		}else{
			gv.setColumnNum(3);
			gv.setHeight(DensityUtils.dp2px(context, 110));
			gv.setWidth((DensityUtils.getScreenWidth(context)/3)-DensityUtils.dp2px(context, 8));
		}
		gv.setFiles(photos);
		gridview.reset(gv);
		//显示创建时间
		((TextView)root.findViewById(R.id.timeView)).setText(record.getString("cTime"));
		
		//显示回复评论记录
		final JSONArray replies = record.getJSONArray("replys"); //评论记录
		final LinearLayout replyLayout = (LinearLayout)root.findViewById(R.id.replyLayout);
		//回复/评论按钮
		final ImageView replyImageButton = (ImageView)root.findViewById(R.id.replyButton);
		replyImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply button hands the handler both the record and its reply list in one
				// JSONObject.
				JSONObject jo = new JSONObject();
				jo.put("rec", record);
				jo.put("replyinfos", replies);
				SysEventHelper.post(context, "huifu", new SysEvent(v, jo));
			}
		});

		final JSONArray goods = record.getJSONArray("goods"); //赞同的记录
		// Likes and replies share replyLayout, so it is shown if either list is non-empty and
		// otherwise keeps its layout-default state.
		if(goods.size()>0){
			replyLayout.setVisibility(View.VISIBLE);
			LinearLayout fabulous = (LinearLayout)replyLayout.findViewById(R.id.fabulous);
			TextLabelView tlv = new TextLabelView(context, null);
			tlv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			tlv.addTag(goods);
			tlv.setOnItemClick(new TextLabelView.OnItemClickListener() {
				@Override
				public void OnItemClick(View v, int position) {
					// The tapped tag's position indexes back into goods, so the tags must be added
					// in goods order; a missing id reads as 0.
					SysEventHelper.post(context, "user", new SysEvent(root, Long.valueOf(goods.getJSONObject(position).getLongValue("id"))));
				}
			});
			fabulous.addView(tlv);
			fabulous.setVisibility(View.VISIBLE);
		}
		
		if(replies.size()>0){
			replyLayout.setVisibility(View.VISIBLE);
			// Each reply becomes one horizontal row: the replier's name, then " 回复 " and the
			// target's name when toname is present, then a colon, then the text.
			for(int i = 0; i < replies.size(); i++){
				final JSONObject rec = (JSONObject)replies.get(i);
				LinearLayout replyView = new LinearLayout(replyLayout.getContext());
				replyView.setOrientation(LinearLayout.HORIZONTAL);
				int pad = DensityUtils.dp2px(context, 3);
				replyView.setPadding(pad, pad, pad, pad);
				replyView.setBackgroundResource(R.drawable.reply_message_bg);
				
				//回复人
				replyView.addView(createReplyManView(context, rec.getString("name"), rec.getLong("mid")));
				if(rec.containsKey("toname")){
					//显式回复
					replyView.addView(createReplyManView(context, 
							" 回复 ", null));
					replyView.addView(createReplyManView(context, 
							rec.getString("toname"), rec.getLong("tomid")));
				}
				//消息
				replyView.addView(createReplyManView(context, "：", null));
				
				TextView tv2 = new TextView(context);
				// The text comes from content and falls back to ct when content is absent.
				if(rec.containsKey("content")){
					tv2.setText(rec.getString("content"));
				}else{
					tv2.setText(rec.getString("ct"));
				}
				tv2.setTextAppearance(context, R.style.TextViewStyleSmall);
				tv2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				tv2.setTextColor(0xFF666666   );
				replyView.addView(tv2);
				replyView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping someone else's reply, or one with no mid, starts a reply
						// addressed to that person with a "回复name:" hint. Tapping your own reply
						// instead shows a one-item delete menu whose action is delownerreply and
						// which carries the reply id.
						if(rec.getLong("mid") == null || !rec.getLong("mid").equals(Globals.getUserId(context))){
							//点击某条信息时，被回复的人就是点击的消息对应的人
							JSONObject jo = new JSONObject();
							jo.put("rec", record);
							jo.put("forMid", rec.getLong("mid"));
							jo.put("hint", "回复"+rec.getString("name")+":");
							SysEventHelper.post(context, "replyforother", new SysEvent(root, jo));
						}else{
							//如果是自己的回复，显示删除动作
							JSONArray ja = new JSONArray();
							JSONObject ao = new JSONObject();
							ao.put("rec", record);
							ao.put("text", "删除");
							ao.put("action", "delownerreply");
							ao.put("id", rec.getLong("id"));
							ja.add(ao);
							DialogHelper.showMenuDialog(context, ja, null);
						}
					}
				});
				replyLayout.addView(replyView);
			}
		}

		// On the last row a 45dp empty spacer is appended to the bottom of root.
		if(record.getBooleanValue("lastflag")){
			TextView spacer = new TextView(context);
			spacer.setMinHeight(DensityUtils.dp2px(context, 45));
			root.addView(spacer);
		}
		
		return root;
	}
	
	/**
	 * Builds one inline text piece of a reply row. A non-null userId marks the piece as a person's
	 * name, styled as one and clickable to post a "user" event; a null userId gives plain small
	 * text with no listener.
	 */
	private TextView createReplyManView(final Context context, String text, final Long userId){
		TextView tv = new TextView(context);
		tv.setText(text);
		if(userId != null)
			tv.setTextAppearance(context, R.style.TextViewReplyManStyle);
		else
			tv.setTextAppearance(context, R.style.TextViewStyleSmall);
		if(userId != null){
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SysEventHelper.post(context, "user", new SysEvent(v, userId));
				}
			});
		}
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

}
