/*
 * Shows a member's profile page as one list whose header holds the member's banner and a
 * four-entry tab strip. onCreate reads the member id from the intent, registers row renderers,
 * then queryUserDetail fetches the profile into mDataObject, builds the header and adds the detail
 * rows. Taps on tabs and rows arrive in onAction. A tab change records the tab's task name and
 * view type, resets mStart to zero and calls onLoadMore, which clears the list and runs the query
 * matching mCurrentTask. Each paged query stores the server's next start offset in mStart and
 * passes the server's hasMore flag to the wrapper's afterLoad.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.activity.HomeSettingActivity;
import com.evvenor.app.ui.activity.MemberActListActivity;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView.OnLoadMoreListener;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.ReplyEditText;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.onclick.OnSubmitListener;
import com.evvenor.app.utils.comp.vo.ReplyEditTextData;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

/**
 * Implements OnLoadMoreListener so the list wrapper, which is given this activity as its load-more
 * listener, can call onLoadMore for further pages; the fields below are shared between request
 * callbacks, onAction and onLoadMore.
 */
public class HomeActivity2 extends BaseHeadActivity implements OnLoadMoreListener {
	/**
	 * Minimum height handed to LineViewData for the fixed-height rows of the basic profile view.
	 */
	private static final int LINE_HEIGHT = 45;
	/**
	 * Intent extra key carrying the member id; the same key forwards the id to HomeSettingActivity
	 * and MemberActListActivity.
	 */
	public static final String PARAMS_MEMBER_ID = "MEMBER_ID";
	/**
	 * Defaults to 0 when the launching intent has no member id extra; the requests then send 0 as
	 * the id.
	 */
	private long mMemberID;
	private FrameLayout mFrameLayout;
	LinearLayout mButtonLinearLayout;
	private LinearLayout mHeadLinearLayout;
	Button mFanButton;
	/**
	 * Starts as "index", the home tab's action, so tapping the home tab first counts as no change,
	 * and onLoadMore treats the list as the profile details.
	 */
	private String mCurrentTask = "index";
	/**
	 * Null until getUserInfo answers; onLoadMore checks it before rebuilding the home tab from it.
	 */
	JSONObject mDataObject;
	/**
	 * Copied from the active tab's vtype_data; every paged query adds its rows under this view
	 * type key.
	 */
	String mViewType;
	/**
	 * Paging offset sent as start: set to 0 on a tab change, which also makes onLoadMore clear the
	 * list, and replaced by the server's returned start after each page.
	 */
	int mStart;
	/**
	 * Set when the returned profile id equals the logged-in user's id; it gates the edit actions
	 * and picks the comment row layout.
	 */
	boolean isSelf = false;
	boolean isFriend = false;
	boolean isFans = false;
	boolean isBlock = false;
	MyListViewWraper mListViewWraper;

	@Override
	public Object getTitleBar() {
		return "个人主页";
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMemberID = this.getIntent().getLongExtra(PARAMS_MEMBER_ID, 0);


		// The layout must be added before buildComponent, which looks up right_layout and
		// button_layout inside it.
		this.addToContentView(R.layout.layout_home_second);
		this.buildComponent();

	}

	private void buildComponent() {
		mFrameLayout = (FrameLayout) this.findViewById(R.id.right_layout);

		mButtonLinearLayout = (LinearLayout) this.findViewById(R.id.button_layout);
		// Created empty; buildHeadUser fills it only once the profile arrives, so the header stays
		// blank until then.
		mHeadLinearLayout = new LinearLayout(this);
		mListViewWraper = new MyListViewWraper(this,
				new MyListViewData().setHeadView(mHeadLinearLayout).setLoadmoreListener(this));
		// Zero dividers, because the queries insert their own SpaceLineView rows for spacing.
		mListViewWraper.getListView().setDividerHeight(0);
		mFrameLayout.addView(mListViewWraper.getView());

		// 基础信息
		this.addUserBasicViewType();
		// 活动图片列表
		this.addActivityPhotoListViewType();
		// 行家
		this.addIndustryViewType();
		// 评价
		this.addCommentViewType();
		// The row types are registered above, before the profile request whose callback adds rows
		// of those types.
		this.queryUserDetail();
	}

