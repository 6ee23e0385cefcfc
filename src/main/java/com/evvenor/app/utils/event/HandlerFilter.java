package com.evvenor.app.utils.event;

/**
 * 事件过滤器
 */
public interface HandlerFilter {

	/**
	 * 响应
	 * 
	 * @param action
	 * @param event
	 * @return
	 */
	public boolean onAction(String action, SysEvent event);
}
