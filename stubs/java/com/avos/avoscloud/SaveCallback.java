/* Stand-in for LeanCloud's SaveCallback (the SDK can't be had here): told when a save has finished, with the error or null. */
package com.avos.avoscloud;

public abstract class SaveCallback {

	public abstract void done(AVException e);
}
