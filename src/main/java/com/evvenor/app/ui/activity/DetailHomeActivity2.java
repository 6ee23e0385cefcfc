/*
 * Shows the detail screen for one activity: a header built from a server-fetched detail model sits
 * above a tabbed, paged list whose rows depend on the selected tab. onCreate makes the list
 * wrapper with topView as its header and then calls resetHead. The response to resetHead stores
 * model, rebuilds the header through resetHeadView and broadcasts "findall", which fills the
 * detail tab. Tab taps reach onAction, which switches currentTask and currentVtype and restarts
 * paging through onLoadMore. Handlers registered in registerEvent react to button and row actions,
 * and many of them read model, so they depend on a detail response having arrived first.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.main.found.FoundMapActivity;
import com.evvenor.app.ui.user.UserSettingActivity;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.SpliteLine;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

/**
 * Implements the list wrapper's paging callback (onLoadMore) and its row click callback (click).
 * Both are wired to mListView in onCreate.
 */
public class DetailHomeActivity2 extends BaseHeadActivity implements LoadMoreListView.OnLoadMoreListener, ListItemClickListener {

    /**
     * Intent extra key used to read the activity id in onCreate and to forward it to the asking,
     * sign-up, sponsor and member pages; the key string is used as written.
     */
    public final static String PARAMS_ACTIVITY_ID = "ACTIVIYT_ID";
    /**
     * Extra key under which the detail's "sort" value is passed to AskingActivity.
     */
    public final static String UPDATETYPE = "UPDATETYPE";

    /**
     * Organizer name taken from guideInfo "gname"; the quit-group confirmation text uses it when
     * it is non-empty.
     */
    String orgernizer;
    /**
     * Read from the intent in onCreate, falling back to 0 when the extra is missing. It is sent
     * with the detail, list and post requests.
     */
    Long activityId;
    /**
     * Organizer id taken from guideInfo. The sign-up and sponsor handlers compare it with the
     * current user's id to refuse the organizer.
     */
    Long orgernizerId;
    private LinearLayout topView;
    private View common_bottom_button;
    MyListViewWraper mListView;

    /**
     * Mirrors the detail's groupMemberFlag. When it is true, the "baoming" action offers to quit
     * the organizing group instead of opening sign-up.
     */
    private boolean groupFlag;
    /**
     * Whether the activity is in the user's collection. The collect click handler treats null the
     * same as false.
     */
    Boolean collect;

    boolean createFlag;
    /**
     * Holds 1, 2 or 3 for the known statuses after resetHeadView runs. It chooses the tabs, the
     * bottom buttons and whether the ask button is shown.
     */
    int stateActive;
    
    /**
     * Id of the collect record. It starts from detail "collectId", is replaced by the id returned
     * after a successful add, and is sent when removing the collect.
     */
    Long subjectId;
    /**
     * The last detail response. It stays null until the first resetHead succeeds, and while it is
     * null onLoadMore adds nothing.
     */
    JSONObject model;
    JSONArray mReplyInfos;

    /**
     * Paging offset for the current tab. A tab change sets it to 0, which also makes onLoadMore
     * clear the list. It grows by one for each received record.
     */
    int start = 0;
    boolean hasMore = true;
    /**
     * Action of the selected tab. "detail" shows the model itself; any other value is used
     * directly as the request name in onLoadMore.
     */
    private String currentTask = "detail";
    /**
     * View type under which the current tab's records are added. click and the "user" handler also
     * check it for "sortitem".
     */
    String currentVtype = "detailitem";
    
    private RelativeLayout mMybaoMingView = null;
    
    LinearLayout mAskingMsgView = null;
    EditTextWithDel mAskingMsgField = null;
    private Button mAskingMsgBtn = null;
    /**
     * Its "questionContent" value is copied into the posted reply, together with questionId as the
     * referenced question.
     */
    JSONObject recReply ;
    Long questionId ;
    
    private LinearLayout mActiveJudgeView = null;
    
    private ImageView myAsking = null;
    JSONArray mReplyDeleteJsonArray;

    @Override
    public boolean isTitleTransport() {
        return true;
    }

    /**
     * 当前登录的用户
     */
    final User user() {
        // Parses the stored user JSON again on every call, so each call reflects whatever is
        // stored at that moment.
        return JsonUtils.Json2Bo(Globals.getUserData(this), User.class);
    }

    /**
     * 点击用户：打开该用户(key对应的id)的主页
     */
    final void doUserClick(BaseActivity activity, JSONObject item, String key) {
        // fastjson getLongValue returns 0 when the key is missing, so a missing key opens the home
        // page for id 0.
        ViewHelper.startHomeActivity(activity, item.getLongValue(key));
    }

    /**
     * 用户资料
     */
    public static class User {
        private long id;
        private String realname;
        private String photo;
        private String mobile;
        private String address;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps matters. The asking row must exist before registerEvent attaches
        // its button listener, and the view types must be registered before any record is added.
        super.onCreate(savedInstanceState);

        // A single header container. resetHeadView empties and refills it on every detail response
        // instead of creating a new one.
        topView = new LinearLayout(this);
        topView.setOrientation(LinearLayout.VERTICAL);
        topView.setBackgroundColor(getResources().getColor(android.R.color.white));

        // Passing this activity as load-more listener means that reaching the end of the list
        // calls onLoadMore. topView becomes the list header.
        mListView = new MyListViewWraper(this, new MyListViewData().setHeadView(topView).setLoadmoreListener(this));
        // Registers the sponsor row type under "sortitem", which is the vtype2 of the sponsor tab.
        mListView.addViewType("sortitem", ActivityService.getSupportLineVType());
        mListView.setOnItemClickListener(this);

        this.addToContentView(mListView.getView());
        
        initAskingMsgView();        
        // Defaults to 0 when the starting intent carries no id.
        activityId = getIntent().getLongExtra(PARAMS_ACTIVITY_ID, 0L);
        initVtype();
        // Starts the asynchronous detail request. The header and the detail tab stay empty until
        // it answers.
        resetHead();
        this.registerEvent();
    }
    

