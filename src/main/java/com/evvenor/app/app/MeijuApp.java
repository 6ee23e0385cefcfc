/*
 * Application startup. onCreate creates a RequestTask and initialises the map, image, share and
 * AVOSCloud services with crash reports enabled, then calls doInit. doInit fetches client
 * properties from the server and uses the reply to set up OSS file storage and the map helper. The
 * flags map records which steps succeeded, so a retry skips them. Any failed step, or a failed
 * request, schedules doInit again after ten seconds, repeating until every step succeeds.
 * Exceptions in the startup sequence are printed and do not stop the launch.
 */
package com.evvenor.app.app;

import android.app.Application;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.evvenor.app.app.crash.CrashHandler;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.share.ShareHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;

import java.util.HashMap;
import java.util.Map;

public class MeijuApp extends Application {
	private RequestTask mRequestTask;

	@Override
	public void onCreate() {
		super.onCreate();
		mRequestTask = new RequestTask(this);
		try{
		MapHelper.init(this);
		ImageHelper.getInstance().init(this);
		ShareHelper.initShare(this);
		AVOSCloud.initialize(this, Constants.APPLICATION_ID, Constants.CLIENT_ID);
		AVAnalytics.enableCrashReport(this,true);
		doInit();
		}catch(Exception e){
			e.printStackTrace();
		}
		new CrashHandler(this);
	}
	//初始化是否完成
	Map<String,Boolean> flags=new HashMap<String,Boolean>();
	final void doInit() {
		Globals.log("==begin init app");
		mRequestTask.invoke("SysPropAction.getClientProps", 
				null, new RequestListener() {
					
					@Override
					public void execute(TaskData data) {
						Globals.log("begin init clients...");
						// The reply data is treated as a JSONObject and passed to the OSS setup.
						JSONObject jsonObject = (JSONObject) data.getData();
						boolean initOk=true;
						// This step only records its flag, so it succeeds on the first pass.
						if(!flags.containsKey("lencloud")){
							try {
								flags.put("lencloud", true);
							} catch (Exception e) {
								Globals.log(e);
								initOk=false;
							}
						}
						if(!flags.containsKey("oss")){
							try {
								FileHelper.initOssContext(MeijuApp.this,jsonObject);
								flags.put("oss", true);
							} catch (Exception e) {
								Globals.log(e);
								initOk=false;
							}
						}
						if(!flags.containsKey("baidu")){
							try {
								MapHelper.init(MeijuApp.this);
								flags.put("baidu", true);
							} catch (Exception e) {
								Globals.log(e);
								initOk=false;
							}
						}
						// Example: if OSS setup throws but the map setup works, flags hold
						// lencloud and baidu, and the retry ten seconds later repeats only the OSS
						// step.
						if (!initOk) {
							deleyInit();
						}
					}
					@Override
					public void onFailure(String errorMsg) {
						deleyInit();
					}
				}, new InvokeConfig().setShowProcessFlag(false).setShowError(false));
	}
	//10秒后尝试初始化
	protected void deleyInit() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doInit();
			}
		}, 10000);
	}
}
