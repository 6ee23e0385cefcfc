/*
 * Lets the user write a reply to a comment. onCreate reads the "listString" string list extra,
 * shows entries 1, 3 and 2 as activity name, commenter and time, and keeps entry 4 as the comment
 * id. A text watcher hides the error label once anything is typed. The send button, given
 * non-empty input, builds reply parameters, shows a toast of the comment id plus the text and
 * opens HomeActivity2; with empty input it shows the error label instead.
 */
package com.evvenor.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;

import java.util.ArrayList;

public class OrganizerReplyActivity extends BaseHeadActivity {
	@Override
	public Object getTitleBar() {
		return "个人主页";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToContentView(R.layout.activity_replaymessage);
		   
		Intent intent = getIntent();
		
		// Precondition: the extra must be present with at least five entries, since indexes up to
		// 4 are read; entry 0 is not read here.
		final ArrayList<String> msgList = intent.getStringArrayListExtra("listString");
		
		final TextView sendTextview = (TextView)findViewById(R.id.rep_sent);		
		final EditText editText = (EditText)findViewById(R.id.repeidt_edit);
		final TextView errorText = (TextView)findViewById(R.id.errorText);
		final TextView activityNameText=(TextView)findViewById(R.id.repeidt_xtitle);
		final TextView commentNameText=(TextView)findViewById(R.id.repeidt_sname);
		final TextView commentTimeText=(TextView)findViewById(R.id.repeidt_time);
		activityNameText.setText(msgList.get(1));
		commentNameText.setText(msgList.get(3));
		commentTimeText.setText(msgList.get(2));
		final String activityCommentId = msgList.get(4);
		
		editText.addTextChangedListener(new TextWatcher(){
			@Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {

           }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
            int count) {
            	// Only hides the error; it is shown again only by the send button on empty input.
            	if(s.length() != 0){
            		errorText.setVisibility(View.GONE);
            	}
            	
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
		});
		     
		sendTextview.setOnClickListener(new View.OnClickListener() {
		     
			@Override
		    public void onClick(View v) {
		    	// Empty input takes the else branch and shows the error message.
		    	if(editText.getText().length() !=0&&editText.getText().toString()!=null){
		    		JSONObject params = new JSONObject();
		            params.put("replyContent", editText.getText());
		            params.put("activityReplyId", activityCommentId);
		            Toast.makeText(getApplicationContext(), activityCommentId+editText.getText(), Toast.LENGTH_SHORT).show();
		    		Intent intent = new Intent();		    	
       		        intent.setClass(v.getContext(), HomeActivity2.class);
       		        // Tab index 3 is passed to HomeActivity2 as the "mtab" extra.
       		        intent.putExtra("mtab", 3);
       		        startActivity(intent);
		    		
		    	}else{
		    		errorText.setVisibility(View.VISIBLE);
		    		errorText.setText("请您输入回复数据!");
		    	}
		    }});
	}
	
	
}