    /**
     * Builds a horizontal row: a single-line text field with weight 1 fills the free width, and a
     * send button sits on its right. The row is only constructed here; removeAskingMsgView
     * detaches it from the list container.
     */
    private void initAskingMsgView(){
    	mAskingMsgView = new LinearLayout(this);
    	mAskingMsgView.setBackgroundColor(getResources().getColor(R.color.gray_cs));
    	mAskingMsgView.setOrientation(LinearLayout.HORIZONTAL);
    	
    	mAskingMsgField = new EditTextWithDel(this);
    	mAskingMsgField.setBackgroundResource(R.drawable.searchbox);
    	mAskingMsgField.setSingleLine();
    	mAskingMsgField.setTextSize(12);
		mAskingMsgField.setText("");
		mAskingMsgField.setTextColor(getResources().getColor(R.color.common_textcolor1));
		
		mAskingMsgBtn = new MyButton(this, new CommonButtonData("sendmsg", "发送"));
		mAskingMsgBtn.setBackgroundResource(R.drawable.common_button_bgyellow);    	
		
    	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	// Weight 1 with WRAP_CONTENT width lets the field take all space the button does not need.
    	param.weight = 1;
    	param.leftMargin = (DensityUtils.dp2px(this, 10));
    	param.bottomMargin = (DensityUtils.dp2px(this, 8));
    	mAskingMsgView.addView(mAskingMsgField, param);
    	
    	param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	param.leftMargin = (DensityUtils.dp2px(this, 15));
    	param.rightMargin = (DensityUtils.dp2px(this, 2));
    	param.bottomMargin = (DensityUtils.dp2px(this, 8));
    	mAskingMsgView.addView(mAskingMsgBtn, param);
    	
    }
    /**
     * Hides the soft keyboard for the field before detaching the row from the list wrapper's
     * container. Any exception is ignored, so the caller never sees a failure.
     */
    final void removeAskingMsgView(){
    	try {
			if (null != mAskingMsgView){
				InputMethodManager manager = (InputMethodManager)mAskingMsgField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(mAskingMsgField.getWindowToken(), 0);
				mListView.getmView().removeView(mAskingMsgView);
			}
		} catch (Exception e) {
		}
    }
    
