/*
 * Mutable, chainable settings for one form row, read by the row view that is built from it. Every
 * setter returns this, so a row is usually described in one chained expression, and the list parts
 * (middles, lefts, rights) are created lazily on their first add. Label layout lives in a separate
 * LabelStyle object: setLabelStyle stores its value both in a field and in that object, and the
 * label padding setters write only into the object. Defaults are align 2, minHeight 45, inner
 * padding on and no split line.
 */
package com.evvenor.app.utils.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LineViewData {
	private String id;
	private String type;
	private Object data;
	private String notes;
	private String label;
	private String action;
	/**
	 * Boxed, so a caller may set it to null; starts at 2.
	 */
	private Integer align = 2;// 对齐的方式
	/**
	 * Stays null until addMiddle is first called, so getMiddles returns null, not an empty list,
	 * for a row with no middles.
	 */
	private List<Object> middles;// 中间布局的框架
	/**
	 * Boxed; setMinHeight(null) replaces the default 45 with null.
	 */
	private Integer minHeight = 45;// 最小高度
	/**
	 * Null until setLabelStyle is called.
	 */
	private Integer labelStyle;// 标注的样式
	
	private boolean hasSplitLine=false;//是否有分隔线
	/**
	 * Null means no colour was set for the row.
	 */
	private Integer lineBackgroundColor;//整行的背景色
	private int splitLineLeft=0;//分隔线左边添加的空隙
	private boolean haspadding=true;//是否有内边距
	
	
	/**
	 * Created eagerly so the label padding setters can write into it without a null check;
	 * setLabelObject refuses null to keep it non-null.
	 */
	private LabelStyle labelObject =  new LabelStyle();//标签的对象
	private int middleLeftPadding;//中间部分左边的空隙

	/**
	 * Null until addLeft is first called; rights below follows the same rule with addRight.
	 */
	private List<View> lefts;// 标签左边的视图
	private List<View> rights;// 中间部分右边的视图
	private boolean showShare;// 是否显示分享按钮
	private boolean showDelete;// 是否显示删除按钮
	private boolean showReply;// 是否显示回复按钮
	private String share_title;// 分享的标题
	private String share_link;// 分享的链接
	/**
	 * Stays 0 when no record id has been set.
	 */
	private int delete;// 删除的记录id
	private String deleteUrl;// 删除调用的接口
	private View hfView;// 回复按钮对应的回复视图

	public LineViewData() {

	}

	/**
	 * Only id and type are set; every other field keeps its default.
	 */
	public LineViewData(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public LineViewData(String id) {
		this.id = id;

	}

	public String getId() {
		return id;
	}

	public LineViewData setId(String id) {
		this.id = id;
		return this;
	}

	public String getType() {
		return type;
	}

	public LineViewData setType(String type) {
		this.type = type;
		return this;
	}

	public Object getData() {
		return data;
	}

	public LineViewData setData(Object data) {
		this.data = data;
		return this;
	}

	public String getNotes() {
		return notes;
	}

	public LineViewData setNotes(String notes) {
		this.notes = notes;
		return this;
	}

	public String getLabel() {
		return label;
	}

	public LineViewData setLabel(String label) {
		this.label = label;
		return this;
	}

	/**
	 * Returns the live list, not a copy, so changing it changes this row's data.
	 */
	public List<Object> getMiddles() {
		return middles;
	}

	public String getAction() {
		return action;
	}

	public LineViewData setAction(String action) {
		this.action = action;
		return this;
	}

	public Integer getAlign() {
		return align;
	}

	public LineViewData setAlign(Integer align) {
		this.align = align;
		return this;
	}

	public Integer getMinHeight() {
		return minHeight;
	}

	public LineViewData setMinHeight(Integer minHeight) {
		this.minHeight = minHeight;
		return this;
	}

	public Integer getLabelStyle() {
		return labelStyle;
	}

	/**
	 * The value also goes into the current labelObject; a LabelStyle installed later through
	 * setLabelObject does not receive it.
	 */
	public LineViewData setLabelStyle(Integer labelStyle) {
		this.labelStyle = labelStyle;
		this.labelObject.setLabelStyle(labelStyle);
		return this;
	}

	/**
	 * Appends in call order; duplicates and null entries are kept as given.
	 */
	public LineViewData addMiddle(Object obj) {
		if (middles == null)
			middles = new ArrayList<Object>();
		middles.add(obj);
		return this;
	}

	public boolean isHasSplitLine() {
		return hasSplitLine;
	}

	public LineViewData setHasSplitLine(boolean hasSplitLine) {
		this.hasSplitLine = hasSplitLine;
		return this;
	}

	public int getSplitLineLeft() {
		return splitLineLeft;
	}

	public LineViewData setSplitLineLeft(int splitLineLeft) {
		this.splitLineLeft = splitLineLeft;
		return this;
	}

	public boolean isHaspadding() {
		return haspadding;
	}

	public LineViewData setHaspadding(boolean haspadding) {
		this.haspadding = haspadding;
		return this;
	}

	public LabelStyle getLabelObject() {
		return labelObject;
	}

	/**
	 * A null argument is ignored and the current LabelStyle stays, so labelObject is never null.
	 */
	public LineViewData setLabelObject(LabelStyle labelObject) {
		if(labelObject!=null)
			this.labelObject = labelObject;
		return this;
	}
	/**
	 * Writes into whichever labelObject is current, so a later setLabelObject call discards this
	 * padding; call it after any replacement.
	 */
	public LineViewData setLabelLeftPadding(int leftPadding) {
		this.labelObject.setLeftPadding(leftPadding);
		return this;
	}
	public LineViewData setLabelRightPadding(int rightPadding) {
		this.labelObject.setRightPadding(rightPadding);
		return this;
	}

	public int getMiddleLeftPadding() {
		return middleLeftPadding;
	}

	public LineViewData setMiddleLeftPadding(int middleLeftPadding) {
		this.middleLeftPadding = middleLeftPadding;
		return this;
	}

	public List<View> getLefts() {
		return lefts;
	}

	/**
	 * Same lazy creation as addMiddle; views are kept in the order added.
	 */
	public LineViewData addLeft(View view) {
		if (lefts == null)
			lefts = new ArrayList<View>();
		lefts.add(view);
		return this;
	}

	public List<View> getRights() {
		return rights;
	}

	public LineViewData addRight(View view) {
		if (rights == null)
			rights = new ArrayList<View>();
		rights.add(view);
		return this;
	}

	public boolean isShowShare() {
		return showShare;
	}

	public LineViewData setShowShare(boolean showShare) {
		this.showShare = showShare;
		return this;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public LineViewData setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
		return this;
	}

	public boolean isShowReply() {
		return showReply;
	}

	public LineViewData setShowReply(boolean showReply) {
		this.showReply = showReply;
		return this;
	}

	public String getShare_title() {
		return share_title;
	}

	public LineViewData setShare_title(String share_title) {
		this.share_title = share_title;
		return this;
	}

	public String getShare_link() {
		return share_link;
	}

	public LineViewData setShare_link(String share_link) {
		this.share_link = share_link;
		return this;
	}

	public int getDelete() {
		return delete;
	}

	public LineViewData setDelete(int delete) {
		this.delete = delete;
		return this;
	}

	public String getdeleteUrl() {
		return deleteUrl;
	}

	public LineViewData setdeleteUrl(String deleteUrl) {
		this.deleteUrl = deleteUrl;
		return this;
	}

	public View getHfView() {
		return hfView;
	}

	public LineViewData setHfView(View hfView) {
		this.hfView = hfView;
		return this;
	}

	public Integer getLineBackgroundColor() {
		return lineBackgroundColor;
	}

	public LineViewData setLineBackgroundColor(Integer lineBackgroundColor) {
		this.lineBackgroundColor = lineBackgroundColor;
		return this;
	}

}
