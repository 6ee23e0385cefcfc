package com.evvenor.app.utils;

/**
 * 图片上传完成的回调
 */
public interface UploadCallback {

	/**
	 * @param fileId 上传后的文件id
	 * @param url 文件的访问地址，上传失败时为空
	 */
	public void onSuccess(String fileId, String url);
}
