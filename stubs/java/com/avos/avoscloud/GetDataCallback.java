/* Stand-in for LeanCloud's GetDataCallback (the SDK can't be had here): told a file's bytes, or the error. */
package com.avos.avoscloud;

public abstract class GetDataCallback {

	public abstract void done(byte[] data, AVException e);
}
