/*
 * Shows one conversation as a chat screen: it loads stored messages in pages from MsgDao, turns
 * each Msgs record into a ChatItem view type by its msgtype code, and sends text, voice, image,
 * location and business-card messages through a SendMsgAgent. Sent messages come back through
 * DefaultSendMsgAgent, and incoming ones through the onAction event; both append to mChatAdapter
 * via addNewMessage. mRoom, mChatAdapter and mSendMsgAgent are shared by all of these paths.
 * fetchConByConId builds the agent and adapter. Only after initChatMsg has found the cached
 * AVIMConversation does the agent get it, and only then does onAction accept incoming messages.
 */
package com.evvenor.app.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage.AVIMMessageIOType;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.chat.adapter.ChatAdapter;
import com.evvenor.app.ui.chat.adapter.type.ActChatItem;
import com.evvenor.app.ui.chat.adapter.type.ActivityRefererChatItem;
import com.evvenor.app.ui.chat.adapter.type.AudioChatItem;
import com.evvenor.app.ui.chat.adapter.type.BusinessCardChatItem;
import com.evvenor.app.ui.chat.adapter.type.ChatItem;
import com.evvenor.app.ui.chat.adapter.type.DateChatItem;
import com.evvenor.app.ui.chat.adapter.type.FlowerChatItem;
import com.evvenor.app.ui.chat.adapter.type.FriendShareChatItem;
import com.evvenor.app.ui.chat.adapter.type.ImageChatItem;
import com.evvenor.app.ui.chat.adapter.type.LineChatItem;
import com.evvenor.app.ui.chat.adapter.type.LocationChatItem;
import com.evvenor.app.ui.chat.adapter.type.NoticeChatItem;
import com.evvenor.app.ui.chat.adapter.type.RedBagChatItem;
import com.evvenor.app.ui.chat.adapter.type.RegisterSuccessChatItem;
import com.evvenor.app.ui.chat.adapter.type.SponsorChatItem;
import com.evvenor.app.ui.chat.adapter.type.TextChatItem;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.dao.MsgDao;
import com.evvenor.app.ui.chat.face.FaceRelativeLayout;
import com.evvenor.app.ui.chat.flake.FlakeView;
import com.evvenor.app.ui.chat.model.Busicard;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.ui.chat.msg.CacheManager;
import com.evvenor.app.ui.chat.msg.ConverManager;
import com.evvenor.app.ui.chat.msg.SendMsgAgent;
import com.evvenor.app.ui.chat.msg.SendMsgAgent.SendCallback;
import com.evvenor.app.ui.pic.PictureActivity;
import com.evvenor.app.ui.view.RecordButton;
import com.evvenor.app.ui.view.RecordButton.RecordEventListener;
import com.evvenor.app.ui.view.list.PullListView;
import com.evvenor.app.ui.view.list.PullListView.OnPullDownListener;
import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.SDCardUtils;
import com.evvenor.app.utils.TimeHelper;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.CallbackHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.map.GetAddressActivity;
import com.evvenor.app.utils.view.ViewHelper;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation silences lint for API 19 calls such as ACTION_OPEN_DOCUMENT and
 * takePersistableUriPermission, which are reached only through the SDK_INT branch in
 * selectPicFormGallery and its request code 3.
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseHeadActivity implements View.OnClickListener {

	/**
	 * Extra key for the Rooms object that onCreate reads; onCreate dereferences it without a null
	 * check, so the extra must be present.
	 */
	public static final String PARAMS_CONVER = "CONVER_";
	/**
	 * Extra key for the timestamp a page query starts from; a missing extra reads as -1, which
	 * means the query runs without a timestamp.
	 */
	public static final String PARAMS_MSG_TIMESTAMP = "MSG_TIMESTAMP";
	/**
	 * Event id for an incoming message; onAction casts the event data to Msgs.
	 */
	public final static String EVENT_ACTION_TYPE = "IMClient_onMessage";
	/**
	 * Event id that runs another page query from mReadTimestamp, adding to whatever the adapter
	 * already holds.
	 */
	public final static String EVENT_ACTION_REFRESH = "action_refresh";

	/**
	 * Replaced in onResume by a fresh copy from ConvDao when one is found.
	 */
	Rooms mRoom;

	/**
	 * A query asks for PAGE_SIZE + 1 rows; the extra row only signals that another page exists and
	 * is never shown.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Codes 1 and 3 both go to importPic, and code 2 sends the camera file; codes 4 to 6 are
	 * passed to ViewHelper.openPage together with result handlers.
	 */
	private static final int GALLERY_REQUEST = 1;
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	private static final int REQUEST_CODE_PICK_IMAGE = 3;
	public static final int REQUEST_CODE_SINGLE_CHAT_SETTINGS = 4;
	public static final int REQUEST_CODE_MUTIL_CHAT_SETTINGS = 5;
	public static final int REQUEST_CODE_SHARE_CARD = 6;
	/**
	 * Set by QueryMsgDataTask; a pull-down only starts a new query while this is true.
	 */
	boolean mHasNextPage;

	/**
	 * Tapping it scrolls the list to position 0 and hides it.
	 */
	TextView mUnReadTextView;
	PullListView mChatListView;
	private ImageView mVoiceImageView;
	private EditText mContentEditText;
	Button mTextButton;
	private ImageView mInputImageView;
	ImageView mAddImageView;
	private View mAddOtherView;

	private LinearLayout mInputLinearLayout;

	private RecordButton mRecordButton;
	// 底部扩展
	private ImageView mEmojiImageView;
	// 软键盘
	private InputMethodManager mInputMethodManager;

	ChatAdapter mChatAdapter;
	// 消息结构
	AVIMConversation mAvimConversation;

	PopupWindow mAnimPopupWindow;

	/**
	 * Holds the PARAMS_MSG_TIMESTAMP extra, -1 when absent; used by the first load and by
	 * EVENT_ACTION_REFRESH.
	 */
	private long mReadTimestamp;

	// 发送消息客户端
	SendMsgAgent mSendMsgAgent;

	/**
	 * The audio item last tapped; it is paused on the next item tap, in onPause and in onDestroy.
	 */
	ChatItem mCurrentChatItem;
	/**
	 * Camera output file; a new value is taken from SDCardUtils.getTempPath after each capture
	 * that is sent.
	 */
	private String mCameraLocalImagePath = SDCardUtils.getTempPath();

	FlakeView mFlakeView;

	/**
	 * Given to mSendMsgAgent in fetchConByConId, so every send result flows back into this
	 * activity.
	 */
	SendCallback mDefaultSendMsgCallBack = new DefaultSendMsgAgent();

	/*
	 * 表情
	 */
	FaceRelativeLayout mFaceRelativeLayout;

	/**
	 * Builds the title before super.onCreate: a title longer than 5 characters keeps its first 5,
	 * so "Weekend Hiking" becomes "Weeke...", and a type 2 room appends its total, giving
	 * "Weeke...(8)".
	 */
	protected void onCreate(Bundle bundle) {
		mRoom = (Rooms) getIntent().getSerializableExtra(PARAMS_CONVER);

		String name = mRoom.getTitle();
		if (!TextUtils.isEmpty(name) && name.length() > 5) {
			name = name.substring(0, 5) + "...";
		}

		if (mRoom.getType() == 2) {
			name += "(" + mRoom.getTotal() + ")";
		}
		setTitleBar(name);

		// Marks the message page as open; onPause clears the flag and onResume sets it again.
		LencloudMsgHelper.setInMsgPage(true);
		super.onCreate(bundle);

		// The layout must be added before buildComponent, which looks up every view by id.
		addToContentView(R.layout.act_chatting_layout);
		buildComponent();
	}

	private void buildComponent() {
		mReadTimestamp = getIntent().getLongExtra(PARAMS_MSG_TIMESTAMP, -1);

		mChatListView = (PullListView) findViewById(R.id.chatlist);
		mChatListView.setDivider(null);
		mChatListView.setRefreshTime(TimeHelper.getCurrDate());

		// Calling execute() with no arguments makes doInBackground take the branch without a
		// timestamp; when no further page was seen, only the refresh spinner is closed.
		mChatListView.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onPullDownRefresh() {
				if (mHasNextPage) {
					QueryMsgDataTask task = new QueryMsgDataTask();
					task.execute();
				} else {
					mChatListView.onRefreshComplete();
				}
			}

		});
		// A tap first pauses any audio item already playing, then plays the tapped audio item or
		// opens the tapped image in the picture viewer.
		mChatListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int itemId, long itemposition) {

				if (mCurrentChatItem != null
						&& mCurrentChatItem instanceof AudioChatItem) {
					((AudioChatItem) mCurrentChatItem).pauseRecord();
				}
				Object viewTag = view.getTag();
				if (viewTag instanceof ChatItem) {
					ChatItem chatItem = (ChatItem) viewTag;
					if (chatItem instanceof AudioChatItem) {
						// The item is remembered so that a later tap, onPause or onDestroy can
						// pause it.
						mCurrentChatItem = chatItem;
						((AudioChatItem) chatItem).mRecordImageView
								.setImageResource(R.drawable.play_record_img);
						((AnimationDrawable) ((AudioChatItem) chatItem).mRecordImageView
								.getDrawable()).start();
						((AudioChatItem) chatItem).playRecord();
					} else if (chatItem instanceof ImageChatItem) {
						ImageChatItem imageChatItem = (ImageChatItem) chatItem;
						openPicPreview(imageChatItem.mImgMsg);
					}
				}

			}
		});

		mUnReadTextView = (TextView) findViewById(R.id.unread);
		mUnReadTextView.setOnClickListener(this);

		mContentEditText = (EditText) findViewById(R.id.content);
		mTextButton = (Button) findViewById(R.id.send_text);
		mVoiceImageView = (ImageView) findViewById(R.id.voice);
		mInputImageView = (ImageView) findViewById(R.id.input);
		mEmojiImageView = (ImageView) findViewById(R.id.emoji);
		mAddImageView = (ImageView) findViewById(R.id.add);
		mAddOtherView = findViewById(R.id.qiehuanlayout);
		mInputLinearLayout = (LinearLayout) findViewById(R.id.input_layout);
		mRecordButton = (RecordButton) findViewById(R.id.record_button);
		// Recordings are written under the temporary record path before endcord hands over their
		// path.
		mRecordButton.setSavePath(SDCardUtils.getRecordTmpPath());

		mRecordButton.setRecordEventListener(new RecordEventListener() {

			@Override
			public void endcord(String localPath, int seconds) {
				// An empty path means nothing was recorded, so nothing is sent; seconds is the
				// recorded length passed along as the duration.
				if (!TextUtils.isEmpty(localPath)) {
					mSendMsgAgent.sendAudio(localPath, seconds);
				}
			}
		});

		mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);

		mTextButton.setOnClickListener(this);
		mVoiceImageView.setOnClickListener(this);
		findViewById(R.id.photo).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
		mInputImageView.setOnClickListener(this);
		findViewById(R.id.location).setOnClickListener(this);
		mAddImageView.setOnClickListener(this);
		mEmojiImageView.setOnClickListener(this);
		mContentEditText.setOnClickListener(this);
		mAddOtherView.setOnClickListener(this);

		mContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Lets the emoji panel insert faces into the text box.
		mFaceRelativeLayout.setEditTextComponent(mContentEditText);

		mContentEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the EditText's own handling, so focus,
				// cursor placement and its click listener still work.
				return false;
			}
		});

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Must run after the views are found, because it sets the adapter on mChatListView.
		fetchConByConId();
	}

	/**
	 * Order matters here: the agent and adapter are created first, then the stored unread count is
	 * reset and the first page query starts. Only then is the AVIMConversation looked up in
	 * CacheManager, or fetched from ConverManager if it is not cached.
	 */
	private void fetchConByConId() {
		mSendMsgAgent = new SendMsgAgent(null, mActivity);
		mSendMsgAgent.setConversation(mRoom.getConvId());
		mSendMsgAgent.setSendMessageCallback(mDefaultSendMsgCallBack);

		mChatAdapter = new ChatAdapter(mActivity);
		mChatListView.setAdapter(mChatAdapter);

		// 重置未读信息
		ConvDao.resetMsgCount(mRoom.getConvId(),
				Globals.getUserId(mActivity));

		// 取对话信息
		QueryMsgDataTask task = new QueryMsgDataTask();
		// With the default of -1, this loads the page that has no starting timestamp.
		task.execute(mReadTimestamp);
		mAvimConversation = CacheManager.getConvseration(mRoom.getConvId());
		if (mAvimConversation == null) {
			ConverManager.getInstance().fetchConvWithConvId(
					mRoom.getConvId(), new CallbackHandler() {
						@Override
						public void handleCallback(Object value, Object value2) {
							// A null value means the fetch failed; value2 may carry the
							// AVIMException. In that case initChatMsg never runs, the agent gets
							// no conversation object, and onAction drops incoming messages.
							if (value == null) {
								if (value2 instanceof AVIMException) {
									((AVIMException) value2).printStackTrace();
								}
								return;
							}
							// initChatMsg reads the conversation from CacheManager again instead
							// of using value.
							initChatMsg();
						}
					});
		} else {
			initChatMsg();
		}

	}

	/**
	 * Cancels the notification for this conversation and hands the cached AVIMConversation to the
	 * agent; before this call, mAvimConversation may still be null.
	 */
	final void initChatMsg() {
		LencloudMsgHelper.cancelNotify(mActivity, mRoom.getConvId());
		mAvimConversation = CacheManager.getConvseration(mRoom.getConvId());
		mSendMsgAgent.setAvimConversation(mAvimConversation);
	}

	@Override
	public void onClick(View clickedView) {
		int clickedViewId = clickedView.getId();
		switch (clickedViewId) {
		case R.id.send_text:
			sendText();
			break;
		// The input and voice buttons swap between the text row and the record button, and each
		// button hides itself while showing the other.
		case R.id.input:
			// 输入
			mInputLinearLayout.setVisibility(View.VISIBLE);
			mRecordButton.setVisibility(View.GONE);
			mVoiceImageView.setVisibility(View.VISIBLE);
			mInputImageView.setVisibility(View.GONE);
			break;
		case R.id.voice:
			// 语音
			mInputLinearLayout.setVisibility(View.GONE);
			mRecordButton.setVisibility(View.VISIBLE);
			mVoiceImageView.setVisibility(View.GONE);
			mInputImageView.setVisibility(View.VISIBLE);
			mAddOtherView.setVisibility(View.GONE);
			mFaceRelativeLayout.setVisibility(View.GONE);
			break;
		// Tapping the text box closes both the add panel and the emoji panel.
		case R.id.content:
			mAddOtherView.setVisibility(View.GONE);
			mFaceRelativeLayout.setVisibility(View.GONE);
			break;
		// Hides the soft keyboard, then toggles the emoji panel and closes the add panel, so only
		// one panel is open at a time.
		case R.id.emoji:
			mInputMethodManager.hideSoftInputFromWindow(
					mContentEditText.getWindowToken(), 0);
			mFaceRelativeLayout.toggleFaceView();
			mAddOtherView.setVisibility(View.GONE);
			break;
		case R.id.add:
			mInputMethodManager.hideSoftInputFromWindow(
					mContentEditText.getWindowToken(), 0);
			mFaceRelativeLayout.setVisibility(View.GONE);
			toggleAddView();
			break;
		// Tapping the add panel container itself opens the card picker, the same as R.id.card.
		case R.id.qiehuanlayout:
			sendCard();
			break;
		case R.id.photo:
			selectPicFormGallery();
			break;
		case R.id.unread:
			mChatListView.smoothScrollToPosition(0);
			clickedView.setVisibility(View.GONE);
			break;
		case R.id.camera:
			importCamera();
			break;
		case R.id.location:
			sendLocation();
			break;
		case R.id.card:
			sendCard();
			break;
		}
	}

	/**
	 * Sent to GetAddressActivity with an "action" entry, then replaced by the map that activity
	 * returns.
	 */
	Map<String, Object> mAddParams = new HashMap<String, Object>();

	/**
	 * Handles three event ids; every event is still passed on to super.onAction afterwards.
	 */
	@Override
	public boolean onAction(String actionId, SysEvent data) {
		if (EVENT_ACTION_TYPE.equals(actionId)) {
			Msgs msg = (Msgs) data.getData();
			// A message is added only once the conversation has loaded and its id matches this
			// room's conversation; until then, incoming messages are dropped.
			if (mAvimConversation != null
					&& msg.getConvid().equals(mAvimConversation.getConversationId())) {
				// 判断消息
				addNewMessage(msg);
			}
		} else if ("settings".equals(actionId)) {
			// 点击了设置
			if (mRoom.getType() == 1) {
				ViewHelper.openPage(mActivity, SingleChatSettingsActivity.class,
						REQUEST_CODE_SINGLE_CHAT_SETTINGS, "data",
						mRoom,new ActivityResultHandler() {

							@Override
							public void execute(Context context, int requstCode,
									int resultCode, Intent data) {
								if (resultCode == Activity.RESULT_OK) {
									// 处理删除的
									if (data == null)
										return;
									MsgDao.deleteAll(mRoom.getConvId(),Globals.getUserId(mActivity));
									mChatAdapter.clear();
									mChatAdapter.notifyDataSetChanged();
								}
							}
						});
			} else if (mRoom.getType() == 2) {
				ViewHelper.openPage(this, MultiChatSettingsActivity.class, 
						REQUEST_CODE_MUTIL_CHAT_SETTINGS, "data",
						mRoom, new ActivityResultHandler() {

							@Override
							public void execute(Context context, int requstCode,
									int resultCode, Intent data) {
								if (resultCode == Activity.RESULT_OK) {
									// 处理删除的
									if (data == null)
										return;
									MsgDao.deleteAll(mRoom.getConvId(),Globals.getUserId(mActivity));
									mChatAdapter.clear();
									mChatAdapter.notifyDataSetChanged();
								}
							}
						});
			}

		} else if (EVENT_ACTION_REFRESH.equals(actionId)) {

			QueryMsgDataTask task2 = new QueryMsgDataTask();
			task2.execute(mReadTimestamp);
		}
		return super.onAction(actionId, data);
	}

	/**
	 * createChatItem returns null for unknown type codes and for incoming voice messages not yet
	 * on disk; those are skipped, but the list still scrolls.
	 */
	final void addNewMessage(Msgs msg) {
		ChatItem onAddVnewChatItem = createChatItem(msg);
		if (onAddVnewChatItem != null)
			mChatAdapter.add(onAddVnewChatItem);

		smoothScrollToBottom();
	}

	/**
	 * Scrolls to the last index, getCount() - 1.
	 */
	final void smoothScrollToBottom() {
		mChatListView
				.smoothScrollToPosition(mChatListView.getAdapter().getCount() - 1);
	}

	private void toggleAddView() {

		// isShown is true only when the view and all its ancestors are visible.
		if (mAddOtherView.isShown()) {
			mAddOtherView.setVisibility(View.GONE);
		} else {
			mAddOtherView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取图库图片
	 */
	private void importPic(int requestCode, Intent data) {
		// A null data intent, as on cancel, sends nothing. For request code 3, the read and write
		// grants carried in the result flags are persisted before the Uri is resolved to a file
		// path; sendImage ignores an empty path.
		Uri imageUri = null;
		String filePath = null;
		if (data != null) {
			if (requestCode == GALLERY_REQUEST) {
				imageUri = data.getData();
			} else {
				imageUri = data.getData();

				int takeFlags = data.getFlags()
						& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getContentResolver().takePersistableUriPermission(imageUri,
						takeFlags);
			}
			filePath = ChatHelper.getPath(this, imageUri);
			sendImage(filePath);
		}

	}

	/**
	 * 获取SDCard图片
	 */
	private void selectPicFormGallery() {
		// Below KitKat a GET_CONTENT chooser is used with code 1; from KitKat on,
		// ACTION_OPEN_DOCUMENT is used with code 3.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(
					Intent.createChooser(intent,
							getResources().getString(R.string.chat_pic)),
					GALLERY_REQUEST);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
		}

	}

	/**
	 * Collects every picture message of this conversation and starts the viewer at the one whose
	 * URL matches the tapped message. For URLs [a, b, c] with b tapped, PIC_INDEX is 1; with no
	 * match it stays 0, and with duplicate URLs the last match wins.
	 */
	final void openPicPreview(AVIMImageMessage imageMessage) {
		List<AVIMImageMessage> picMsgList = MsgDao.selectPicMsgs(
				mRoom.getConvId(), Globals.getUserId(mActivity));
		int willOpenPicIndex = 0;
		String willOpenPicUrl = imageMessage.getAVFile().getUrl();
		ArrayList<String> picList = new ArrayList<String>();
		for (int i = 0; i < picMsgList.size(); i++) {
			AVIMImageMessage imageMsg = picMsgList.get(i);
			String picUrl = imageMsg.getAVFile().getUrl();
			if (willOpenPicUrl.equals(picUrl)) {
				willOpenPicIndex = i;
			}
			picList.add(picUrl);
		}

		Intent intent = new Intent(mActivity, PictureActivity.class);
		intent.putExtra("PIC_INDEX", willOpenPicIndex);
		intent.putStringArrayListExtra("pic_list", picList);
		startActivity(intent);
	}

	private void importCamera() {
		// The camera writes the photo to mCameraLocalImagePath, which onActivityResult later
		// sends.
		Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mCameraLocalImagePath)));
		startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE_CAMEIA);
	}

	private void sendText() {
		String content = mContentEditText.getText().toString();
		// Empty text is never sent; the box is cleared only after the text has been handed to the
		// agent.
		if (!TextUtils.isEmpty(content)) {
			mSendMsgAgent.sendTextMsg(content);
			mContentEditText.setText("");
		}
	}

	private void sendCard() {
		ViewHelper.openPage(mActivity, SelectBuzCardActivity.class,
				REQUEST_CODE_SHARE_CARD, null,null, new ActivityResultHandler() {
					
					@Override
					public void execute(Context context, int requstCode,
							int resultCode, Intent data) {
						// The picker returns a JSONObject under "result_buinesscard", which is
						// mapped to Busicard and sent with the label "名片".
						if(resultCode == Activity.RESULT_OK){
							Bundle bundle = data.getExtras();
							final JSONObject card = (JSONObject) bundle.getSerializable("result_buinesscard");
							Busicard busicard = card.toJavaObject(Busicard.class);
							mSendMsgAgent.sendBusinessCard(busicard, "名片");
						}
						
					}
				});
	}

	private void sendLocation() {
		// Request code 20 has no constant; it is matched only by the handler passed alongside it.
		mAddParams.put("action", "sendlocation");
		ViewHelper.openPage(mActivity, GetAddressActivity.class,
				20, "addrParams", (Serializable) mAddParams, new ActivityResultHandler() {
					
					@Override
					public void execute(Context context, int requstCode, int resultCode,
							Intent data) {
						if (resultCode == Activity.RESULT_OK) {
							// The result map must hold picUrl, lat, lon and addr, because toString
							// is called on each value. lat and lon are parsed from text, so
							// "31.23" becomes 31.23.
							mAddParams = (Map<String, Object>) data
									.getSerializableExtra("data");
							Globals.log("result::::"
									+ String.valueOf(mAddParams));
							String picUrl = mAddParams.get("picUrl").toString();
							mSendMsgAgent
									.sendLocation(
											Double.valueOf(mAddParams.get("lat")
													.toString()),
											Double.valueOf(mAddParams.get("lon")
													.toString()), mAddParams
													.get("addr").toString(),
											picUrl);
						}
						
					}
				});

	}

	private void sendImage(String imgPath) {

		if (!TextUtils.isEmpty(imgPath)) {
			mSendMsgAgent.sendImage(imgPath);
		}
	}

	/**
	 * Maps negative msgtype codes to view item types. Any code not listed, such as -4 or -6,
	 * yields null, which every caller skips.
	 */
	final ChatItem createChatItem(Msgs msg) {
		ChatItem chatItem = null;
		int msgType = msg.getMsgtype();
		if (msgType == -1) {
			chatItem = new TextChatItem(msg);
		} else if (msgType == -2) {
			chatItem = new ImageChatItem(msg);
		} else if (msgType == -3) {
			final AVIMAudioMessage audioMessage = (AVIMAudioMessage) msg.getMessage();
			// Outgoing voice messages are always shown. Incoming ones are shown only once their
			// file exists at getChatFilePath(messageId); otherwise the file is downloaded in the
			// background and null is returned, so the message first appears on a later load.
			if (audioMessage.getMessageIOType() == AVIMMessageIOType.AVIMMessageIOTypeOut) {
				chatItem = new AudioChatItem(msg);
			} else {
				String audioFilePath = SDCardUtils.getChatFilePath(audioMessage
						.getMessageId());
				if (new File(audioFilePath).exists()) {
					chatItem = new AudioChatItem(msg);
				} else {
					// 语音文件不在本地时先下载，本次不显示
					audioMessage.getAVFile().getDataInBackground(
							new GetDataCallback() {
								@Override
								public void done(byte[] data, AVException e) {
									if (null != data) {
										File audioFile = new File(
												SDCardUtils
														.getChatFilePath(audioMessage
																.getMessageId()));
										// Checks again, so a file that appeared while the download
										// ran is not overwritten.
										if (!audioFile.exists()) {
											try {
												FileUtils.writeByteArrayToFile(
														audioFile, data);
											} catch (IOException ioe) {
												ioe.printStackTrace();
											}
										}
									}
								}
							});
				}
			}
		} else if (msgType == -5) {
			chatItem = new LocationChatItem(msg);
		} else if (msgType == -9) {
			chatItem = new DateChatItem(msg);
		} else if (msgType == -7) {
			chatItem = new ActChatItem(msg);
		} else if (msgType == -8) {
			chatItem = new SponsorChatItem(msg);
		} else if (msgType == -10) {
			chatItem = new LineChatItem(msg);
		}else if (msgType == -11) {
			chatItem = new NoticeChatItem(msg);
		}else if (msgType == -12) {
			chatItem = new RedBagChatItem(msg);
		}else if(msgType == -13){
			chatItem = new ActivityRefererChatItem(msg);
		}else if (msgType == -14) {
			chatItem = new RegisterSuccessChatItem(msg);
		}else if (msgType == -15) {
			chatItem = new FriendShareChatItem(msg);
		}else if (msgType == -16) {
			chatItem = new BusinessCardChatItem(msg);
		}else if (msgType == -17) {
			chatItem = new FlowerChatItem(msg);
		}
		return chatItem;
	}

	/**
	 * Runs the MsgDao page query off the UI thread and builds ChatItems on the UI thread in
	 * onPostExecute.
	 */
	private class QueryMsgDataTask extends AsyncTask<Long, Void, List<Msgs>> {

		@Override
		protected List<Msgs> doInBackground(Long... params) {
			List<Msgs> imMsgList = null;
			// No argument or -1 runs the query without a timestamp; any other value starts the
			// query from that timestamp.
			if (params == null || params.length <= 0 || params[0] == -1) {
				imMsgList = MsgDao.selectMsgs(mRoom.getConvId(),
						PAGE_SIZE + 1, Globals.getUserId(mActivity));// 多查询一个用于判断是否下一页
			} else {
				imMsgList = MsgDao.selectMsgs(mRoom.getConvId(),
						params[0], PAGE_SIZE + 1, Globals.getUserId(mActivity));
			}

			return imMsgList;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(List<Msgs> imMsgList) {
			Globals.log("chattt++++++"+imMsgList.size());
			if (imMsgList == null) {
				return;
			}

			mChatListView.onRefreshComplete();

			List<ChatItem> addNewChatItem = new ArrayList<ChatItem>();

			// Shows at most PAGE_SIZE rows: 11 rows give 10 shown and hasNext true, while 7 rows
			// give 7 shown and hasNext false.
			int pageMsgItemCount = imMsgList.size() > PAGE_SIZE ? PAGE_SIZE
					: imMsgList.size();

			// With zero rows the method returns here, after the spinner has closed but before
			// mHasNextPage is updated.
			if (pageMsgItemCount <= 0) {
				return;
			}

			//判断是否有下一页
			boolean hasNext = (imMsgList.size() > pageMsgItemCount);
			mHasNextPage = hasNext;

			// The first visible position is read before new items are added, so it can be used to
			// keep the user's place.
			int firstId = mChatListView.getRefreshableView()
					.getFirstVisiblePosition();

			// Counts every row walked, including those without an item, so it ends at
			// pageMsgItemCount - 1.
			int index = -1;

			for (int i = 0; i < pageMsgItemCount; i++) {
				index++;
				Msgs msg = imMsgList.get(i);
				ChatItem resultMsgItem = createChatItem(msg);
				if (resultMsgItem != null) {
					// Inserting at index 0 hands the items to the adapter in the reverse of the
					// query's order.
					addNewChatItem.add(0, resultMsgItem);
				}
			}

			Collections.reverse(imMsgList);
			mChatAdapter.addAll(addNewChatItem);

			// Moves the selection past the inserted rows: 10 rows with firstId 0 give position 10.
			// This happens only when another page exists.
			if (hasNext) {
				mChatListView.getRefreshableView().setSelectionFromTop(
						index + firstId + 1, 0);
			}
		}
	}

	/**
	 * When the list holds more than PAGE_SIZE items, stores the last item's create time in
	 * mLocalData under the conversation id. Any non-empty list posts CONV_LIST, and playing audio
	 * is paused. Exceptions are caught so that super.onDestroy always runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (mChatAdapter != null && !mChatAdapter.isEmpty()) {
				Msgs msg = mChatAdapter
						.getItem(mChatAdapter.getCount() - 1).getMsg();
				if (mChatAdapter.getCount() > PAGE_SIZE) {
					((BaseActivity) mActivity).mLocalData.putLong(mRoom.getConvId(),
							msg.getCreatetime());
				}
				SysEventHelper.postAll("CONV_LIST", new SysEvent());
			}
			if (mCurrentChatItem != null
					&& mCurrentChatItem instanceof AudioChatItem) {
				((AudioChatItem) mCurrentChatItem).pauseRecord();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 3 go to importPic whatever the result code, while the camera photo is sent
		// only on RESULT_OK.
		if (GALLERY_REQUEST == requestCode || REQUEST_CODE_PICK_IMAGE == requestCode) {
			importPic(requestCode, data);
		} else if (REQUEST_CODE_CAPTURE_CAMEIA == requestCode) {
			String pathActivity = mCameraLocalImagePath;
			if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(pathActivity)) {
				sendImage(pathActivity);
				mCameraLocalImagePath = SDCardUtils.getTempPath();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Each back press closes one open panel, the add panel before the emoji panel, and leaves
		// the screen only when neither panel is shown.
		if (mAddOtherView.isShown()) {
			mAddOtherView.setVisibility(View.GONE);
		} else if (mFaceRelativeLayout.isShown()) {
			mFaceRelativeLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public Action[] getRightActions() {
		// The "settings" id is the one handled by the settings branch of onAction.
		return new Action[] {
				new Action("settings", "设置"), };
	}

	@Override
	protected void onPause() {
		LencloudMsgHelper.setInMsgPage(false);
		if (mCurrentChatItem != null
				&& mCurrentChatItem instanceof AudioChatItem) {
			((AudioChatItem) mCurrentChatItem).pauseRecord();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloads the room so the title reflects changes made elsewhere, formatted the same way as
		// in onCreate.
		Rooms room = ConvDao.getRoomsByConvId(mRoom.getConvId(),
				Globals.getUserId(mActivity));
		if (room != null) {
			mRoom = room;

			String str = mRoom.getTitle();

			if (!TextUtils.isEmpty(str) && str.length() > 5) {
				str = str.substring(0, 5) + "...";
			}

			if (mRoom.getType() == 2) {
				str += "(" + mRoom.getTotal() + ")";
			}
			mHeadView.resetMiddle(str, 3);
		}
		LencloudMsgHelper.setInMsgPage(true);
		super.onResume();
	}

	/**
	 * Shows 10 falling FlakeView bitmaps of resId in a full-screen popup centered over the list. A
	 * background thread waits 3000 ms and then dismisses the popup on the UI thread.
	 */
	public synchronized void playFlakePopupWindow(Context context, int resId) {
		mFlakeView = new FlakeView(this);
		mFlakeView.setBitmapRes(resId);
		mFlakeView.addFlakes(10);
		mFlakeView.setLayerType(View.LAYER_TYPE_NONE, null);

		FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context)
				.inflate(R.layout.view_anim, null);
		frameLayout.addView(mFlakeView);

		// The popup is built on the first call; later calls only swap in the new content view.
		if (mAnimPopupWindow == null) {
			((Activity) context).getWindow().setBackgroundDrawable(
					new ColorDrawable(android.R.color.transparent));
			mAnimPopupWindow = new PopupWindow(frameLayout,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mAnimPopupWindow.setBackgroundDrawable(new ColorDrawable(context
					.getResources().getColor(android.R.color.transparent)));
			mAnimPopupWindow.setOutsideTouchable(true);
			// A non-focusable popup leaves key input with the activity underneath.
			mAnimPopupWindow.setFocusable(false);
		} else {
			mAnimPopupWindow.setContentView(frameLayout);
		}

		mAnimPopupWindow.showAtLocation(mChatListView, Gravity.CENTER, 0, 0);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 更新主线程中的ui
							mAnimPopupWindow.dismiss();

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		thread.start();
	}

	/**
	 * onSuccess adds the sent message to the list and plays the flake animation for type code 4.
	 * onError also adds a non-null message, so a failed send still appears in the list.
	 */
	class DefaultSendMsgAgent implements SendCallback	{
		@Override
		public void onSending(Msgs msg) {
		}

		@Override
		public void onSuccess(final Msgs msg) {
			addNewMessage(msg);
			if (msg != null && msg.getMsgtype() == 4) {
				playFlakePopupWindow(mActivity, R.drawable.love_a);
			}
		}

		@Override
		public void onError(Msgs msg, Exception e) {
			if (msg != null)
				addNewMessage(msg);
		}
		
	}

}
