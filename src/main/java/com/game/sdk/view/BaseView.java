/*
 * Base class for the SDK's popup views. A subclass sets the shared static `acontext`, inflates
 * `content_view`, then calls `initUI`. `initUI` looks up the optional logo images and
 * customer-service text by resource name, so layouts that lack them still work. `showKefu` renders
 * `TTWAppService.tips` as HTML with tappable links, falling back to a default when it is empty. It
 * also makes taps on the root view from `getContentView` hide the soft keyboard.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.util.MResource;

/** 
* @ClassName: BaseView 
* @Description: 所有的view的基类
* 
*/
public abstract class BaseView implements  OnClickListener {
	/**
	 * Static, so every view shares the activity of the most recently constructed one. It must be
	 * assigned before `initUI`, because all resource ids are resolved against it.
	 */
	public static Activity acontext;
	protected LayoutInflater inflater;
	protected View content_view;
	private ImageView iv_logo;
	private ImageView iv_logo2;
	private TextView tv_kefu;
	
	/**
	 * Each lookup sits in its own try block. A layout that lacks one of these views then only
	 * loses that view, and the remaining lookups still run.
	 */
	protected  void initUI() {
		try {
			iv_logo = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_logo"));
			if(TTWAppService.logpBitmap!=null)
				iv_logo.setImageBitmap( TTWAppService.logpBitmap);
		} catch (Exception e) {
		}
		
		try {
			iv_logo2 = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_logo2"));
			if(TTWAppService.logpBitmap!=null)
				iv_logo2.setImageBitmap( TTWAppService.logpBitmap);
		} catch (Exception e) {
		}
		
		try {
			tv_kefu = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_kefu"));
			showKefu(tv_kefu);
		} catch (Exception e) {
			
		}
		
	}
	
	public void showKefu(TextView tv_kefu)
	{
		if(tv_kefu!=null) {
			tv_kefu.setClickable(true);
			// Without `LinkMovementMethod`, the anchors produced by `Html.fromHtml` are drawn but
			// do not respond to taps.
			tv_kefu.setMovementMethod(LinkMovementMethod.getInstance());
			// The default is written back into the shared static, so later views show the same
			// text without repeating this check.
			if(TTWAppService.tips==null || TTWAppService.tips.isEmpty())
				TTWAppService.tips = "客服电话：<a href='tel://400-000-0000' >400-000-0000</a> 客服qq群：10000000";
			tv_kefu.setText(Html.fromHtml(TTWAppService.tips));
		}
		
		// 点击空白处收起软键盘
		View contentView = getContentView();
		// `getContentView` is abstract, so this relies on the subclass returning the inflated
		// root. A null return simply skips keyboard hiding.
		if(contentView!=null) {
			contentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) acontext.getSystemService(Context.INPUT_METHOD_SERVICE);
					  imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				}
			});
		}
	}
	
	public abstract View getContentView();
	public  void setOnClick(OnClickListener onclick)
	{
		
	}
	
}
