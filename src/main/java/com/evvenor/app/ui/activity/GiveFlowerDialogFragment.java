/*
 * Shows a title-less dialog with a multi-line text box and two buttons, placed at the left and
 * right of the approve_body layout. Both buttons do the same thing. Each parses the "value"
 * argument as an int, hands it and the typed text to the hosting GiveFlowerActivity's toPay, and
 * dismisses the dialog. So the host must be a GiveFlowerActivity, and the arguments must carry a
 * "value" string that parses as an integer.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evvenor.app.R;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.view.ViewHelper;

public class  GiveFlowerDialogFragment extends DialogFragment {
	
	String value;
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
		// Must run here, because a window feature can only be requested before the dialog's
		// content view is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view  =   inflater.inflate(R.layout.give_flower_dialog, null);
		// getArguments() is read without a null check, so the fragment has to be created with a
		// Bundle holding "value".
		value = getArguments().getString("value");
		final EditTextWithDel del = (EditTextWithDel)view.findViewById(R.id.btnComment);
		// These settings together make a top-aligned box of at least five wrapping lines instead
		// of a single line that scrolls sideways.
		del.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		del.setSingleLine(false);
		del.setHorizontallyScrolling(false);
		del.setGravity(Gravity.TOP|Gravity.LEFT);
		del.setMinLines(5);
		RelativeLayout view1 = (RelativeLayout)view.findViewById(R.id.approve_body);
		
		Button sendBtn1= ViewHelper.createCommonButton(getActivity(),new CommonButtonData("send1","直接送").setWidth(100));
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        (leftParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view1.addView(sendBtn1, leftParams);
        sendBtn1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((GiveFlowerActivity)getActivity()).toPay(Integer.parseInt(value),del.getText().toString());
				dismiss();
			}
		});
        Button sendBtn= ViewHelper.createCommonButton(getActivity(),new CommonButtonData("send2","赠送").setWidth(100));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        (rightParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view1.addView(sendBtn, rightParams);
        sendBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((GiveFlowerActivity)getActivity()).toPay(Integer.parseInt(value),del.getText().toString());
				dismiss();

			}
		});
        
        return view;  
    }  
}
