/*
 * Static helpers for the game activity and the Lua layer. setContextAndInstance stores the context
 * and game activity, passes the activity to the video, web view, push and SDK managers, and
 * records the screen size in sw and sh. Lifecycle, back and activity-result events are forwarded
 * to SDKManager. Other methods report the network type, app version, a device-derived UUID and the
 * country code, schedule local notifications through PushManager, start an APK update through a
 * Handler, and relay key presses to a Lua function. Methods that read context or instance need
 * setContextAndInstance to have run first.
 */
package com.jaeger.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.jaeger.sanguo.google.R;
import com.jaeger.sanguo.google.SanGuoGame;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Util {
    public static Util utilInstance;
    /**
     * Lua function handle for key presses; -1 means none is registered.
     */
    private static int _keyDownHandle = -1;
    public static SanGuoGame instance;
    private static Context context;
    public static int sw;
    public static int sh;
    
    public static PacketUpdateManager mUpdateManager;
    private static final int UPDATE_START = 1;
	public static String apkUrl = "http://gdown.baidu.com/data/wisegame/86ad7bc264a4e5d6/baidushoujizhushou_16785204.apk";
    /**
     * For UPDATE_START, creates the update manager once. It then checks for an update only on wifi
     * (network code 2) and otherwise shows the warning dialog.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            switch (m.what) {
            case UPDATE_START:
                if (mUpdateManager == null) {
                    mUpdateManager = new PacketUpdateManager(instance, apkUrl);
                }

                if (Util.getInstance().getNetworkEnvironment() == 2) {
                    mUpdateManager.checkUpdateInfo();
                } else {
                    mUpdateManager.showWarnningDialog();
                }
            default:
                break;
            }
        }
    };

    /**
     * The button labelled cancel does nothing but close the dialog; the OK button marks
     * SDKManager.isExit and runs the destroy callback on the GL thread.
     */
    public static Dialog alertDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.isExit));
		builder.setPositiveButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton(context.getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SDKManager.isExit = true;
						Util.getInstance().onDestroyAppCallback(instance);
					}
				});
		Dialog dialog = builder.create();
		// Back dismisses the dialog, and returning true consumes every key event, so other keys
		// have no effect while it is shown.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode!=KeyEvent.KEYCODE_SEARCH&&event.getAction()==KeyEvent.ACTION_DOWN){
				     switch (keyCode) {
				     case KeyEvent.KEYCODE_BACK:
				     case KeyEvent.KEYCODE_SEARCH:
				      dialog.dismiss();
				      break;
				     }
				    }
				    return true; 
			}
		});
		return dialog;
	}

	public static void finish() {
		Activity activity = (Activity) SanGuoGame.getContext();
		activity.finish();		
	}

	/**
	 * Wifi is checked first, so a device with both networks reports "wifi". A CONNECTING state
	 * counts as connected, and "" means neither network is up.
	 */
	public static  String getConnectivityType() {
		Context context = SanGuoGame.getContext();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ni != null) {
			NetworkInfo.State wifi = ni.getState();
			if (wifi == NetworkInfo.State.CONNECTED
					|| wifi == NetworkInfo.State.CONNECTING) {
				return "wifi";
			}
		}
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni != null) {
			NetworkInfo.State mobile = ni.getState();
			if (mobile == NetworkInfo.State.CONNECTED
					|| mobile == NetworkInfo.State.CONNECTING) {
				return "mobile";
			}
		}
		return "";
	}

    public static Util getInstance() {
        if (utilInstance == null) {
            utilInstance = new Util();
        }
        return utilInstance;
    }

    /**
     * Does nothing when instance is null; otherwise PushManager is notified on the GL thread.
     */
    public void onDestroyAppCallback(SanGuoGame instance) {
        if (instance != null) {
            instance.runOnGLThread(new Runnable() {
                public void run() {
                    PushManager.getInstance().onDestroyAppCallback();
                }
            });
        }
    }

    public static int getMCC() {
        // Mobile country code from the device configuration; Android reports 0 when it is
        // undefined.
        return SanGuoGame.getContext().getResources().getConfiguration().mcc;
    }

    /** 定时提醒 **/
    public void sendLocalNotification(final String content, final int time) {
        Log.d("push", "显示内容 = " + content + "时间 = " + time);
        // The Thread is only used as a Runnable: runOnUiThread calls its run() on the UI thread
        // and no new thread is started.
        instance.runOnUiThread(new Thread() {
            @SuppressLint("SetJavaScriptEnabled")
            public void run() {
                PushManager.getInstance().setReminder(content, time);
            }
        });
    }

    /** 取消所有提醒 **/
    public void cancelAllLocalNotification(int notificationCount) {
        Log.d("push", "NotificationCount = " + notificationCount);
        PushManager.getInstance().cancelAllLocalNotification(context, notificationCount);
    }

    /**
     * 通过服务地址更新设备
     * 
     * @param apkUrl
     * 
     * */
    public void updateStart(String apkUrl) {
        // Stores the URL before posting, because the handler reads apkUrl when it creates the
        // update manager.
        Util.apkUrl = apkUrl;
        mHandler.sendEmptyMessage(UPDATE_START);
    }

    public String getVersionAndroid() {
        String versionString = "";
        try {
        	// A null instance is only logged; the version is read through SanGuoGame.getContext().
        	if (Util.instance == null ) {
        		Log.d("cocos2dx", "instance 为空");
        	}
        	
            PackageInfo pInfo = SanGuoGame.getContext()
                    .getPackageManager()
                    .getPackageInfo(SanGuoGame.getContext().getPackageName(), 0);
            versionString = pInfo.versionName;
            // A null or empty versionName returns ""; if an exception is thrown, versionString
            // keeps its initial "".
            if (versionString == null || versionString.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        
        
        Log.d("", "versionName = " + versionString);
        return versionString;
    }

    public String getUUID() {
        String strUUID = "";
        Log.i("cocos2d-x-android", "----------------------------");
        do {
            // Without a context the loop breaks at once and "" is returned.
            if (context == null) {
                break;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The string concatenation turns a null ID into the text "null", so the hashCode calls
            // below never see null.
            String deviceId = "" + tm.getDeviceId();

            String simSerial = "" + tm.getSimSerialNumber();

            String androidID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The high 64 bits come from the android ID hash. The low 64 bits are the device ID
            // hash shifted into the upper 32 bits, OR'd with the SIM serial hash.
            UUID deviceUuid = new UUID(androidID.hashCode(),
                    ((long) deviceId.hashCode() << 32) | simSerial.hashCode());
            strUUID = deviceUuid.toString();

            Log.i("cocos2d-x-android", strUUID);
            return strUUID;

        } while (false);

        return strUUID;
    }

    /**
     * Returns 2 for wifi, 1 for mobile and 0 for none; the update handler treats only 2 as wifi.
     */
    public int getNetworkEnvironment() {
        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            NetworkInfo.State wifi = info.getState();
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                return 2;
            }
        }
        info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            NetworkInfo.State mobile = info.getState();
            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                return 1;
            }
        }
        return 0;
    }

    public static void setContextAndInstance(Context contexts, SanGuoGame game, Bundle bundle) {
        // The context and instance are set before the managers receive the activity, and
        // SDKManager is set up last, so SDK init starts after the others.
        context = contexts;
        instance = game;
        // 视频
        VideoViewManager.getInstance().setContext(instance);

        // 网页
        WebViewManager.getInstance().setContext(instance);

        // 推送
        PushManager.getInstance().setContext(instance);

        // 设置屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
        sh = dm.heightPixels;
        sw = dm.widthPixels;

        Log.i("cocos2d-x-android", " sw " + sw + " sh " + sh);
        SDKManager.getInstance().setContext(instance, bundle);
    }

    public static void onStart() {
        SDKManager.onStart();
    }

    public static void onStop() {
        SDKManager.onStop();
    }

    public static void onPause() {
        SDKManager.onPause();
    }

    public static void onResume() {
        SDKManager.onResume();
    }

    public static void onRestart() {
        SDKManager.onRestart();
    }

    public static void onDestroy() {
        SDKManager.onDestroy();
    }

    public static void onBackPressed() {
        SDKManager.onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKManager.onActivityResult(requestCode, resultCode, data);
    }
    
    public static void onKeyDown(final int keyCode,KeyEvent event) {
        // When no Lua handler is registered, BACK finishes the activity. Otherwise the key code is
        // sent to Lua as a string on the GL thread, e.g. BACK (4) becomes "4".
        if (_keyDownHandle == -1 && keyCode == KeyEvent.KEYCODE_BACK) {
            	Util.finish();
        } else {
            ((Cocos2dxActivity) SanGuoGame.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_keyDownHandle, String.valueOf(keyCode));
                }
            });
        }
    }

    public static void setKeyDownCallback(int handle) {
        // Releases the previous Lua function before storing the new one, so only the current
        // handle is held.
        if (_keyDownHandle != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(_keyDownHandle);
        }
        _keyDownHandle = handle;
    }

}
