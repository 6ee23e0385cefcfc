/* Stand-in for LeanCloud's AVIMException (the IM SDK can't be had here): an error of the IM service. */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {

	private static final long serialVersionUID = 1L;
}
