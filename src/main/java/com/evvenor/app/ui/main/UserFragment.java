/*
 * Shows the member's profile panel (avatar, name, sex radio buttons and an unpaid-order notice),
 * or a login prompt when the server returns no user data. fetchUserData runs after the view is
 * built and again on every resume. It switches between the two layouts and rebinds the login
 * button and avatar click handlers to match the result. A successful load also caches id, mobile
 * and name in SPUtils. Menu taps go through one onClick switch that gates several entries behind
 * Globals.checkLoginStatus, and sex or avatar changes are sent to the server through
 * updateUserSex.
 */
package com.evvenor.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.expert.CareExpertActivity_;
import com.evvenor.app.ui.a.FavActivity;
import com.evvenor.app.ui.order.OrderActivity_;
import com.evvenor.app.ui.settings.SafeActivity_;
import com.evvenor.app.ui.settings.SettingsActivity_;
import com.evvenor.app.ui.user.EditUserActivity_;
import com.evvenor.app.ui.user.LoginActivity_;
import com.evvenor.app.utils.photo.PhotoHelper;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes for screens launched from here; REQUEST_LOGIN_CODE is also used for the
     * safety-centre and settings screens.
     */
    public static final int REQUEST_LOGIN_CODE = 1001;
    public static final int REQUEST_EDIT_USER = 1002;


    /**
     * Its click listener is replaced on each fetch: it uploads a new avatar when logged in and is
     * cleared otherwise.
     */
    RoundedImageView mLogoSimpleDraweeView;

    TextView mNameTextView;
    RadioButton mMaleRadioButton;

    RadioButton mFemaleRadioButton;

    Button mLoginButton;

    TextView mOrderNumTextView;

    LinearLayout mLoginLinearLayout;

    LinearLayout mUnLoginLinearLayout;

    /**
     * Last user JSON from the server. It is null until the first successful fetch and is left
     * unchanged when a later fetch returns nothing.
     */
    JSONObject mUserData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every listener here is this fragment, so the view id alone decides the action in
        // onClick.
        view.findViewById(R.id.all_order_text_view).setOnClickListener(this);
        view.findViewById(R.id.nonpayment_order_text_view).setOnClickListener(this);
        view.findViewById(R.id.edit_simple_draweeview).setOnClickListener(this);
        view.findViewById(R.id.favorite_button).setOnClickListener(this);
        view.findViewById(R.id.expert_button).setOnClickListener(this);
        view.findViewById(R.id.safe_center_button).setOnClickListener(this);
        view.findViewById(R.id.settings_button).setOnClickListener(this);

        view.findViewById(R.id.edit_image_view).setOnClickListener(this);


        // Views whose content or listeners depend on login state are kept as fields so
        // fetchUserData can update them from its callback.
        mLoginButton = (Button) view.findViewById(R.id.login_button);
        mOrderNumTextView = (TextView) view.findViewById(R.id.not_pay_text_view);
        mLoginLinearLayout = (LinearLayout) view.findViewById(R.id.login_linear_layout);
        mUnLoginLinearLayout = (LinearLayout) view.findViewById(R.id.unlogin_linear_layout);
        mLogoSimpleDraweeView = (RoundedImageView) view.findViewById(R.id.user_simple_draweeview);
        mNameTextView = (TextView) view.findViewById(R.id.name_text_view);
        mMaleRadioButton = (RadioButton) view.findViewById(R.id.male_radio_button);
        // Radio taps go to onClick, which sends the new sex to the server before re-checking the
        // button.
        mMaleRadioButton.setOnClickListener(this);
        mFemaleRadioButton = (RadioButton) view.findViewById(R.id.female_radio_button);
        mFemaleRadioButton.setOnClickListener(this);


        // onResume fetches again, so the panel also refreshes after returning from the login,
        // settings or edit screens.
        fetchUserData();

    }

    /**
     * Requests the current user with progress and error display turned off, and treats a null
     * payload as logged out. Each branch sets one of the login button and avatar listeners and
     * clears the other, so only one is active at a time.
     */
    public void fetchUserData() {
        mActivity.mRequestTask.invoke("UserAction.getUserData", null, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {

                if (taskData.getData() != null) {
                    final JSONObject userData = (JSONObject) taskData.getData();
                    mUserData = userData;
                    ImageHelper.getInstance().loadImg(userData.getString("icon"), mLogoSimpleDraweeView);
                    mNameTextView.setText(userData.getString("name"));
                    // The notice appears only for a positive count. For example, ordersNum 3 gives
                    // the text "有3笔订单未支付", while 0 or a missing field clears it.
                    if (userData.getIntValue("ordersNum") > 0) {
                        mOrderNumTextView.setText("有" + userData.getIntValue("ordersNum") + "笔订单未支付");
                    } else {
                        mOrderNumTextView.setText("");
                    }

                    // Caches the user's identity so other code can read the id, mobile and name
                    // from SPUtils without another request.
                    SPUtils.put(mActivity, "USERID", userData.getLongValue("id"));
                    SPUtils.put(mActivity, "MOBILE_KEY", userData.getString("mobile"));
                    SPUtils.put(mActivity, "USER_NAME", userData.getString("name"));


                    // Any value other than the exact male string, including null, checks the
                    // female button.
                    if ("男".equals(userData.getString("sex"))) {
                        mMaleRadioButton.setChecked(true);
                    } else {
                        mFemaleRadioButton.setChecked(true);
                    }


                    // Logged in: removes the login button's listener and shows the profile layout
                    // in place of the login prompt.
                    mLoginButton.setOnClickListener(null);
                    mUnLoginLinearLayout.setVisibility(View.GONE);
                    mLoginLinearLayout.setVisibility(View.VISIBLE);
                    mLogoSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks and uploads an image through PhotoHelper with the arguments
                            // shown, then saves the returned url as the user's icon. The avatar is
                            // reloaded from realUrl only after the server answers the update
                            // request.
                            PhotoHelper.uploadImageAndSave((BaseActivity) getActivity(), 1, null, null, "p160x160", new UploadCallback() {
                                @Override
                                public void onSuccess(final String url, final String realUrl) {
                                    JSONObject data = new JSONObject();

                                    data.put("icon", url);

                                    updateUserSex(data, new RequestListener() {
                                        @Override
                                        public void execute(TaskData taskData) {
                                            ImageHelper.getInstance().loadImg(realUrl, mLogoSimpleDraweeView);
                                        }
                                    });

                                }
                            });
                        }
                    });
                } else {
                    // No user data: clears the notice, shows the login prompt and leaves the
                    // avatar without a click action.
                    mOrderNumTextView.setText("");
                    mUnLoginLinearLayout.setVisibility(View.VISIBLE);
                    mLoginLinearLayout.setVisibility(View.GONE);
                    mLoginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Launched through the host activity; when control returns, the
                            // onResume fetch redraws the panel with the new login state.
                            LoginActivity_.intent(mActivity).startForResult(REQUEST_LOGIN_CODE);

                        }
                    });

                    mLogoSimpleDraweeView.setOnClickListener(null);
                }


            }
        }, new InvokeConfig().setShowProcessFlag(false).setShowError(false));
    }


    /**
     * Changes the shown name directly, without a server round trip; mUserData is not updated.
     */
    public void setUserName(String name) {
        mNameTextView.setText(name);
    }

    @Override
    public void onClick(View v) {
        // In the cases wrapped in Globals.checkLoginStatus, the launch happens only inside its
        // listener.
        switch (v.getId()) {
            case R.id.favorite_button: {
                Globals.checkLoginStatus(mActivity, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        Intent intent = new Intent(mActivity, FavActivity.class);
                        startActivity(intent);

                    }
                });

                break;
            }
            case R.id.safe_center_button: {

                SafeActivity_.intent(mActivity).startForResult(REQUEST_LOGIN_CODE);

                break;
            }
            case R.id.settings_button: {
                SettingsActivity_.intent(mActivity).startForResult(REQUEST_LOGIN_CODE);

                break;
            }
            // Both order entries open the same order screen.
            case R.id.all_order_text_view:
            case R.id.nonpayment_order_text_view: {

                Globals.checkLoginStatus(mActivity, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        OrderActivity_.intent(mActivity).start();
                    }
                });

                break;
            }
            case R.id.male_radio_button: {
                JSONObject data = new JSONObject();
                data.put("sex", "男");
                // The button is checked again only in the response listener, after the update
                // request returns.
                updateUserSex(data, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        mMaleRadioButton.setChecked(true);
                    }
                });
                break;
            }
            case R.id.female_radio_button: {
                JSONObject data = new JSONObject();
                data.put("sex", "女");
                updateUserSex(data, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        mFemaleRadioButton.setChecked(true);
                    }
                });
                break;
            }
            case R.id.edit_image_view: {
                Globals.checkLoginStatus(mActivity, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        // Reads the name from mUserData, so a successful fetchUserData must have
                        // run first.
                        EditUserActivity_.intent(mActivity)
                                .mUserName(mUserData.getString("name"))
                                .startForResult(REQUEST_EDIT_USER);
                    }
                });

                break;
            }
            case R.id.expert_button: {
                Globals.checkLoginStatus(mActivity, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {

                        CareExpertActivity_.intent(mActivity).start();

                    }
                });
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches on every resume so changes made on other screens appear here.
        fetchUserData();


    }

    // Generic user-data update; used for the sex and icon fields
    final void updateUserSex(JSONObject data, RequestListener requestListener) {

        // Sends the update through the fragment's mRequestTask with default invoke options,
        // whereas fetchUserData goes through the activity's task with progress and errors hidden.
        mRequestTask.invoke("MemberAction.updateUserData", data, requestListener);
    }
}
