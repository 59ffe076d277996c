/*
 * Shows a draggable floating button over other apps, with a pop-out menu window beside it.
 * createFloatView builds the two static layout params once, inflates both layouts and adds only
 * the button window. The button's touch listener tells drags from taps, moves the button and, on
 * release, snaps it to the nearer side edge and recomputes the menu position. A tap toggles the
 * menu window by adding or removing it, and each menu row hides the float and opens a web page.
 * removeFloat detaches the windows and clears the singleton, while ShowFloat only makes a hidden
 * button visible again.
 */
package com.game.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.FYGameSDK;
import com.game.sdk.TTWAppService;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

/**
 * Singleton that owns two overlay windows: the draggable float button (mFloatLayout with wmParams)
 * and the pop-out menu (mFloatLeftLayout with menuParams). Both must be added to and removed from
 * the same WindowManager.
 */
public class FloatViewImpl {

	protected static final String TAG = "FloatViewImpl";
	/**
	 * Cleared by removeFloat, so the next getInstance call inflates fresh views. wmParams and
	 * menuParams are static and survive that, so the button keeps its last position.
	 */
	private static FloatViewImpl instance = null;
	private Context mContext;
	private RelativeLayout mFloatLayout;

	private RelativeLayout mFloatLeftLayout;
	private RelativeLayout item_lay;
	private TextView txtBadge;
	private LinearLayout float_item_user_lay;
	private LinearLayout float_item_gift_lay;
	private LinearLayout float_item_server_lay;
	private TextView txtUserName;
	private TextView txtLogout;
	private WindowManager mWindowManager;
	private ImageView mFloatView;

