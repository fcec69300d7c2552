/*
 * Hosts the Cordova web app and loads a start page chosen from the launch intent's "page" extra.
 * In onCreate it also starts a Umeng update check, creates a WeChat API handle and passes the
 * launch intent to it. onNewIntent passes later intents the same way, so WeChat results reach
 * onReq and onResp, which forward them to JavaScript through the static callbackContext. An
 * InputHandler is registered with the application object in onCreate and removed in onDestroy.
 */
package com.fentano.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.update.UmengUpdateAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;

public class MainActivity extends CordovaActivity implements IWXAPIEventHandler {
	public static final int QQSHARE = 0x30;
	public static final int QQLOGIN = 0x40;
	public static CallbackContext callbackContext,qqCallbackContext;
	public static Bundle qqsharebundle;
	/**
	 * Static so that onNewIntent and later activity instances use the handle that onCreate created
	 * and registered.
	 */
	private static IWXAPI api;  
	private int  shareType = 1;
	private InputHandler handler = null;    
	private biaoleApplication mAPP = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		// Lets the update check run on any network rather than only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		api = WXAPIFactory.createWXAPI(this, null); 
		api.registerApp(""); 
		api.handleIntent(getIntent(), this);
		
		
		mAPP = (biaoleApplication)getApplication(); 
		handler = new InputHandler();     
		mAPP.setHandler(handler);  
		
    	
		
        Intent intent = getIntent();
        String page = intent.getStringExtra("page");
        // Starts from the configured launchUrl, so a missing extra or any value not matched below
        // keeps the default page.
        String loadurl = launchUrl;
        if(page == null){
        	loadurl = launchUrl;
        }else if(page.equals("")){
        	loadurl = "";
        }else if(page.equals("fabiao")){
        	loadurl = "file:///android_asset/www/fabiao/hujiaobs.html";
        }else if(page.equals("")){
        	loadurl = "file:///android_asset/www/customer/index.html";
        }else if(page.equals("wodekuaidi")){
        	loadurl = "file:///android_asset/www/customer/mykd.html";
        }else if(page.equals("changyongbiaoshi")){
        	loadurl = "file:///android_asset/www/customer/cybs.html";
        }else if(page.equals("wodeqianbao")){
        	loadurl = "file:///android_asset/www/customer/qianbao.html";
        }else if(page.equals("xiaoxizhongxin")){
        	loadurl = "file:///android_asset/www/customer/news.html";
        }else if(page.equals("")){
        	loadurl = "file:///android_asset/www/customer/tuijian.html";
        }else if(page.equals("jifenshangcheng")){
        	loadurl = "file:///android_asset/www/customer/shangcheng.html";
        }else if(page.equals("shezhi")){
        	loadurl = "file:///android_asset/www/customer/shezhi.html";
        }else if(page.equals("dingdan")){
        	loadurl = "file:///android_asset/www/customer/mykd_dzf.html";
        }else if(page.equals("order")){
        	// If the order-number extra is absent, string concatenation inserts the text "null"
        	// into the query string.
        	loadurl = "file:///android_asset/www/fabiao/order.html?baidu=1&ddbh="+ intent.getStringExtra("");
        }
        loadUrl(loadurl);
	}
	

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see this intent and not the
        // one that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        
    }
    
    // IWXAPIEventHandler 必须切实现的两个接口 
	@Override
	public void onReq(BaseReq req) {
		
		Log.d(TAG, "onPayFinish, BaseReq = " );
		// callbackContext is dereferenced without a check, so a plugin must store it before WeChat
		// calls back; otherwise this throws NullPointerException.
		MainActivity.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, req.toString()));
	}
	//发送消息后，app回调接口（微信发送到app）
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// Every branch sends Status.OK with the same payload, so JavaScript receives an identical
		// result for success, cancel, denial or any other code; errCode is visible only in the
		// log.
		switch (resp.errCode) {
		
		case BaseResp.ErrCode.ERR_OK:
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
			break;
		default:
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
			break;
		}
		
		
	}
	
	@SuppressLint("HandlerLeak")
	public final class InputHandler extends Handler  {
		 @Override    
 		 public void handleMessage(Message msg) {    
 			super.handleMessage(msg);       
 			switch (msg.what) {     
 			case MainActivity.QQSHARE:      
 				 break;  
 			}      
 		}
	}
	@Override
	public void onDestroy() {
		// Clears the handler only if the application still holds this instance's handler, so a
		// handler registered later by another instance is not removed.
		if (mAPP.getHandler() == handler) {
			mAPP.setHandler(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  // Not calling super might result in the loss of views' state (e.g. text input fields).
	}

}
