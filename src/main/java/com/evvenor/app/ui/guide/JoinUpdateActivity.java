/*
 * Reuses the join form to edit an existing record, changing the title, success notice and hidden
 * rows.
 */
package com.evvenor.app.ui.guide;

/**
 * 修改个人信息
 */
public class JoinUpdateActivity extends JoinActivity
{

	@Override
	public Object getTitleBar()
	{
		return "修改资料";
	}

	@Override
	protected String getNotice()
	{
		return "修改成功!";
	}
	
	@Override
	public boolean forUpdate()
	{
		return true;
	}
}
