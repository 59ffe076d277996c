/*
 * Bridges the Lua game layer and the SdkPlatformProxy SDK. Game calls arrive here and are posted
 * to the Android UI thread, where they call the proxy. SDK results come back through listeners
 * that call sdkCallBack, which moves to the GL thread and runs one native Lua callback chosen by
 * an integer code. setContext must run before any method that posts to a thread, because those
 * methods dereference the static context it stores; when isInitInOnCreate is true, setContext also
 * starts SDK initialization. Payment and role data are kept in instance fields between the public
 * call and the UI-thread task that reads them.
 */
package com.jaeger.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jaeger.sanguo.google.SanGuoGame;
import com.jaeger.util.sdk.SdkConfig;
import com.jaeger.util.sdk.SdkObject;
import com.jaeger.util.sdk.SdkPlatformProxy;
import com.jaeger.util.sdk.SdkResult;
import com.jaeger.util.sdk.platform.payPlatform.SdkPayPlatform;
import com.jaeger.util.sdk.platform.signInPlatform.SdkSignInPlatform;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
        
	//call back
	public static final int LOGIN = 0;
	/**
	 * Type codes for sdkCallBack; each one selects a single native callback, e.g. INIT_SERVER (1)
	 * leads to onServerInit with the parsed result.
	 */
	public static final int INIT_SERVER = 1;
	public static final int PAY = 2;
	public static final int PAY_GOOGLE = 3;
	public static final int LOGOUT = 4;
	public static final int INIT_SDK = 5;
	
	private static SDKManager instance;
	/**
	 * Static, so the static helpers (log toasts, sdkCallBack, onExitGame) and the singleton's
	 * instance methods all share the activity set by setContext.
	 */
	private static SanGuoGame context = null;
	public static boolean isDebugState = true; 
	/**
	 * Set to true at the start of the UI-thread init task, before the SDK reports completion, so
	 * it means init was started, not that it finished.
	 */
	public static boolean isInitSdk = false;
	/**
	 * Chooses who starts init: true means setContext does it through initSdkInOnCreate; false
	 * means the game must call initSdk later.
	 */
	public static boolean isInitInOnCreate = true;
	public static boolean isCanLogin = true;
	public static boolean isExit = false;
	
	
	public static SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	public Bundle savedInstanceState = null;
	
	public static void initSdkInOnCreate() {
		if (isInitInOnCreate) {
			SDKManager.getInstance().initSdk_();
		}
	}
	
	// property
	String itemName_ = "";
	/**
	 * Payment fields are written by pay() on the calling thread and read afterwards inside its
	 * UI-thread task, so a second pay() before that task runs overwrites them.
	 */
	String itemId_ = "";
	int amount_ = 0;
	int count_ = 0;
	String orderId_ = "";
	String googleItemId_ = "";
	int payPlatform_ = 0;

	/**
	 * Routes a finished payment by pay_style: a Google purchase sends the pay_info string through
	 * PAY_GOOGLE, a GUMP purchase sends "1" through PAY, and any other style sends nothing. A
	 * failure always sends "0" through PAY.
	 */
	public SdkPayPlatform.PayResultListener payResultListener = new SdkPayPlatform.PayResultListener() {
		
		@Override
		public void onPay(SdkResult result) {
			if (result.isComplete()) {
				String payInfo = result.getResultInfo().getString("pay_info");
				 int payType =  result.getResultInfo().getInt("pay_style");
				//支付成功
				switch (payType) {
				case SdkPlatformProxy.PAY_PLAT_GOOGLE:
					log("SDKManager.谷歌支付成功");
					sdkCallBack(SDKManager.PAY_GOOGLE, payInfo);
					break;
				case SdkPlatformProxy.PAY_PLAT_GUMP:
					log("SDKManager.金流支付成功");
					 sdkCallBack(SDKManager.PAY, "1");
					break;
				default:
					break;
				}
				

				
				
			} else {
				//支付失败
				log("SDKManager.支付失败");
				sdkCallBack(SDKManager.PAY, "0");
			}
		}
	};
	 /**
	  * Every log in this class goes through here, so turning isDebugState off silences them; pay()
	  * uses Log.d directly and is not affected.
	  */
	 public static void log(String msg)  {   
		 if (isDebugState) {
			 Log.d("google play", msg);
		 }
     }  
	
	/**
	 * Does nothing in the default setup, because isInitInOnCreate is true and init already ran
	 * from setContext.
	 */
	public void initSdk() {
		if (!isInitInOnCreate) {
			initSdk_();
		}
	}

	/**
	 * Runs on the UI thread, passes both the init listener and payResultListener to
	 * initWithConfig, then registers the login listener. savedInstanceState must already be stored
	 * by setContext.
	 */
	public void initSdk_() {
		context.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				isInitSdk = true;
				SdkConfig config = new SdkConfig();
				config.setChannel(SdkConfig.FACEBOOK);
				SdkPlatformProxy.getInstance().initWithConfig(context, savedInstanceState, config, 
						new SdkObject.CommonResultListener() {
					@Override
					public void onComplete(SdkResult result) {
						// Only a successful init reaches Lua; a failed init produces no callback.
						if (result.isComplete()) {
							SDKManager.log("SDK初始化成功");
							SDKManager.sdkCallBack(INIT_SDK, null);
						}
					}
				}, 
				payResultListener);

				//登录回调
				SdkPlatformProxy.getInstance()
						.setLoginResultListener(
								new SdkSignInPlatform.LoginResultListener() {
									@Override
									public void onLogout(SdkResult result) {
										//退出登录
										if (result.isComplete()) {
											//退出登录成功
											SDKManager.sdkCallBack(LOGOUT, null);
											log("登出成功");
										} else {
											//退出登录失败
											log("登出失败");
										}
										
									}
									
									@Override
									public void onLogin(SdkResult result) {
										// userId is read before the outcome is checked, and both
										// branches forward it through LOGIN, so Lua gets a login
										// callback whether or not login succeeded.
										String userId = result.getResultInfo().getString("user_id");
										if (result.isComplete()) {
											// 登录成功
											SDKManager.sdkCallBack(LOGIN, userId);
											log("登录成功 userId = " +  userId);
										} else {
											// 登录失败
											SDKManager.sdkCallBack(LOGIN, userId);
											log("登录失败" + userId);
										}
									}
								});
			}
		});

	}

	/**
	 * The server values are only logged; whenever context is set, Lua always receives INIT_SERVER
	 * with "1", which sdkCallBack parses to 1.
	 */
	public void initServer(String serverId, String serverName) {
		log("serverId++++ = " + serverId);
		log("serverName+++ = " + serverName);
		if (context != null) {
			 context.runOnUiThread(new Runnable() {
				 @Override
				public void run() {
					 SDKManager.sdkCallBack(INIT_SERVER, 1 + "");
				}
			 });
		}
	}

	public void login() {
		//登录游戏
		log("登录游戏");
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SdkPlatformProxy.getInstance().login();
				}
			});
		}
	}
	/**
	 * Only "Facebook" starts the proxy login; "visitor" and any other value do nothing. A null
	 * platform throws inside the UI-thread task when equals is called.
	 */
	public void login(final String platform) {
		
		//登录游戏
		log("loginPlatform = " + platform );
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//登录游戏
					if (platform.equals("Facebook")) {
						//facebook登录
						log("platform_facebook = " + platform);
						SdkPlatformProxy.getInstance().login();
					} else if (platform.equals("visitor")) {
						//游客登录
					}
			}
		});
	  }
	}
	
	/**
	 * Always returns the empty string.
	 */
	public String getLasLogintUserName() {
		return  "";
	}
	public void changeAccount() {
		log("切换账号");
		showToastMessage("切换账号");
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 SdkPlatformProxy.getInstance().changeAccount();
				}
			});
		}
	}
	
	public void logout() {
		//登出
		log("登出游戏11111");
		if (context != null) {
			 context.runOnUiThread(new Runnable() {
				 @Override
				public void run() {
					 SdkPlatformProxy.getInstance().logout();
				}
			 });
		}
	}
	
	
	/**
	 * All seven keys are required, because getString and getInt throw JSONException when a key is
	 * missing. In that case Lua is told "0" through PAY and no payment starts; for example, a
	 * config without "googleItemId" fails even for GUMP.
	 */
	public void pay(String payConfig) {
		//支付信息
		Log.d("", "payConfig = " + payConfig);
		try {
			JSONObject jsonObject = new JSONObject(payConfig);
			itemName_ = jsonObject.getString("itemName");
			itemId_ = jsonObject.getString("itemId");
			amount_ = jsonObject.getInt("itemAmount");
			count_ = jsonObject.getInt("itemCount");
			orderId_ = jsonObject.getString("orderID");
			googleItemId_ = jsonObject.getString("googleItemId");
			payPlatform_ = jsonObject.getInt("payPlatType");
			
			Log.d("", "itemName_ = " +
					itemName_ + " itemId_ =" +itemId_ + " amount_" 
					+ amount_ + " count_" + count_ + " orderId_" + orderId_);
			
		} catch (JSONException e) {
			e.printStackTrace();
			sdkCallBack(SDKManager.PAY, "0");
			return;
		}
		
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//支付
					log("itemName_ = " + itemName_  + "itemId_ = " + itemId_ + "amount_ = " + amount_ + "count_ = orderId = " + orderId_ + "payPlatform = " + payPlatform_); 
					
					// Every platform gets pay_style; the remaining bundle keys depend on the
					// platform, and an unknown payPlatType sends the bundle with pay_style only.
					Bundle bundle = new Bundle();
					bundle.putInt("pay_style", payPlatform_);
					
					switch (payPlatform_) {
					case SdkPlatformProxy.PAY_PLAT_GOOGLE: //Google
						bundle.putString("productId", googleItemId_);
						bundle.putString("payload", itemId_);
						break;
					case SdkPlatformProxy.PAY_PLAT_GUMP: //金流
						// The role and zone values come from submitUcExtendData; if it has not
						// been called, they are sent as empty strings.
						bundle.putInt("amount", amount_);
						
						// 设置时带入的角色名
						bundle.putString("nick", roleName);
						//带入的游戏区服，改变区服时请重新设置。
						bundle.putString("serverId", zoneId);
						// 设置时带入的角色ID
						bundle.putString("user_id", roleId);
						// 订单号
						bundle.putString("payload", orderId_);
						break;
					default:
						break;
					}
					SdkPlatformProxy.getInstance().pay(bundle);
				}
			});
		}
	}
	
	/**
	 * The bundle is stored before initSdkInOnCreate because initSdk_ passes savedInstanceState to
	 * initWithConfig.
	 */
	public void setContext(SanGuoGame context, Bundle savedInstanceState) {
		SDKManager.context = context;
		this.savedInstanceState = savedInstanceState;
		initSdkInOnCreate();
	}

	/**
	 * Toasts appear only while isDebugState is true, and they are posted to the UI thread because
	 * Toast must be shown there.
	 */
	public static void showToastMessage(final String msg) {
		if (isDebugState) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	
	/**
	 * Only logs the values; the posted runnable is empty.
	 */
	public void setUidAndName(String uid, final String userName) {
		log("uid_ = " + uid  + "sdkUserName_ = " + userName);
		context.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
			}
		});
	}
	
	//角色相关属性
	String roleId = "";
	String roleName = "";
	String roleLevel = "";
	String zoneId = "";
	String zoneName = "";
	String isNewRole = "";
	/**
	 * Stores the role fields that pay() later sends for GUMP purchases, then asks the proxy on the
	 * UI thread to query purchased items.
	 */
	public void submitUcExtendData(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String isNewRole) {
		log("roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel + " zoneId = " + zoneId + " zoneName_ = " + zoneName + " isNewRole_ =" + isNewRole);
		
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.zoneId = zoneId;
		this.zoneName = zoneName;
		this.isNewRole = isNewRole;
		
		resultMap.put("roleId", this.roleId);
		resultMap.put("roleName", this.roleName);
		resultMap.put("roleLevel", this.roleLevel);
		resultMap.put("zoneId", this.zoneId);
		resultMap.put("zoneName", this.zoneName);
		resultMap.put("isNewRole", this.isNewRole);
		
		context.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				//获取已购买商品
				SdkPlatformProxy.getInstance().queryInventory();
			}
		});
	}
	
	// activity life cycle
	public static void onStart() {
		// The lifecycle forwards run on the caller's thread, unlike the other calls here, which
		// post to the UI thread.
		SdkPlatformProxy.getInstance().onStart();
	}

	public static void onStop() {
		SdkPlatformProxy.getInstance().onStop();
	}

	public static void onRestart() {
		SdkPlatformProxy.getInstance().onRestart();
	}

	public static void onResume() {
		SdkPlatformProxy.getInstance().onResume();
	}

	public static void onPause() {
		SdkPlatformProxy.getInstance().onPause();
	}

	public static void onDestroy() {
		SdkPlatformProxy.getInstance().onDestroy();
	}

	public static void onExit() {
		// Exit is handled exactly like onDestroy.
		onDestroy();
	}

	public static void onExitGame() {
		context.runOnUiThread( new Runnable(){

			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {
				// Shows the static dialog held by Cocos2dxGLSurfaceView; this must run on the UI
				// thread.
				Cocos2dxGLSurfaceView.dialog.show();	
			}
			
		});		
	}

	public static void onBackPressed() {
		SdkPlatformProxy.getInstance().onBackPressed();
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		SdkPlatformProxy.getInstance().onActivityResult(requestCode,
				resultCode, data);
	}
	
	
	//callback to lua
	public static native void onServerInit(int result);
	/**
	 * Implemented in native code and called only from sdkCallBack, on the GL thread.
	 */
	public static native void loginCallback(String userId);
	public static native void onLogout();
	public static native void onPayWithConfigStr(String json);
	public static native void onPay(int result);
	public static native void initSDKSuccess();
	
	/**
	 * Runs on the GL thread. For example, a failed payment calls sdkCallBack(PAY, "0"), which ends
	 * in onPay(0). PAY and INIT_SERVER pass result to Integer.parseInt, so for those codes it must
	 * be a numeric string.
	 */
	public static void sdkCallBack(final int type, final String result) {
		 context.runOnGLThread(new Runnable() {
			
			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {
				log("type = " + type + "result = " + result);
				switch (type) {
				case LOGIN:
					loginCallback(result);
					break;
				case INIT_SERVER:
					SDKManager.onServerInit(Integer.parseInt(result));
					break;
				case PAY:
					//支付状态 --->lua 层通知
					SDKManager.onPay(Integer.parseInt(result));
					break;
				case PAY_GOOGLE:
					SDKManager.onPayWithConfigStr(result);
					break;
				case LOGOUT:
					SDKManager.onLogout();
					break;
				case INIT_SDK:
					// There is no break here, so execution continues into default, which does
					// nothing further.
					SDKManager.initSDKSuccess();
				default:
					break;
				}

			}
		});
	}
	
}
