/* Stand-in for LeanCloud's AVException, the error its callbacks report (the SDK can't be had here). */
package com.avos.avoscloud;

public class AVException extends Exception {

	private static final long serialVersionUID = 1L;
}