    /**
     * Adds a 40dp floating ask button over the content view. resetHeadView calls this only when
     * stateActive is 1.
     */
    private void initAskinfoMsgView(){
    	myAsking = new ImageView(this);
    	myAsking.setBackgroundResource(R.drawable.common_svg_ask_button);   
    	myAsking.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try {
					// In the "askinfo" task the field text is posted as a reply. Any other task
					// opens AskingActivity for a result instead.
					if("askinfo".equals(currentTask)){
						if (mAskingMsgView == null){
							initAskingMsgView();
						}
						String askinfo = mAskingMsgField.getText().toString();
						// Empty input shows a prompt and sends nothing.
						if (TextUtils.isEmpty(askinfo)){
							showError("请输入要评论的内容");
							return;
						}
						
						// Request body: the reply text, the activity id, the question being
						// answered and that question's text from recReply.
						JSONObject _askActivity = new JSONObject();
						_askActivity.put("content", askinfo);
						_askActivity.put("activityId", activityId);
						_askActivity.put("refActivityQuestionId", questionId);
						_askActivity.put("questionContent", recReply.getString("questionContent"));
						
						mRequestTask.invoke("ActivityAction.addActivityReplyQues", _askActivity, new OnHttpResponse()
						{
							@Override
							protected void onOK(Object result, String alertMsg)
							{
								// On success the field is cleared, the keyboard hidden and the
								// detail reloaded. The posted fields, mapped to AskMsg, are
								// broadcast as "addReply".
								showMsg("添加评论成功");
								mAskingMsgField.setText("");
								InputMethodManager manager = (InputMethodManager)mAskingMsgField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								manager.hideSoftInputFromWindow(mAskingMsgField.getWindowToken(), 0);
								
								resetHead();
								
								AskMsg askMsg = JsonUtils.Json2Bo(_askActivity, AskMsg.class);
								SysEventHelper.sendAction("addReply", askMsg);
							}
							
						});
					} else {
						Intent intent = new Intent(mActivity, AskingActivity.class);
						intent.putExtra(PARAMS_ACTIVITY_ID, activityId);
						// Reads model, so if no detail has arrived yet this throws and the catch
						// below reports a failure.
						intent.putExtra(UPDATETYPE, model.getJSONObject("detailInfo").getInteger("sort"));
						// The result handler is registered under request code 1, the same code the
						// next line starts the page with, so the page's result is routed to it.
						SysEventHelper.onActivityResult(mActivity, 1, new AskingResultHandler(new AskingClickListener(DetailHomeActivity2.this)));
						startActivityForResult(intent, 1);
					}
				} catch (Exception e) {
					// Any exception in either branch ends up here as a generic failure message.
					showError("无法发布消息");
				}
			}
		}); 
    	
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 40), DensityUtils.dp2px(this, 40));
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The left margin is the screen width minus 60dp, so the 40dp button ends 20dp from the
        // right edge. For example, at 1080px width with 60dp converting to 180px, the margin is
        // 900px.
        param.leftMargin = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 60));
        // Lifts the button 90dp above the bottom, above the 50dp bottom button bar.
        param.bottomMargin = (DensityUtils.dp2px(this, 90));
        this.getContentView().addView(myAsking, param);
    }
    private void removeAskinfoMsgView(){
    	try {
			if (null != mMybaoMingView){
				mListView.getmView().removeView(mMybaoMingView);
			}
		} catch (Exception e) {
		}
    }
    
    /**
     * State 3 adds nothing. State 1 gets three buttons (message, sponsor, sign up) and state 2
     * gets two (message, sponsor). Any other value still adds a bar, built from an empty array.
     */
    private void initBottomButton(int stateActive){
    	if (stateActive == 3){
    		
    	} else {
    	    JSONArray buttons = new JSONArray();

    	    if (stateActive == 1 ) {
    	        // The action strings match names handled elsewhere: "sendmsg_chat" in onAction,
    	        // "zanzhu" and "baoming" in registerEvent. resid carries the drawable's integer id
    	        // inside the JSON text.
    	        buttons = JSONObject.parseArray(JSONArray.toJSONString(new JSONObject[]{
    	        		JSONObject.parseObject("{resid:'" + R.drawable.order_svg_information + "',text:' 发消息',action:'sendmsg_chat'}")
    	        		, JSONObject.parseObject("{resid:'" + R.drawable.order_svg_zanzhu + "',text:' 我要赞助',action:'zanzhu'}")
                        ,JSONObject.parseObject("{resid:'" + R.drawable.order_svg_baoming + "',text:' 我要报名',action:'baoming'}")
    	        }));
    	    }else if (stateActive == 2 ) {
    	    	buttons = JSONObject.parseArray(JSONArray.toJSONString(new JSONObject[]{
    	    		 JSONObject.parseObject("{resid:'" + R.drawable.order_svg_information + "',text:' 发消息',action:'sendmsg_chat'}")
	        		, JSONObject.parseObject("{resid:'" + R.drawable.order_svg_zanzhu + "',text:' 我要赞助',action:'zanzhu'}")
        	}));
    	    } 
    	    
            // The bar is 50dp high, full width, and pinned to the bottom of the list wrapper's
            // container.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50));
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            VTypeFactory.create(this, "common_bottom_button", buttons);
            // Only the view created on this line is kept and attached; removeBottomButton later
            // detaches it.
            this.common_bottom_button = VTypeFactory.create(this, "common_bottom_button", buttons);
            mListView.getmView().addView(common_bottom_button, param);
    	}
    }
    private void initVtype(){
    	// Detail rows get the reply flag and question rows get the ask flag. Past-activity rows
    	// use a plain adapter.
    	mListView.addViewType("detailitem", new SingleItemAdapter().setReplyFlag(true));
    	mListView.addViewType("olditem", new SingleItemAdapter());
    	mListView.addViewType("askitem", new SingleItemAdapter().setAskFlag(true));
		
    }

    private void removeBottomButton(){
    	try {
			if (null != common_bottom_button){
				mListView.getmView().removeView(common_bottom_button);
			}
		} catch (Exception e) {
		}
    }

    /**
     * Each handler is keyed by an action name. resetHead's "findall" broadcast and button or row
     * actions with these names reach them.
     */
    private void registerEvent(){
        SysEventHelper.setHandler(this, "findall", new DataHandler(){
            @Override
            public void getData(JSONObject item) {
                // Only the detail tab shows the detail record, so the broadcast is ignored while
                // another tab is selected.
                if (!"detail".equals(currentTask)) return;// 其它标签的列表不放详情
                mListView.clearAll();
                // Marks the record as the detail entry before adding it. It is the only record, so
                // afterLoad(false) ends paging.
                item.put("detailFlag", true);
                mListView.addRecord("detailitem", item);
                mListView.afterLoad(false);
            }});
        SysEventHelper.setHandler(this, "replydelete", new DataHandler(){
            @Override
            public void getData(JSONObject item) {
            	// The reply id comes from the event's "data" object. It is removed from the
            	// detailitem records and the list redrawn.
            	Long id = item.getJSONObject("data").getLong("id");
            	mListView.removeRec("detailitem", id);
            	mListView.refresh();
            }});
        
        SysEventHelper.setHandler(this, "subjectdelete", new DataHandler(){
            @Override
            public void getData(JSONObject item) {
            	// Here "data" is the id itself, cast to Long, and it is removed from the album
            	// rows.
            	Long id = (Long)item.get("data");
            	mListView.removeRec("ablumadapter", id);
            	mListView.refresh();
            }});
        
        // Builds one evaluation row from the comment in "data": the author face on the left, a
        // goto on the right, a reply view in the middle, and share, delete and reply options.
        SysEventHelper.setHandler(this, "judgehuifu", new DataHandler(){
            @Override
            public void getData(JSONObject item) {
            	final JSONObject _jsonObj = item.getJSONObject("data");
            	String content = _jsonObj.getString("content");
                // Holds the comment's "id" field. Integer.parseInt below throws when it is missing
                // or not numeric.
                String activityid = _jsonObj.getString("id");
                
                final HuifuView huifuView = new HuifuView(mActivity, new HuifuViewData().setHasDelete(true)
                		.setHeight(DensityUtils.dp2px(mActivity, 30))
                		.setActivityid(Integer.parseInt(activityid))
                		.setDelete("确定要删除此评价？")
                		.setDeleteUrl("ActivityAction.delActivityCommentHuifu")
                		.setPostUrl("ActivityAction.addActivityCommentHuifu"));
                huifuView.setManager(getSupportFragmentManager());
                huifuView.setView_type("tixingview");
                // After a successful reply, the returned rebate credit is shown beside the row.
                // The replier's name, photo and text are written onto the comment JSON, which is
                // broadcast as "addHuifu".
                huifuView.setHuifuHandler(new DataHandler(){
					@Override
					public void getData(JSONObject _data, View _view) {
						MyTextView creditView = new MyTextView(mActivity, new TextViewData().setStyle(R.style.price)
		                        .setText("+" + _data.getIntValue("rebateCredit") + "分"));
						creditView.setPadding(DensityUtils.dp2px(mActivity, 10),
		                                DensityUtils.dp2px(mActivity, 5), 0, 0);
						((LineView)_view).addRight(creditView);
						_view.refreshDrawableState();
						_jsonObj.put("hfrtype", 0);
						_jsonObj.put("hfrrealname", _data.getJSONObject("detailInfo").getString("realname"));
						_jsonObj.put("hfrhphoto", _data.getJSONObject("detailInfo").getString("photo"));
						_jsonObj.put("content", _data.getJSONObject("detailInfo").getString("content"));
						SysEventHelper.sendAction("addHuifu", _jsonObj);
						mListView.refresh();
					}
                	
                });
                // After a delete, the child at index 3 is removed from the row's layout and the
                // comment is broadcast as "deletHuifu".
                huifuView.setHuifuDeleter(new DataHandler(){
					@Override
					public void getData(JSONObject _data, View _view) {
						((LineView)_view).getRl().removeViewAt(3);
						_view.refreshDrawableState();
						SysEventHelper.sendAction("deletHuifu", _jsonObj);
						mListView.refresh();
					}
				});
                LineViewData updata = (new LineViewData().setAction("HuifuView")
                		.setHaspadding(true)
                    .addLeft(VTypeFactory.createFaceByItem(mListView.getActivity(), new JSONObject() {{
                        put("hphoto", _jsonObj.getString("hphoto"));
                        put("realname", _jsonObj.getString("rname"));
                    }}))
                    .addRight(VTypeFactory.createGotoByItem(mListView.getActivity(), _jsonObj.getString("num")))
                    .addMiddle(huifuView).setAlign(Gravity.CENTER));
                   
                // Adds further settings to the same row data. The share title is the comment text,
                // the share link comes from "img", and delete uses the comment id and the delete
                // action.
                updata.setShowShare(true)
                	.setShowDelete(true)
                	.setShowReply(true)
                	.setData(_jsonObj).setShare_title(content).setShare_link(_jsonObj.getString("img"))
                	.setDelete(Integer.parseInt(activityid))
                	.setdeleteUrl("ActivityAction.delActivityComment")
                	.setHfView(huifuView)
                	.setHaspadding(false)
                	.setAction("share");
                // Added under the "judge" type used by the evaluation tab; afterLoad(false) ends
                // paging.
                mListView.addRecord("judge", updata);
                mListView.afterLoad(false);
            }

			});

        SysEventHelper.setHandler(this, "doorganizer", new DataHandler(){
            @Override
            public void getData(JSONObject item) {
                // Opens the organizer's home page; the organizer row in the header uses this
                // action.
                ViewHelper.startHomeActivity(mActivity, orgernizerId);
            }});

        SysEventHelper.setHandler(this, "user", new DataHandler(){
            @Override
            public void getData(JSONObject item) {
                // On the sponsor tab, an already collected row asks for confirmation and then
                // removes the collect. Any other row stores its data as the tag of its first right
                // view. On other tabs the user's home page is opened from "uid".
                if ("sortitem".equals(currentVtype)){
                    final MyCollect _jsonobj = JsonUtils.Json2Bo(item, MyCollect.class);
                    final LineView current = (LineView) item.get("view");
                    item.put("topContentFlag", true);

                    if (_jsonobj.getIscollect() != null && _jsonobj.getIscollect()){
                        StaticDialog.showDialog(mActivity, "确认", "退单确认", new OnConfirmListener() {

                            @Override
                            public void onConfirm() {
                                mRequestTask.invoke("ActivityAction.delCollect",
                                        JsonUtils.Bo2Json(_jsonobj), new OnHttpResponse() {

                                    @Override
                                    protected void onOK(Object result, String alertMsg) {
                                        // After removal, the first right view gets a different
                                        // icon and the local flag is cleared.
                                        ImageView cHandler = (ImageView) current.getRights().get(0);
                                        cHandler.setImageResource(R.drawable.order_svg_zhuanfa);

                                        _jsonobj.setIscollect(false);
                                        JSONObject _json = JsonUtils.to(current.getData(), JSONObject.class);
                                        _json.put("iscollect", false);
                                    }});
                            }});
                    } else {
                        current.getRights().get(0).setTag(current.getData());
                    }
                } else {
                    doUserClick(mActivity, (JSONObject) item, "uid");
                }
            }});

        SysEventHelper.setHandler(this, "baoming", new DataHandler(){
            @Override
            public void getData(JSONObject data) {
            	Boolean flag = true;
            	// Sign-up needs realname, photo, mobile and address all non-empty. If any is
            	// empty, a dialog offers to open the settings page and nothing else happens.
            	if (TextUtils.isEmpty(user().getRealname()) || TextUtils.isEmpty(user().getPhoto()) || TextUtils.isEmpty(user().getMobile()) || TextUtils.isEmpty(user().getAddress())){
            		flag = false;
            	}
            	if (!flag){
            		StaticDialog.showDialog(DetailHomeActivity2.this, "完善资料", "完善资料才能报名喔", new OnConfirmListener() {
						@Override
						public void onConfirm() {
							ViewHelper.openPage(DetailHomeActivity2.this, UserSettingActivity.class);
						}
					});
            		return;
            	}            	
    			// The organizer is refused before the group check.
    			if(user().getId() == orgernizerId){
					showMsg("不允许组织者报名喔");
					return;
				}
            	
            	if (groupFlag == true){ //当前活动组织者
            		// The confirmation text names the organizer when orgernizer is non-empty and
            		// uses a generic phrase otherwise.
            		StaticDialog.showDialog(DetailHomeActivity2.this, "退出活动组织", TextUtils.isEmpty(orgernizer)? "本活动" : "“" + orgernizer + "”" + "活动组织者身份确认退出?", new OnConfirmListener() {

						@Override
						public void onConfirm() {
							mRequestTask.invoke("ActivityAction.quitActivityGroup", activityId, new OnHttpResponse() {

								@Override
								protected void onOK(Object result, String alertMsg) {
									showMsg("退出活动组织成功");
									// Clears the flag so the next "baoming" opens sign-up, then
									// reloads the detail.
									groupFlag = false;

									resetHead();
            					}
            				});
						}
					});
            		
            	}else{
            		// 隐藏软键盘
            		if (((InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive() && mActivity.getCurrentFocus() != null) {
            			((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
            			.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

            		}
            		Intent intent = new Intent(mActivity, BaoMingActivity.class);
                    intent.putExtra(PARAMS_ACTIVITY_ID, activityId);
            		// Tells the sign-up page whether the user has already joined, taken from
            		// memberInfo "joinActivity"; this needs model to be loaded.
            		intent.putExtra("memberFlag", model.getJSONObject("memberInfo").getBooleanValue("joinActivity"));
                    mActivity.startActivity(intent);                    
            	}
            }});
        
        SysEventHelper.setHandler(this, "zanzhu", new DataHandler(){
            @Override
            public void getData(JSONObject data) {
    			// Sponsoring uses the same organizer check and message as sign-up.
    			if(user().getId() == orgernizerId){
					showMsg("不允许组织者报名喔");
					return;
				}

            	// 隐藏软键盘
        		if (((InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive() && mActivity.getCurrentFocus() != null) {
        			((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
        			.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
        					InputMethodManager.HIDE_NOT_ALWAYS);
        		}

                Intent intent = new Intent(mActivity, ZanZhuActivity.class);
                // Passes the whole detail object as a JSON string, together with the activity id.
                intent.putExtra("data", model.getJSONObject("detailInfo").toJSONString());
                intent.putExtra(PARAMS_ACTIVITY_ID, activityId);
                mActivity.startActivity(intent);
            
            }});
        
        // Same logic as the floating ask button's listener: post a reply in the "askinfo" task,
        // otherwise open AskingActivity for result code 1.
        mAskingMsgBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if("askinfo".equals(currentTask)){
					if (mAskingMsgView == null){
						initAskingMsgView();
					}
					String askinfo = mAskingMsgField.getText().toString();
					if (TextUtils.isEmpty(askinfo)){
						showError("请输入要评论的内容");
						return;
					}
					
					JSONObject _askActivity = new JSONObject();
					_askActivity.put("content", askinfo);
                    _askActivity.put("activityId", activityId);
                    _askActivity.put("refActivityQuestionId", questionId);
                    _askActivity.put("questionContent", recReply.getString("questionContent"));
                    
                    mRequestTask.invoke("ActivityAction.addActivityReplyQues", _askActivity, new OnHttpResponse()
					{
						@Override
						protected void onOK(Object result, String alertMsg)
						{
							showMsg("添加评论成功!");
							mAskingMsgField.setText("");
							InputMethodManager manager = (InputMethodManager)mAskingMsgField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							manager.hideSoftInputFromWindow(mAskingMsgField.getWindowToken(), 0);
							
                            resetHead();
                            
                            AskMsg askMsg = JsonUtils.Json2Bo(_askActivity, AskMsg.class);
                            SysEventHelper.sendAction("addReply", askMsg);
						}
						
					});
				} else {
					Intent intent = new Intent(mActivity, AskingActivity.class);
					intent.putExtra(PARAMS_ACTIVITY_ID, activityId);
					intent.putExtra(UPDATETYPE, model.getJSONObject("detailInfo").getInteger("sort"));
					SysEventHelper.onActivityResult(mActivity, 1, new AskingResultHandler(new AskingClickListener(DetailHomeActivity2.this)));
					startActivityForResult(intent, 1);
				}
			}
		});
    }
    
   
    /**
     * Fetches the detail without a progress indicator. model must be stored before resetHeadView
     * and the "findall" broadcast, because both of them and later handlers read it.
     */
    public void resetHead() {
        mRequestTask.invoke("ActivityAction.findActivityDetail", activityId,
                new OnHttpResponse() {
                    @Override
                    protected void onOK(Object myActivity, String alertMsg) {
                        // The response's message string becomes the screen title.
                        DetailHomeActivity2.this.setTitle(alertMsg);
                        model = (JSONObject) myActivity;
                        DetailHomeActivity2.this.resetHeadView(model);

                        SysEventHelper.sendAction("findall", model);
                    }
                }, new InvokeConfig().setShowProcessFlag(false));
    }
    
    @Override
    public void click(DataItem data, AdapterView<?> parent, View view, int pos, long id) {
        if (currentVtype.equals("sortitem")){
            JSONObject _itemjson = (JSONObject) data.getData();
            ActivityService.openSupportDetail(this, _itemjson.getIntValue("type"), _itemjson.getLongValue("id"));
        }
    }
    
    /**
     * Clears and rebuilds the header top to bottom: summary and actions, recruitment line, time,
     * address, optional phone, organizer, signed-up avatars and the tab bar. It then adjusts the
     * ask button, input row and bottom bar for stateActive.
     */
    final void resetHeadView(JSONObject item){
        topView.removeAllViews();
        View view = getLayoutInflater()
                .inflate(R.layout.activity_layout_gaishu, null);

        JSONObject detail = item.getJSONObject("detailInfo");
        // Status 0 is treated as 1, so 0→1, 2→2, 3→3. Any other value, for example 5, stays 5,
        // matches no tab case and gets an empty tab bar.
        stateActive = detail.getIntValue("status") == 0 ? 1 : detail.getIntValue("status");

        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                    // Tapping the summary shows the activity icon at the p360x240 size.
                    ViewHelper.doPicShow(mActivity, detail.getString("icon"), "p360x240");
            }});

        view.findViewById(R.id.shaing).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    // The share popup gets the title, the icon at two sizes and the activity id.
                    new SharePopwindow(DetailHomeActivity2.this, mActivity, getContentView()).setmContent(detail.getString("title"))
                    .setmImageUrl(FileHelper.getImageUrl(detail.getString("icon"), "p360x240", mActivity))
                    .setmTextUrl(FileHelper.getImageUrl(detail.getString("icon"), "p805x536", mActivity))
                    .setValue("activity", "id", activityId)
                    .showAtLocation(DetailHomeActivity2.this.getContentView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        });

        createFlag = detail.getBooleanValue("creatorFlag");
        groupFlag = detail.getBooleanValue("groupMemberFlag");
        // An ended activity shows the completion mark in the header.
        if (detail.getBooleanValue("endFlag")){
            ((TextView)view.findViewById(R.id.iscomplete)).setVisibility(View.VISIBLE);
        }

        ImageView rimage = (ImageView)view.findViewById(R.id.reportImage);
        ImageHelper.getInstance().loadImg(FileHelper.getImageUrl(detail.getString("icon"), "p360x240", this), rimage);

        ImageView c = (ImageView) view.findViewById(R.id.collect);
        collect = detail.getBooleanValue("collect");
        subjectId = detail.getLong("collectId");
        // The icon follows the server's collect flag each time the header is rebuilt.
        if (collect){
            c.setImageResource(R.drawable.svg_collect);
        } else {
            c.setImageResource(R.drawable.svg_collect_1);
        }

        c.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                SubjectCollectData submy = new SubjectCollectData();
                // The add request uses the detail's id (read as int, then widened to long) and its
                // type.
                submy.setId((long)detail.getIntValue("id"))
                    .setSrefId(detail.getIntValue("type"));

                // Null or false adds a collect. Otherwise the collect record is deleted by
                // subjectId, not by the activity id.
                if (collect == null || collect == false){
                    mRequestTask.invoke("ActivityAction.addCollect",
                            JsonUtils.Bo2Json(submy), new OnHttpResponse() {

                        @Override
                        protected void onOK(Object result, String alertMsg) {
                            showMsg("收藏成功");
                            collect = true;
                            ((ImageView) v).setImageResource(R.drawable.svg_collect);
                            
                            SubjectCollectData _jsondata = new SubjectCollectData();
                            _jsondata.setId((long)detail.getIntValue("id"))
                            	.setSrefId(detail.getIntValue("type"));
                            // Keeps the new collect record id so a later removal targets that
                            // record.
                            subjectId = JsonUtils.jsonReturnId(result).getLongValue("id");
                            SysEventHelper.sendAction("addSubCollect", _jsondata);
                        }});
                } else {
                    // setId replaces the activity id with subjectId before the body is serialized.
                    mRequestTask.invoke("ActivityAction.delCollect", JsonUtils.Bo2Json(submy.setId(subjectId)), new OnHttpResponse() {

                            @Override
                            protected void onOK(Object result, String alertMsg) {
                                showMsg("取消收藏成功");
                                collect = false;
                                ((ImageView) v).setImageResource(R.drawable.svg_collect_1);
                                
                                SubjectCollectData _jsondata = new SubjectCollectData();
                                _jsondata.setId((long)detail.getIntValue("id"))
                                	.setSrefId(detail.getIntValue("type"));
                                SysEventHelper.sendAction("deletSubCollect", _jsondata);
                            }});
                }
            }});

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView title = (TextView)view.findViewById(R.id.reportTitle);
        title.setText(detail.getString("title"));
        topView.addView(view, fullParams);

        // A single line showing recruitment count and fee, cut with an ellipsis at the end when
        // too long.
        MyTextView config = new MyTextView(this, new TextViewData()
        .setText("  招募人数:" + detail.getString("personNum") + "   报名费: " + detail.getString("price")).setStyle(2131361840));
        config.setLines(1);
        config.setEllipsize(TextUtils.TruncateAt.END);

        config.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        config.setTextSize(15);
        topView.addView(new LineView(this, new LineViewData().addMiddle(config)
                .setHasSplitLine(true).setAlign(Gravity.CENTER_HORIZONTAL)));

        // Rows use a 15dp left margin. Dividers use 40dp so they start past the row icon, under
        // the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(this, 15);
        LinearLayout.LayoutParams cparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cparams.leftMargin = DensityUtils.dp2px(this, 40);

        MyTextView time = new MyTextView(this, new TextViewData().setText(detail.getString("time"))
                .setStyle(R.style.normal_blue_normal));
        time.setPadding(DensityUtils.dp2px(this, 6), 0, 0, 0);
        topView.addView(new LineView(this, new LineViewData().addMiddle(R.drawable.order_svg_time)
                .addMiddle(time).setAlign(Gravity.CENTER_HORIZONTAL)
                .setHaspadding(false)), params);
        topView.addView(new SpliteLine(this, 0), cparams);

        MyTextView address = new MyTextView(this, new TextViewData().setText(detail.getString("address"))
                .setStyle(R.style.normal_blue_normal));
        address.setPadding(DensityUtils.dp2px(this, 6), 0, 0, 0);
        // The "doaddr" action makes onAction open the map page for this address.
        topView.addView(new LineView(this, new LineViewData().setAction("doaddr")
                .addMiddle(R.drawable.order_svg_positon)
                .addMiddle(address).setAlign(Gravity.CENTER_HORIZONTAL)
                .setHaspadding(false)), params);
        topView.addView(new SpliteLine(this, 0), cparams);
        String mobile = detail.getString("telphone");
        // The phone row is added only when the number is non-blank; its "domobile" action opens
        // the dialer.
        if (mobile != null && !mobile.trim().equals("")){
        MyTextView telphone = new MyTextView(this, new TextViewData().setText(detail.getString("telphone"))
                .setStyle(R.style.normal_blue_normal));
        telphone.setPadding(DensityUtils.dp2px(this, 6), 0, 0, 0);
        topView.addView(new LineView(this, new LineViewData()
                .setAction("domobile")
                .addMiddle(R.drawable.order_svg_phone)
                .addMiddle(telphone).setAlign(Gravity.CENTER_HORIZONTAL)
                .setHaspadding(false)), params);
        }

        JSONObject guideInfo = item.getJSONObject("guideInfo");
        // getLongValue yields 0 when guideInfo has no id.
        orgernizerId = guideInfo.getLongValue("id");
        topView.addView(new SpaceLineView(this, new SpaceLineViewData().setHeight(8)));
        view = getLayoutInflater().inflate(R.layout.activity_layout_model_orgernizer_head, null);

        ImageView image = (ImageView)view.findViewById(R.id.orgernizepic);
        ImageHelper.getInstance().loadImgR(guideInfo.getString("icon"), image);
        orgernizer = guideInfo.getString("gname");
        ((TextView)view.findViewById(R.id.orgernizer)).setText(orgernizer);

        ((TextView)view.findViewById(R.id.activity_num)).setText(guideInfo.getString("sucNum"));

        ((TextView)view.findViewById(R.id.register_num)).setText(guideInfo.getString("perNum"));

        // The organizer row's "doorganizer" action opens the organizer's home page.
        topView.addView(new LineView(this, new LineViewData().addMiddle(view).setHaspadding(false).setAction("doorganizer").setAlign(Gravity.LEFT)), fullParams);
        topView.addView(new SpaceLineView(this, new SpaceLineViewData().setHeight(8)));
        // From here on, item refers to reportInfo.
        item = item.getJSONObject("reportInfo");

        RelativeLayout pRel = new RelativeLayout(this);
        MyTextView vTitle = new MyTextView(this, new TextViewData().setText("已报名").setStyle(R.style.pub_title));
        vTitle.setPadding(DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 7), 0, 0);
        pRel.addView(vTitle);

        MyTextView memberNumber = new MyTextView(this, new TextViewData().setText("(" + item.getString("reportNum") + ")").setStyle(R.style.subtitle));
        memberNumber.setPadding(DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 7), 0, 0);
        RelativeLayout.LayoutParams pnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Offsets the count 55dp so it follows the title on the same line.
        pnParams.leftMargin = DensityUtils.dp2px(this, 55);
        pRel.addView(memberNumber, pnParams);
        // The "activityMember" action opens the member list page.
        topView.addView(new LineView(this, new LineViewData().addMiddle(pRel).setHaspadding(false).setAction("activityMember").setAlign(Gravity.LEFT)), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 45)));
        topView.addView(new SpliteLine(this, 0), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        
        // 最多显示的报名头像数
        final int len = 8;
        ll.setPadding(DensityUtils.dp2px(this, 12), 0, DensityUtils.dp2px(this, 12), 0);
        ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        
        JSONArray mjson = item.getJSONArray("items");

        // Shows at most len avatars: 12 sign-ups show 8, 5 show 5, and an empty list shows none.
        int max = mjson.size();
        if (mjson.size() >= len){
            max = len;
        }

        for (int _index = 0; _index < max; _index++){
            // Each element is reparsed from its string form, so its is a JSONObject whatever the
            // element type. Each click listener captures its own copy.
            JSONObject its = JSONObject.parseObject(mjson.get(_index).toString());
            final ImageView iv = new ImageView(ll.getContext());
            iv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Tapping an avatar opens that user's detail by "uid".
                    ViewHelper.doUserDetail(mActivity, its.getLongValue("uid"));
                }
            });

            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(ll.getContext(), 35), DensityUtils.dp2px(ll.getContext(), 35));
            lParams.leftMargin = DensityUtils.dp2px(ll.getContext(), 3);
            iv.setLayoutParams(lParams);
            ImageHelper.getInstance().loadImgR(its.getString("icon"), iv);
            ll.addView(iv);
        }

        topView.addView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50)));
        
        topView.addView(new SpaceLineView(this, new SpaceLineViewData().setHeight(8)));

        // Every state starts with the detail tab and ends with sponsors. State 1 adds questions
        // and past activities, state 2 adds album and past activities, and state 3 adds album and
        // evaluations. Each tab carries the request name as action and the row type as vtype2.
        JSONArray tabs = new JSONArray();
        switch (stateActive) {
        case 1:
            tabs = JSONArray.parseArray(JSONArray.toJSONString(new JSONObject[]{
                    JSONObject.parseObject("{text:'活动详情',action:'detail', vtype2:'detailitem'}")
                    , JSONObject.parseObject("{text:'报名咨询',action:'ActivityAction.findActivityQuestion', vtype2:'askitem'}")
                    , JSONObject.parseObject("{text:'往期活动',action:'ActivityAction.findActivityOther', vtype2:'olditem'}")
                    , JSONObject.parseObject("{text:'赞助列表',action:'ActivitySponsorAction.findSponsorListByActivityId', vtype2:'sortitem'}")
            }));
            break;
            case 2:
                tabs = JSONArray.parseArray(JSONArray.toJSONString(new JSONObject[]{
                        JSONObject.parseObject("{text:'活动详情',action:'detail', vtype2:'detailitem'}")
                        , JSONObject.parseObject("{text:'活动相册',action:'ActivityAction.findActivitySubject', vtype2:'ablumadapter'}")
                        , JSONObject.parseObject("{text:'往期活动',action:'ActivityAction.findActivityOther', vtype2:'olditem'}")
                        , JSONObject.parseObject("{text:'赞助列表',action:'ActivitySponsorAction.findSponsorListByActivityId', vtype2:'sortitem'}")
                }));
                break;
            case 3:
                tabs = JSONArray.parseArray(JSONArray.toJSONString(new JSONObject[]{
                        JSONObject.parseObject("{text:'活动详情',action:'detail', vtype2:'detailitem'}")
                        , JSONObject.parseObject("{text:'活动相册',action:'ActivityAction.findActivitySubject', vtype2:'ablumadapter'}")
                        , JSONObject.parseObject("{text:'活动评价',action:'ActivityAction.getComments', vtype2:'judge'}")
                        , JSONObject.parseObject("{text:'赞助列表',action:'ActivitySponsorAction.findSponsorListByActivityId', vtype2:'sortitem'}")
                }));
                break;
        }

        // onAction recognizes tab events by the vtype2 key these entries carry.
        topView.addView(VTypeFactory.create(this, "avg_tab", tabs), fullParams);
        
        if(stateActive == 1){
        	// The floating ask button is added only while the activity is in state 1.
        	initAskinfoMsgView();
        }
        
        initBottomButton(stateActive);
        
        if (stateActive == 3) {
            ((TextView)findViewById(R.id.iscomplete)).setVisibility(View.VISIBLE);
            removeBottomButton();
        }
        // States 2 and 3 detach the asking input and the extra view.
        if (stateActive == 2 || stateActive == 3 ) {
        	removeAskingMsgView();
        	removeAskinfoMsgView();
        }
    }

  @Override
    public boolean onAction(String action, SysEvent event){
        // Only tab events carry vtype2. Selecting the tab that is already current does nothing.
        if (event.getData() instanceof JSONObject){
            JSONObject tmp = (JSONObject) event.getData();
            if (tmp.containsKey("vtype2") ){
                if (!action.equals(currentTask)){
                    currentTask = action;
                    
                    if (!currentTask.equals("ActivityAction.findActivityQuestion")){
                    	// Leaving the question tab detaches the asking input.
                    	removeAskingMsgView();                  
                    }
                    currentVtype = tmp.getString("vtype2");
                    // A zero offset makes onLoadMore clear the list and fetch from the first
                    // record.
                    start = 0;
                    this.onLoadMore();
                }
            }
        }
        // Builds a one-entry list in the shape the map page reads, marked as a single address with
        // "MAP_ADDR".
        if (action.equals("doaddr")){
            Intent _intent = new Intent(mActivity, FoundMapActivity.class);
            JSONArray _list = new JSONArray();
            JSONObject dJson = new JSONObject();
            JSONObject detail = model.getJSONObject("detailInfo");
            JSONObject guideInfo = model.getJSONObject("guideInfo");
            JSONObject reportInfo = model.getJSONObject("reportInfo");
            dJson.put("address", detail.getString("address"));//详细地址
            dJson.put("distance", detail.getString("distance"));//距离
            dJson.put("gicon", detail.getString("icon"));
            dJson.put("gname", guideInfo.getString("gname"));//建立者
            dJson.put("icon", detail.getString("icon"));
            dJson.put("id", activityId);
            dJson.put("inGroupFlag", guideInfo.getBooleanValue("groupMemberFlag"));
            dJson.put("lat", detail.getDoubleValue("lat"));//纬度
            dJson.put("lon", detail.getDoubleValue("lon"));//经度
            dJson.put("rpnum", reportInfo.getIntValue("reportNum"));//人数
            dJson.put("startTime", detail.getString("time"));
            dJson.put("title", detail.getString("title"));
            dJson.put("action", "MAP_ADDR");   //单独传一个地址过去
            _list.add(dJson);

            // Checks the raw strings because getDoubleValue above yields 0 for missing
            // coordinates. Without coordinates an error is shown and no map is opened.
            if (detail.getString("lat") == null || detail.getString("lon") == null){
                showError("没有获取到经纬度!");
            } else {
                _intent.putExtra("data", _list.toJSONString());
                startActivity(_intent);
            }
        } else if (action.equals("domobile")){
            Uri uri = Uri.parse("tel:" + this.model.getJSONObject("detailInfo").getString("telphone"));
            // ACTION_DIAL only fills the dialer with the number; the user still places the call.
            Intent mIntent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(mIntent);
        } else if (action.equals("activityMember")){
            ViewHelper.openPage(this, MemberLstPubActivity.class, 1, PARAMS_ACTIVITY_ID, activityId);
        }
		// Finds or creates a private conversation with the organizer, then opens chat with the
		// result. This is a separate if, so it runs in addition to the chain above.
		if ("sendmsg_chat".equals(action)) {
				JSONObject param = new JSONObject();
				param.put("toMid", model.getJSONObject("guideInfo").getLongValue("id"));
				param.put("activityId", activityId);
				mRequestTask.invoke("ConvAction.findOrCreateActivityPriConv", param, new OnHttpResponse() {
					@Override
					protected void onOK(Object result, String alertMsg) {
						DetailHomeActivity2.this.showMsg(alertMsg);
						ChatHelper.extraChatData(DetailHomeActivity2.this, result);
					}
				}, new InvokeConfig().setShowProcessFlag(false));

		}
		// Every action, handled here or not, also goes to the base class.
		return super.onAction(action, event);
    }

    @Override
    public void onLoadMore() {
        // A zero offset means a new tab or a restart, so old rows are cleared first.
        if (start == 0){
            mListView.clearAll();
        }
        // The detail tab shows the model plus a blank background row unless the activity is in
        // state 3. It has no further pages.
        if (currentTask.equals("detail") && model != null){
            mListView.addRecord("detailitem", model);
            if (stateActive != 3){
            	mListView.addRecord("blankbg", null); 
            }	
            mListView.afterLoad(false);
        } else if (model != null) {
            final JSONObject param = new JSONObject();
            param.put("activityId", activityId);
            param.put("start", start);
            mRequestTask.invoke(currentTask, param, new OnHttpResponse(){

              	@Override
                protected void onOK(Object result, String alertMsg) {
                    JSONArray list = JsonUtils.jsonReturnList(result);
                    
                    if (list != null) {
						for(int i=0;i < list.size();i++){ 
							Object obj = list.get(i);
							// The offset counts received records. For example, a first page of 10
							// makes the next request start at 10.
							start++;
							mListView.addRecord(currentVtype, obj);
						}
					}

                    // A null or empty page ends paging. A page with any records lets the list ask
                    // for more.
                    if(list == null){
                        hasMore = false;
                    } else {
                        hasMore = list.size() > 0;
                    }

                    mListView.afterLoad(hasMore);
                }}, new InvokeConfig().setShowProcessFlag(false));
        } else {
            // Without a loaded model nothing is requested, and paging is ended.
            mListView.afterLoad(false);
        }
    }	
}
