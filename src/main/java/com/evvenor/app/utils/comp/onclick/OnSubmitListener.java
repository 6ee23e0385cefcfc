/*
 * Lets subclasses implement a two-Object onSubmit while ReplyEditText calls the String and
 * TaskData form.
 */
package com.evvenor.app.utils.comp.onclick;

import com.evvenor.app.utils.comp.ReplyEditText;
import com.evvenor.app.utils.net.TaskData;

/**
 * 回复框提交后的处理：交给onSubmit的是提交的内容和服务器返回的数据
 */
public abstract class OnSubmitListener implements ReplyEditText.OnSubmitCallBack {

	@Override
	public void onSubmit(String content, TaskData operationTask) {
		// The cast selects the abstract Object overload.
		onSubmit((Object) content, operationTask.getData());
	}

	public abstract void onSubmit(Object content, Object data);
}
