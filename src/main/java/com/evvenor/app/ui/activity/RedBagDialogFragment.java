/*
 * Shows a small untitled popup confirming how much red-packet money was claimed, with the amount
 * styled apart from the rest of the text. The amount comes from the "msg" argument. The back
 * button closes the popup and tells the hosting QiangHongBaoActivity to refresh, so only that
 * activity can host it. onStart positions and sizes the window in dp.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.SpannableUtils;

public class RedBagDialogFragment extends DialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Drops the title bar before the content is built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View mView = inflater.inflate(R.layout.fragment_redbag_dialog, null);
        TextView tsTitle = (TextView) mView.findViewById(R.id.tv_title);

        // The caller must pass a "msg" argument; a null value would fail at its length just below.
        String amountText = getArguments().getString("msg");
        String msg = "您已成功领取" + amountText + "元红包";
        // The prefix "您已成功领取" is 6 characters, so the span covers only the amount: for "8.88" it
        // runs from 6 to 10, and the trailing "元红包" keeps the plain style.
        tsTitle.setText(SpannableUtils.getSpannableStringExclusiveByStyle(getActivity(), msg, 6, 6 + amountText.length(), R.style.text_style5));
        View backBtn = mView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast after dismiss throws if the host is any other activity.
                dismiss();
                ((QiangHongBaoActivity)getActivity()).refresh();
            }
        });
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        //定义dialog 位于屏幕中位置
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With top gravity, y is the offset down from the top edge of the screen.
        params.y = (int) (DensityUtils.dp2px(getActivity(), 170));
        //设置对话框宽度并设置背景透明
        params.width = (int) (DensityUtils.dp2px(getActivity(), 210));
        // The fixed 210 by 150 dp size is turned into pixels for the current screen density.
        params.height = DensityUtils.dp2px(getActivity(), 150);
        getDialog().getWindow().setAttributes(params);
        // A transparent window background lets the layout's own shape show through.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
