package com.evvenor.app.utils.event;

/**
 * 事件处理器
 */
public interface SysEventHandler {

	/**
	 * 执行动作
	 * 
	 * @param event
	 */
	public boolean onMessage(SysEvent event);
}
