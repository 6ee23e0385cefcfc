package com.evvenor.app.ui.user;

/**
 * 登录后打开页面的回调
 */
public interface LoginListener {

	/**
	 * @param cls         要打开的页面
	 * @param loginFlag   是否已登录
	 * @param requestCode 请求码
	 * @param params      页面参数（参数名、参数值）
	 */
	public void openPage(Class<?> cls, boolean loginFlag, int requestCode, Object... params);
}