	private LayoutInflater inflater;
	private static WindowManager.LayoutParams wmParams;
	private static WindowManager.LayoutParams menuParams;
	boolean isOne = true;
	/**
	 * Stays true until a move goes past the 30dp tolerance, then stays false until the next
	 * ACTION_DOWN, so the click that follows a drag is ignored.
	 */
	private boolean isClick = true;
	/**
	 * 0 means docked left and 1 means docked right; it picks the drawables and the menu x. Being
	 * static, it is reset only when wmParams is first created.
	 */
	private static int dockSide = 0;
	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The menu opens or closes only when the last gesture was not a drag.
			if (v.getId() == mFloatView.getId()) {
				if (isClick) {
					if (item_lay.getVisibility() == View.GONE) {
						setMenuOut();
						Logger.msg("悬浮菜单显示");
						item_lay.setVisibility(View.VISIBLE);
						// If checkXY pulled the button back into bounds, the menu is realigned 8dp
						// below the button's new top and the button window is moved; otherwise the
						// menu y from the last release is used.
						if (checkXY()) {
							menuParams.y = wmParams.y + Util.dip2px(mContext, 8);
							mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						}
						showMenuLayout();
					}else{
						setHolder();
						Logger.msg("悬浮菜单隐藏");
						removeMenuLayout();
					}
				}
			}else if (v.getId() == float_item_user_lay.getId()) {
				//个人中心
				setHolder();
				hideFloat();
				Util.web(mContext, "个人中心", "https://api.gamehub.example/Api/user/inuser");
			}else if (v.getId() == float_item_gift_lay.getId()) {
				//帐号充值
				setHolder();
				hideFloat();
				Util.web(mContext, "帐号充值", "https://api.gamehub.example/Api/user/incred");
			}else if (v.getId() == float_item_server_lay.getId()) {
				//系统消息
				setHolder();
				hideFloat();
				Util.web(mContext, "系统消息", "https://api.gamehub.example/Api/user/inmse");
			}else if (v.getId() == txtLogout.getId()) {//退出登陆
				FYGameSDK.defaultSDK().switchUser();
			}

		}
	};

	private FloatViewImpl(Context context) {
		// Holding the application context keeps the long-lived singleton from pinning an Activity.
		init(context.getApplicationContext());
	}

	/**
	 * Building the instance adds the button window at once, and synchronized ensures concurrent
	 * first callers create only one.
	 */
	public static synchronized FloatViewImpl getInstance(Context context) {
		if (null == instance) {
			instance = new FloatViewImpl(context);
		}
		return instance;
	}

	protected void init(Context applicationContext) {
		this.mContext = applicationContext;
		createFloatView();
	}

	//创建悬浮界面
	private void createFloatView (){

		// Both params are created once per process and survive removeFloat, so a rebuilt instance
		// reappears where the button was last docked.
		if (wmParams == null) {
			dockSide = 0;
			wmParams = new WindowManager.LayoutParams();

			// TYPE_PHONE makes an overlay above other apps, and FLAG_NOT_FOCUSABLE leaves key
			// input to the window underneath.
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			wmParams.x = 0;
			wmParams.y = 50;
		}
		
		
		if (menuParams == null) {
			menuParams = new WindowManager.LayoutParams();

			menuParams.type= WindowManager.LayoutParams.TYPE_PHONE;
			menuParams.format = PixelFormat.RGBA_8888; 
			menuParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
			menuParams.gravity = Gravity.LEFT | Gravity.TOP;

			menuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// The starting menu position, 45dp right and 58dp down, matches the default left dock
			// at y 50.
			menuParams.x = Util.dip2px(mContext, 45);
			menuParams.y=Util.dip2px(mContext, 58);
		}

		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFloatLayout = (RelativeLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "float_layout"), null);

		mFloatLeftLayout = (RelativeLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "float_left_layout"), null);
		setFloatMenuView(mFloatLeftLayout);

		// Only the button window is attached here; the menu window is attached on first open in
		// showMenuLayout.
		mWindowManager.addView(mFloatLayout, wmParams);

		init();
	}

	//校验 XY
	private boolean checkXY(){
		// Keeps the button top at least 180dp above the bottom and at least 50dp from the top,
		// returning true if y changed. For example, at density 3 with height 1920 and y 1500:
		// 1920-1500=420 is below 540, so y becomes 1380. The top bound is applied second, so it
		// wins on very short screens.
		boolean flag=false;
		int height=Util.getHeight(mContext);
		if (height-wmParams.y<Util.dip2px(mContext, 180)) {
			wmParams.y=height-Util.dip2px(mContext, 180);
			flag=true;
		}	
		if (wmParams.y<Util.dip2px(mContext, 50)) {
			wmParams.y=Util.dip2px(mContext, 50);
			flag=true;
		}
		return flag;
	}

	/**
	 * Must run after mFloatLayout is inflated, because it looks up the button inside it.
	 */
	private void init(){

		mFloatView = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));

		mFloatView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wmParams.alpha=10;
                    // The raw finger position becomes the button's top-left by subtracting half
                    // its measured size, with y shifted 25px further up.
                    int  x= (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                    int  y= (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!isClick) {
						isClick = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					//超出容差即视为拖动
					if (!isClick||Math.abs(wmParams.x-x)>Util.dip2px(mContext, 30) || Math.abs(wmParams.y-y)>Util.dip2px(mContext, 30)) {
						isClick = false;
						setBackground("float_drag");
						// While the menu is open, the button does not follow the finger.
						if (item_lay.getVisibility() == View.GONE) {
							wmParams.x = x;
							wmParams.y = y;
							mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!isClick) {
						float swidth = mWindowManager.getDefaultDisplay().getWidth();

						// The button snaps by comparing its centre with half the screen width. For
						// example, with width 1080, a 120px button and x 500, the centre 560 is
						// past 540, so x becomes 1020, leaving half the button off the right edge,
						// and the menu x becomes 1080 minus 245dp.
						if (wmParams.x + mFloatView.getMeasuredWidth() / 2 <= swidth / 2.0f) {
							wmParams.x = 0;

							menuParams.x = Util.dip2px(mContext, 45);
							dockSide = 0;
							checkXY();
							menuParams.y = wmParams.y + Util.dip2px(mContext, 8);
						} else if (wmParams.x + mFloatView.getMeasuredWidth() / 2 > swidth / 2.0f) {
							wmParams.x = (int) swidth - mFloatView.getMeasuredWidth() / 2;
							dockSide = 1;
							menuParams.x = (int) swidth - Util.dip2px(mContext, 245);
							checkXY();
							menuParams.y = wmParams.y + Util.dip2px(mContext, 8);
						}
						// If the menu was open, it is closed instead, and the new wmParams takes
						// effect on the next updateViewLayout call.
						if (item_lay.getVisibility() == View.GONE) {
							mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						} else {
							removeMenuLayout();
						}
						// Swaps the drag icon for the resting icon of the side just docked to.
						setHolder();
					}
					break;
				}
				// Returning false lets the view still deliver the tap to the click listener.
				return false;
			}
		});

		mFloatView.setOnClickListener(onclick);

	}

	//移除菜单界面
	private void removeMenuLayout (){
		item_lay.setVisibility(View.GONE);
		// removeView throws when the menu is not attached, and that exception is swallowed, so
		// this can be called with the menu already closed.
		try {
			mWindowManager.removeView(mFloatLeftLayout);
		} catch (Exception e) {
		}
	}

	private void setFloatMenuView(RelativeLayout float_menu_layout){
		item_lay	= (RelativeLayout)		float_menu_layout.findViewById(MResource.getIdByName(mContext, "id", "item_lay"));
		txtBadge = (TextView) float_menu_layout.findViewById(MResource.getIdByName(mContext, "id", "badge"));
		float_item_user_lay = (LinearLayout)		float_menu_layout.findViewById(MResource.getIdByName(mContext, "id", "float_item_user_lay"));
		float_item_gift_lay = (LinearLayout)		float_menu_layout.findViewById(MResource.getIdByName(mContext, "id", "float_item_gift_lay"));
		float_item_server_lay = (LinearLayout)		float_menu_layout.findViewById(MResource.getIdByName(mContext, "id", "float_item_server_lay"));
		txtUserName = (TextView) float_menu_layout.findViewById(MResource.getIdByName(mContext, "id", "username"));

		// The logout view is looked up and wired only when the SDK enables it; otherwise txtLogout
		// stays null.
		if (FYGameSDK.defaultSDK().isOpenLogout()) {
			txtLogout = (TextView) float_menu_layout.findViewById(MResource.getIdByName(mContext, "id", "logout"));
			txtLogout.setOnClickListener(onclick);
			txtLogout.setVisibility(View.VISIBLE);
		}

		float_item_gift_lay.setOnClickListener(onclick);
		float_item_server_lay.setOnClickListener(onclick);
		float_item_user_lay.setOnClickListener(onclick);

		if (TTWAppService.userinfo!=null&&TTWAppService.userinfo.username!=null) {
			txtUserName.setText(TTWAppService.userinfo.username);
		}
		setBadgeView();

	}

	private void setBadgeView(){
		// The badge shows only for a positive count, but its text is updated every time.
		if (TTWAppService.badge>0) {
			txtBadge.setVisibility(View.VISIBLE);
		} else {
			txtBadge.setVisibility(View.GONE);
		}
		txtBadge.setText(TTWAppService.badge+"");
	}
	
	@SuppressLint("NewApi")
	private void setBackground(String str){
		mFloatView.setImageDrawable(mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", str)));
	}
	@SuppressLint("NewApi")
	private void setMenuBackground(String str){
		item_lay.setBackground(mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", str)));
	}
	private void setHolder(){
		// The resting icon depends on the docked side.
		if (dockSide == 0) {
			setBackground("float_holder");
		} else {
			setBackground("float_holder2");
		}
	}
	//设置显示菜单
	private void setMenuOut(){
		// The open-state button icon and the menu background arrow both follow the docked side.
		if (dockSide == 0) {
			setBackground("float_menu_out");
			setMenuBackground("float_bg_left_up");
		} else {
			setBackground("float_menu_out2");
			setMenuBackground("float_bg_right_up");
		}
	}
	//显示菜单项
	private void showMenuLayout(){
		try {
			// A second add of a view that is already attached throws. In that case the existing
			// menu window is moved to menuParams instead.
			mWindowManager.addView(mFloatLeftLayout, menuParams);
		} catch (Exception e) {
			mWindowManager.updateViewLayout(mFloatLeftLayout, menuParams);
		}
		
		setBadgeView();
	}
	
	//隐藏浮窗
	private void hideFloat(){
		// The button window stays attached and is only made invisible, so ShowFloat can bring it
		// back without re-adding it.
		mFloatLayout.setVisibility(View.GONE);
		removeMenuLayout();
	}
	//移除浮窗
	public void removeFloat(){
		try {
			// If removing the button throws, the menu removal is skipped, but the singleton is
			// still cleared, so the next getInstance inflates and adds a new window.
			mWindowManager.removeView(mFloatLayout);
			removeMenuLayout();
		} catch (Exception e) {
		}
		instance=null;
	}
	//显示浮窗
	public void ShowFloat(){
		// Only visibility changes here; after removeFloat, a new window comes from getInstance,
		// not from this method.
		mFloatLayout.setVisibility(View.VISIBLE);
		setHolder();
	}

}