	// 基础信息
	private void addUserBasicViewType() {
		// Builds a new layout on every call and never uses convertView, so rows of this type are
		// not recycled.
		mListViewWraper.addViewType("basic_view", new VTypeAdapter() {
			@Override
			public View getView(final Object bindRecord, final int position, final View convertView,
					final ViewGroup parent, final Context context, final LayoutAdapter adapter) {
				final JSONObject userInfo = (JSONObject) bindRecord;
				final LinearLayout layout = new LinearLayout(mActivity);
				layout.setOrientation(LinearLayout.VERTICAL);
				final View view = LayoutInflater.from(context).inflate(R.layout.layout_home_describe_activity, null);
				final TextView basicText = (TextView) view.findViewById(R.id.basic_text),
						selfText = (TextView) view.findViewById(R.id.self_text);
				// Each non-blank value is trimmed and followed by a full-width comma; for example
				// city "A", sex "B", age "30" gives "A，B，30岁，", and the trailing comma is cut
				// below to "A，B，30岁".
				String basic = "";
				if (userInfo.containsKey("city")) {
					basic += ("".equals(userInfo.getString("city").trim())) ? ""
							: userInfo.getString("city").trim() + "，";
				}
				if (userInfo.containsKey("sex")) {
					basic += ("".equals(userInfo.getString("sex").trim())) ? ""
							: userInfo.getString("sex").trim() + "，";
				}
				if (userInfo.containsKey("age")) {
					basic += ("".equals(userInfo.getString("age").trim())) ? ""
							: userInfo.getString("age").trim() + "岁，";
				}
				// 去掉末尾的逗号
				if (basic.length() > 0) {
					// Cuts one character, the comma that every appended piece ends with; an empty
					// string is left as it is.
					basic = basic.substring(0, basic.length() - 1);
				}
				basicText.setText(basic);
				selfText.setText(userInfo.getString("nameNotes"));

				// The action names set on these rows ("action_basic", "action_auth",
				// "activityList") match branches in onAction.
				layout.addView(new LineView(context, new LineViewData().setLabel("基本资料")
						.setLabelStyle(R.style.profile_text_black16).setAlign(1)
						.setLabelLeftPadding(DensityUtils.dp2px(mActivity, 8)).setHasSplitLine(true)
						.setMiddleLeftPadding(DensityUtils.dp2px(mActivity, 20)).addMiddle(view).setAction("action_basic")));
				// Reuses basic for the status label; a missing bindIdcardFlag reads as false and
				// shows the unverified text.
				basic = userInfo.getBooleanValue("bindIdcardFlag") ? "已认证" : "未认证";
				MyTextView authView = new MyTextView(mActivity,
						new TextViewData().setLeftIcon(R.drawable.shenfenzheng).setIconPadding(10).setText(basic));
				authView.setGravity(Gravity.CENTER_VERTICAL);
				userInfo.getBooleanValue("bindBankFlag");

				LinearLayout authLayout = new LinearLayout(mActivity);
				// With weightSum 2 and the single child weighted 1, the auth view receives only
				// half of the row's spare width.
				authLayout.setWeightSum(2f);
				authLayout.setGravity(Gravity.CENTER_VERTICAL);

				authLayout.addView(authView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT) {
					{
						weight = 1f;
					}
				});

				layout.addView(new LineView(context,
						new LineViewData().setMinHeight(LINE_HEIGHT)
								.setMiddleLeftPadding(DensityUtils.dp2px(mActivity, 20)).setLabel("实名认证")
								.setLabelLeftPadding(DensityUtils.dp2px(mActivity, 8)).setAlign(3)
								.setHasSplitLine(true).addMiddle(authLayout).setMinHeight(LINE_HEIGHT).setAction("action_auth")));

				// Missing counts read as 0; for example activityNum 3 and activityPersonNum 40
				// give "共3场，40人次".
				String activityDesC = "共" + userInfo.getIntValue("activityNum") + "场，"
						+ userInfo.getIntValue("activityPersonNum") + "人次";
				MyTextView activityView = new MyTextView(mActivity, new TextViewData().setText(activityDesC));
				layout.addView(new LineView(context,
						new LineViewData().setMinHeight(LINE_HEIGHT).setMiddleLeftPadding(DensityUtils.dp2px(mActivity, 20))
								.setLabel("Ta的活动").setLabelLeftPadding(DensityUtils.dp2px(mActivity, 8))
								.setAlign(1).setHasSplitLine(true).addMiddle(activityView)
								.setMinHeight(LINE_HEIGHT).setAction("activityList")));

				// A 10-unit spacer, then a heading row with no middle view and no action; the
				// activity rows are added as a separate record after this one.
				layout.addView(new SpaceLineView(context, new SpaceLineViewData().setHeight(10)));
				layout.addView(new LineView(context, new LineViewData().setMinHeight(LINE_HEIGHT).setLabel("最近发起")
						.setLabelLeftPadding(DensityUtils.dp2px(mActivity, 8)).setAlign(1)
						.setHasSplitLine(true).setMiddleLeftPadding(DensityUtils.dp2px(mActivity, 20))));

				return layout;
			}
		});
	}

	private void queryUserDetail() {
		JSONObject args = new JSONObject();
		args.put("memberId", mMemberID);
		this.mRequestTask.invoke("MemberAction.getUserInfo", args, true, new RequestListener() {

			@Override
			public void execute(final TaskData taskData) {
				// When the data is null nothing is built, and the page keeps an empty header and
				// list.
				mDataObject = (JSONObject) taskData.getData();
				if (mDataObject != null) {
					// getLongValue yields 0 when the id is missing; isBlock is read later when a
					// chat is requested.
					isSelf = mDataObject.getLongValue("id") == Globals.getUserId(mActivity);
					isBlock = mDataObject.getBooleanValue("blockFlag");
					buildHeadUser(mDataObject);
					addUserDetail();
				}
			}
		}, false, true);
	}

	// 个人信息
	final void buildHeadUser(final JSONObject userInfo) {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);

		View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_home_head, null);
		// 背景
		ImageView backImage = (ImageView) view.findViewById(R.id.layout_header_background);
		// 图标
		ImageView icon = (ImageView) view.findViewById(R.id.layout_header_image);
		// 名字
		TextView nameView = (TextView) view.findViewById(R.id.header_name_view);
		// 关注数量
		TextView careNumView = (TextView) view.findViewById(R.id.layout_header_care);
		// 粉丝数量
		TextView fansNumView = (TextView) view.findViewById(R.id.layout_header_fans);
		// 等级
		TextView giftView = (TextView) view.findViewById(R.id.layout_header_gift);

		ImageHelper.getInstance().loadImg(userInfo.getString("backimg"), backImage);
		ImageHelper.getInstance().loadImgR(userInfo.getString("icon"), icon);

		nameView.setText(userInfo.getString("name"));

		// Counts are read with getString so setText gets text; an int passed to TextView.setText
		// would be taken as a string resource id.
		careNumView.setText(userInfo.getString("careNum"));

		fansNumView.setText(userInfo.getString("fansNum"));

		giftView.setText(userInfo.getString("level"));

		layout.addView(view);

		// Each tab object carries a label, an action that becomes mCurrentTask and a vtype_data
		// that becomes mViewType; the home tab's vtype_data goes unused because onLoadMore
		// rebuilds that tab through addUserDetail.
		JSONArray array = new JSONArray();
		array.add(JSONObject.parseObject("{text:'主页',action:'index',vtype_data:'user_detail'}"));
		array.add(JSONObject.parseObject(
				"{text:'相册',action:'ActivityAction.loadSubjectByMember',vtype_data:'photo_list'}"));
		array.add(JSONObject.parseObject("{text:'评价',action:'MemberAction.getComments',vtype_data:'user_comment'}"));
		array.add(JSONObject.parseObject(
				"{text:'行家',action:'MemberAction.getIndustryData',vtype_data:'industry_list'}"));

		// The final branch of onAction expects event data shaped like these objects, with a
		// vtype_data key.
		layout.addView(VTypeFactory.create(mActivity, "padding_tab", array));
		this.mHeadLinearLayout.addView(layout);
	}

	/**
	 * Adds the basic record and the activities array, then passes false to afterLoad where the
	 * paged queries pass the server's hasMore flag.
	 */
	final void addUserDetail() {
		mListViewWraper.addRecord("basic_view", mDataObject);

		mListViewWraper.addRecord("activitytitle", mDataObject.getJSONArray("activities"));

		mListViewWraper.afterLoad(false);
	}

	// 活动相册
	private void addActivityPhotoListViewType() {
		mListViewWraper.addViewType("photo_list", new VTypeAdapter() {
			@Override
			public View getView(final Object bindRecord, final int position, final View convertView,
					final ViewGroup parent, final Context context, final LayoutAdapter adapter) {
				// Casts parent to ListView, so this renderer relies on the wrapper's ListView
				// being the parent it is given.
				return PhotoListHelper.buildResponseRow(context, (ListView) parent, (JSONObject) bindRecord,
						new boolean[] { true }, false, false, false, true, false);
			}
		});
	}

	// 行家
	private void addIndustryViewType() {
		mListViewWraper.addViewType("industry_list", new VTypeAdapter() {
			@Override
			public View getView(final Object bindRecord, final int position, final View convertView,
					final ViewGroup parent, final Context context, final LayoutAdapter adapter) {
				return createView((JSONObject) bindRecord);
			}

			// Builds a white row: the title takes the remaining width (width 0, weight 1) and the
			// count, shown as number plus "人", sits at its wrapped width on the right.
			private LinearLayout createView(final JSONObject industry) {
				final LinearLayout hv = new LinearLayout(mActivity);
				hv.setGravity(Gravity.CENTER_VERTICAL);
				int padding = DensityUtils.dp2px(mActivity, 10);
				// The left padding is doubled: with 10dp, the padding is 20dp left and 10dp on the
				// other sides.
				hv.setPadding(padding * 2, padding, padding, padding);
				hv.setMinimumHeight(DensityUtils.dp2px(mActivity, 60));
				hv.setOrientation(LinearLayout.HORIZONTAL);
				hv.setBackgroundColor(Color.WHITE);
				hv.addView(new MyTextView(mActivity, new TextViewData()
						.setText(industry.getString("title")).setTextStyle(R.style.profile_text_black14)),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT) {
							{
								weight = 1f;
							}
						});
				hv.addView(
						new MyTextView(mActivity,
								new TextViewData().setText(industry.getString("number") + "人")
										.setTextStyle(R.style.profile_text_black18)),
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				return hv;
			}
		});
	}

	// 评论
	private void addCommentViewType() {
		mListViewWraper.addViewType("user_comment", new VTypeAdapter() {
			@Override
			public View getView(final Object bindRecord, final int position, final View convertView,
					final ViewGroup parent, final Context context, final LayoutAdapter adapter) {
				final JSONObject record = (JSONObject) bindRecord;
				// Records are wrappers made by queryMemberComments holding the viewer's isSelf and
				// the comment under "data"; the profile owner gets newRowView rows, others get
				// response rows.
				boolean selfRecord = record.getBooleanValue("isSelf");
				if (selfRecord) {
					return PhotoListHelper.newRowView(mActivity, 0, record.getJSONObject("data"), null,
							new boolean[] { true }, false, true, true, true, false);
				} else {
					return PhotoListHelper.buildResponseRow(context, null, record.getJSONObject("data"),
							new boolean[] { true }, true, false, false, false, true);
				}
			}
		});
	}

	@Override
	public boolean onAction(final String action, final SysEvent event) {

		// Row actions carry the "action_" prefix; an unknown "action_" name does nothing here and
		// still reaches super.onAction.
		if (action.startsWith("action_")) {
			if ("action_basic".equals(action)) {
				// 个人信息
				if (this.isSelf) {
					Intent pr = new Intent(mActivity, UserSettingActivity.class);
					startActivity(pr);
				}
			} else if ("action_card".equals(action)) {
				if (this.isSelf) {
					// 行家名片设置

					Intent pr = new Intent(mActivity, UserCardSettingActivity.class);
					startActivity(pr);
				} else {
					// 查看行家名片
					if (mDataObject.getBooleanValue("friendFlag")) {
						if (mDataObject.getIntValue("linkSetting") == 2) {
							ViewHelper.startCardActivity(mActivity, mMemberID);
						}
					}
				}
			} else if ("action_auth".equals(action)) {
				// The four article branches differ only in the bundled asset page and its title.
				Intent pr = new Intent(mActivity, ArticleActivity.class);
				pr.putExtra("ACTICLE_URL", "file:///android_asset/article/realName.html");
				pr.putExtra("ACTICLE_TITLE", "实名认证");
				startActivity(pr);
			} else if ("action_org".equals(action)) {
				Intent pr = new Intent(mActivity, ArticleActivity.class);
				pr.putExtra("ACTICLE_URL", "file:///android_asset/article/master.html");
				pr.putExtra("ACTICLE_TITLE", "成长等级");
				startActivity(pr);
			} else if ("action_zan".equals(action)) {
				Intent pr = new Intent(mActivity, ArticleActivity.class);
				pr.putExtra("ACTICLE_URL", "file:///android_asset/article/sponsor.html");
				pr.putExtra("ACTICLE_TITLE", "获得赞助");
				startActivity(pr);
			} else if ("action_flower".equals(action)) {
				Intent pr = new Intent(mActivity, ArticleActivity.class);
				pr.putExtra("ACTICLE_URL", "file:///android_asset/article/flower.html");
				pr.putExtra("ACTICLE_TITLE", "收到的花");
				startActivity(pr);
			}
		} else if ("replyComment".equals(action)) {
			// Clears the bottom bar so only one reply editor is shown; the tapped comment's id
			// becomes activityReplyId in the submitted parameters.
			this.mButtonLinearLayout.removeAllViews();
			final JSONObject replyData = (JSONObject) event.getData();
			int id = replyData.getIntValue("id");
			JSONObject p = new JSONObject();
			p.put("activityReplyId", id);
			ReplyEditText editText = new ReplyEditText(mActivity, new ReplyEditTextData().setHint("请输入回复内容")
					.setParams(p).setpName("replyContent").setTask("MemberAction.activityReplyGuide"));
			editText.setOnSubmitCallBack(new OnSubmitListener() {

				@Override
				public void onSubmit(final Object obj, final Object data) {
					showMsg("提交成功");
					JSONObject record = replyData.getJSONObject("data");
					// Stores the reply text on the comment under "replay" and appends replyData as
					// a user_comment record.
					record.put("replay", TextHelper.createReplyText((JSONObject) data));
					mListViewWraper.addRecord("user_comment", replyData);
				}
			});

			this.mButtonLinearLayout.addView(editText);

		} else if ("fans".equals(action)) {

			JSONObject js = new JSONObject();
			js.put("memberId", mMemberID);
			this.mRequestTask.invoke("MemberAction.attention", js, new RequestListener() {

				@Override
				public void execute(final TaskData taskData) {
					// A message is shown only when the result is 1 and isFans is set.
					if (taskData.getIntData() == 1) {
						if (isFans) {// 说明是取消关注
							showMsg("已取消关注");
						}
					}
				}
			});
		} else if ("secret_chat".equals(action)) {
			// isBlock comes from the profile's blockFlag, so before the profile loads it is false
			// and the chat is created.
			if (isBlock) {
				showError("对方已将您加入黑名单，无法创建聊天");
			} else {
				ChatHelper.createSingleConver(mActivity, mMemberID);
			}
		} else if ("add_friend".equals(action)) {
			// On success friendFlag is set locally, so action_card can open the card without
			// fetching the profile again.
			if (!isFriend) {

				JSONObject p = new JSONObject();
				p.put("memberId", mMemberID);
				p.put("remark", "请求加为好友");

				mRequestTask.invoke("MemberAction.addFriend", p, new RequestListener() {
					@Override
					public void execute(final TaskData taskData) {
						showMsg("请求已发送");
						mDataObject.put("friendFlag", true);
					}
				});
			}
		} else if ("setting".equals(action)) {
			// The listener's openPage ignores its arguments and starts HomeSettingActivity with
			// the current member id.
			ViewHelper.openPageInLogin(this, HomeSettingActivity.class, 1, PARAMS_MEMBER_ID, mMemberID,
					new LoginListener() {
						@Override
						public void openPage(final Class<?> cls, final boolean b, final int requestCode,
								final Object... params) {
							Intent intent = new Intent(mActivity, HomeSettingActivity.class);
							intent.putExtra(PARAMS_MEMBER_ID, mMemberID);
							startActivity(intent);
						}
					});
		} else if ("activityList".equals(action)) {
			ViewHelper.openPage(this, MemberActListActivity.class, 1, PARAMS_MEMBER_ID, mMemberID);
		} else if (event.getData() instanceof JSONObject) {
			final JSONObject tabData = (JSONObject) event.getData();

			if (tabData.containsKey("vtype_data") && !action.equals(this.mCurrentTask)) {
				// mCurrentTask and mViewType must be set before onLoadMore, which dispatches on
				// them.
				this.mCurrentTask = action;

				this.mViewType = tabData.getString("vtype_data");
				mStart = 0;
				this.onLoadMore();
			}
		}
		// Every branch falls through to here, so the base class also sees each action and its
		// result is returned.
		return super.onAction(action, event);
	}

	@Override
	public void onLoadMore() {
		// An offset of 0 means a first page, so the old rows are dropped; later load-more calls
		// append to the rows kept.
		if (mStart == 0)
			mListViewWraper.clearAll();
		// Returning to the home tab rebuilds it from the cached mDataObject without a new request;
		// if the profile never loaded, the list stays empty.
		if (mCurrentTask.equals("index") && mDataObject != null) {
			// 介绍
			addUserDetail();
		} else if (mCurrentTask.equals("MemberAction.getActivityList")) {
			// 发起的活动：列表为空时先查进行中的，否则继续查已结束的
			if (this.mListViewWraper.getmAdapter().isEmpty()) {
				queryMemberActivityList();
			} else {
				queryMemberActivityEnd();
			}
		} else if (mCurrentTask.equals("MemberAction.getComments")) {
			queryMemberComments();
		} else if (mCurrentTask.equals("MemberAction.getIndustryData")) {
			queryIndustryList();
		} else if (mCurrentTask.equals("ActivityAction.loadSubjectByMember")) {
			queryMemberPhotoList();
		}
	}

	private void queryMemberActivityList() {
		JSONObject args = new JSONObject();
		args.put("memberId", mMemberID);
		args.put("queryType", 1);
		this.mRequestTask.invoke("MemberAction.getActivityList", args, true, new RequestListener() {

			@Override
			public void execute(final TaskData taskData) {
				if (taskData.getData() != null) {
					JSONArray array = (JSONArray) taskData.getData();
					int size = array.size();
					// A heading is added only when there are in-progress rows, and 8-unit spacers
					// go between rows but not after the last; for 3 rows: heading, r0, spacer, r1,
					// spacer, r2.
					if (size > 0) {
						mListViewWraper.getmAdapter().add(new SpaceLineView(mActivity,
								new SpaceLineViewData().setTxt("进行中的活动")));
					}
					JSONObject record;
					for (int i = 0; i < size; i++) {
						record = array.getJSONObject(i);
						mListViewWraper.addRecord(mViewType, record);
						if (i != size - 1) {
							mListViewWraper.getmAdapter().add(new SpaceLineView(mActivity,
									new SpaceLineViewData().setHeight(8)));
						}
					}

					// Chains straight into the ended list, which uses the same mStart and makes
					// the afterLoad call for both.
					queryMemberActivityEnd();
				}
			}
		}, false, true);
	}

	final void queryMemberActivityEnd() {
		JSONObject param = new JSONObject();
		param.put("memberId", mMemberID);
		param.put("start", mStart);
		mRequestTask.invoke("MemberAction.getActivityListForEnd", param, true, new RequestListener() {
			@Override
			public void execute(final TaskData taskData) {
				if (taskData.getData() != null) {
					JSONObject result = (JSONObject) taskData.getData();
					JSONArray array = result.getJSONArray("data");
					// mStart is replaced before the rows are added, so the next onLoadMore asks
					// for the page after this one.
					mStart = result.getIntValue("start");
					boolean hasMore = result.getBooleanValue("hasMore");
					int size = array.size();
					if (size > 0) {
						mListViewWraper.getmAdapter().add(new SpaceLineView(mActivity,
								new SpaceLineViewData().setTxt("已结束的活动")));
					}
					JSONObject record;
					for (int i = 0; i < size; i++) {
						record = array.getJSONObject(i);
						mListViewWraper.addRecord(mViewType, record);
						// Unlike the in-progress list, a spacer follows every ended row, the last
						// one included.
						mListViewWraper.getmAdapter().add(new SpaceLineView(mActivity,
								new SpaceLineViewData().setHeight(8)));
					}
					mListViewWraper.afterLoad(hasMore);
				}
			}
		}, false, false);
	}

	private void queryMemberComments() {
		JSONObject param = new JSONObject();
		param.put("memberId", mMemberID);
		param.put("start", mStart);
		this.mRequestTask.invoke("MemberAction.getComments", param, true, new RequestListener() {

			@Override
			public void execute(final TaskData taskData) {
				if (taskData.getData() != null) {
					JSONObject result = (JSONObject) taskData.getData();
					mStart = result.getIntValue("start");
					boolean hasMore = result.getBooleanValue("hasMore");
					JSONArray array = result.getJSONArray("data");
					int size = array.size();
					if (size > 0) {
						String total = result.getString("total");
						String goodRate = result.getString("goodReplyRate") + "%";
						// A summary row built by joining strings into JSON is added for each page
						// that returns rows; for example total "12" and goodReplyRate "95" give
						// the labels 12 and "95%".
						mListViewWraper.getmAdapter().add("spacetwo", JSONObject
								.parseObject("{labelleft:'评价总数  " + total + "',height:30,labelright:'好评率  " + goodRate + "'}"));
					}
					JSONObject record;
					for (int i = 0; i < size; i++) {
						// Wraps each comment with the viewer's isSelf so the user_comment renderer
						// can choose the row layout.
						record = new JSONObject();
						record.put("isSelf", isSelf);
						record.put("data", array.getJSONObject(i));
						mListViewWraper.addRecord(mViewType, record);
					}
					mListViewWraper.afterLoad(hasMore);
				}
			}
		}, false, true);
	}

	private void queryIndustryList() {
		// Sends the member id itself as the argument and adds the whole returned array in one
		// call; a null result shows a network error.
		this.mRequestTask.invoke("MemberAction.getIndustryData", mMemberID, true, new RequestListener() {
			@Override
			public void execute(final TaskData taskData) {
				if (taskData.getData() != null) {
					JSONArray data = (JSONArray) taskData.getData();
					mListViewWraper.getmAdapter().addAll(mViewType, data).notifyDataSetChanged();
				} else {
					showError("请检查网络是否可用");
				}
			}
		}, false, true);
	}

	private void queryMemberPhotoList() {
		JSONObject param = new JSONObject();
		// This request names the member id "mid", where the other requests use "memberId".
		param.put("start", mStart);
		param.put("mid", mMemberID);
		this.mRequestTask.invoke("ActivityAction.loadSubjectByMember", param, true, new RequestListener() {
			@Override
			public void execute(final TaskData taskData) {
				if (taskData.getData() != null) {
					JSONObject result = (JSONObject) taskData.getData();
					mStart = result.getIntValue("start");
					mListViewWraper.getmAdapter().addAll(mViewType, result.getJSONArray("data")).notifyDataSetChanged();
					mListViewWraper.afterLoad(result.getBooleanValue("hasMore"));
				}
			}
		}, false, true);
	}

	@Override
	public Action[] getRightActions() {
		// The one right-hand action, "setting", is handled in onAction.
		return new Action[] { new Action("setting", R.drawable.img_set) };
	}
}
