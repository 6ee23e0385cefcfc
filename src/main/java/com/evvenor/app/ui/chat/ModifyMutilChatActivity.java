/*
 * Edits either a member's notes or a conversation's title, as chosen by intent extras. onCreate
 * reads those extras into fields and then wires the view. ConfirmClickListener and the update
 * listeners read the package-visible fields mAction, mMemberId, mItem and mTitleEditText.
 */
package com.evvenor.app.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.chat.model.Rooms;

public class ModifyMutilChatActivity extends BaseHeadActivity {
	public static final String PARAMS_MODIFY_HINT = "MODIFY_HINT";
	public static final String PARAMS_MODIFY_ACTION = "MODIFY_ACTION";
	public static final String PARAMS_MODIFY_MEMBERID = "MODIFY_MEMBERID";

	public static final String PARAMS_MODIFY_TITLE = "MODIFY_TITLE";
	private String mTitle;
	String mAction;
	long mMemberId;
	private String mHint;
	Rooms mItem;
	EditText mTitleEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToContentView(R.layout.modify_muti_chat);

		// The "data" room is dereferenced when no hint is given and on the title path, so it must
		// be supplied in those cases.
		mItem = (Rooms) getIntent().getSerializableExtra("data");
		mTitle = getIntent().getStringExtra(PARAMS_MODIFY_TITLE);
		// Defaults to 0 when the extra is absent.
		mMemberId = getIntent().getLongExtra(PARAMS_MODIFY_MEMBERID, 0L);
		// The header is reset only when a title extra was passed.
		if (!TextUtils.isEmpty(mTitle)) {
			mHeadView.resetMiddle(mTitle, 3);
		}
		mAction = getIntent().getStringExtra(PARAMS_MODIFY_ACTION);
		mHint = getIntent().getStringExtra(PARAMS_MODIFY_HINT);
		// Must run after mHint and mItem are set, because the input hint is chosen from them.
		buildComponent();
	}

	private void buildComponent() {
		mTitleEditText = (EditText) findViewById(R.id.title);
		mTitleEditText.setHint(TextUtils.isEmpty(mHint) ? mItem.getTitle() : mHint);

		findViewById(R.id.confirm_btn).setOnClickListener(new ConfirmClickListener(this));
	}


	@Override
	public Object getTitleBar() {

		return "修改标题";
	}

	@Override
	public boolean isTitleToLeft() {
		return true;
	}
}
