/*
 * Runs the in-game checkout screen: it reads the order from the host activity's intent, lists
 * payment channels from TTWAppService.channels, and routes a tapped row to one of three flows. The
 * Alipay flow creates an order on the server, has the server sign the order string, runs PayTask
 * on a pool thread and reports back through handler. The other two channel flows (wxpay and bank)
 * build a pre-sign message, have the server create the order and return a signature, then hand the
 * signed string to IpaynowPlugin. The coin flows confirm the balance in a dialog and settle
 * entirely on the server; results go to ChargeActivity.paymentListener or are shown as toasts.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.FYGameSDK;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.domain.OnChargerListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Util;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.PreSignMessageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONObject;

public class ChargeView extends BaseView {
	/**
	 * Static outcome flag shared with other classes: set true only after Alipay status 9000 or a
	 * coin payment whose result code is 1, and set false on the other Alipay and coin outcomes.
	 */
	public static boolean ischarge=false;

	/**
	 * Static, so the last generated pre-sign string is shared by every ChargeView instance;
	 * goToPay writes it before the server call and rewrites it after.
	 */
	private static String preSignStr = null;
	private TextView tvmoney;
	private TextView tvmer;
	private TextView tvusername;
	private ListView listView;
	private String roleid;
	private String serverid;
	/**
	 * Starts unset; an order flow assigns it from the server result, and goToPay first assigns a
	 * fixed value before its request.
	 */
	private String orderid;
	private float charge_money;
	private String productname;
	private String productdesc;
	private String fcallbackurl;
	private String attach;
	private String sign;
	public static final String TYPE_ALIPAY = "alipay";// 支付宝
	public static final String TYPE_WXPAY = "wxpay";// 微信支付

	public static final String TYPE_BANK = "bank";
	public static final String TYPE_MONEY = "money";// 平台币消费
	public static final String TYPE_GAMEMONEY = "gamemoney";// 游戏币消费
	/**
	 * Chosen by the row click listener and sent to the server as the payment type; confirmCoinPay
	 * branches on it, so it must be set before that call.
	 */
	public String type = TYPE_ALIPAY;

	private static ProgressDialog progressDialog;
	private ImageView tv_back;

	public ChargeView(FragmentActivity activity,OnChargerListener oncharger) {
		acontext = activity;

		inflater = (LayoutInflater) acontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(
				MResource.getIdByName(acontext, "layout", "ttw_charge"), null);

		tvmoney = (TextView) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "tvmoney"));
		tvmer = (TextView) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "tvmer"));
		tvusername = (TextView) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "tvusername"));
		tv_back=(ImageView)content_view.findViewById(MResource
				.getIdByName(acontext, "id", "tv_back"));

		listView = (ListView) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "listView"));
		// initData must run before the adapter is attached because it starts the balance request
		// and fills the header fields.
		initData();
		PayTypeAdpater payTypeAdpater = new PayTypeAdpater();
		listView.setAdapter(payTypeAdpater);

		// 按所选渠道发起支付
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.setSelected(true);
				// The position indexes the same list the adapter reads, so rows and channels stay
				// aligned; getCount has already replaced a null list by the time a row can be
				// tapped.
				ChannelMessage channelMessage=TTWAppService.channels.get(position);
				String name = channelMessage.channelDes;

				// Matching is by substring of the channel description, tested in this order; a
				// description containing none of these words does nothing on tap.
				if (name.contains("支付宝")) {
					type = TYPE_ALIPAY;
					payByAlipay();
				} else if (name.contains("微信支付")) {
					type = TYPE_WXPAY;
					payByWeixin();

				} else if (name.contains("银联")) {
					type = TYPE_BANK;
					payByBank();

				} else if (name.contains("平台币")) {
					type = TYPE_MONEY;
					confirmCoinPay();

				} else if (name.contains("游戏币")) {
					type = TYPE_GAMEMONEY;
					confirmCoinPay();

				}

			}
		});

	}

	@SuppressLint("NewApi")
	private void setInfo(ImageView imageView, TextView textView, String name) {
		String srcName = "zfb";
		// Colour is reset to grey on every call because list rows are recycled, so a red "not
		// bound" colour from a previous row would otherwise carry over.
		textView.setTextColor(Color.parseColor("#777777"));
		if (name.contains("支付宝")) {
			srcName = "zfb";
			boolean isinstall = Util.checkAliPayInstalled(acontext);
			textView.setText(isinstall ? "已绑定" : "未绑定");
			if (!isinstall) {
				textView.setTextColor(Color.parseColor("#DC554C"));
			}
		} else if (name.contains("微信")) {
			srcName = "wx";
			boolean isinstall = Util.isWeixinAvilible(acontext); 
			textView.setText(isinstall ? "已绑定" : "未绑定");
			if (!isinstall) {
				textView.setTextColor(Color.parseColor("#DC554C"));
			}
		} else if (name.contains("银联")) {
			srcName = "ka";

			textView.setText("");
		} else if (name.contains("平台")) {
			srcName = "jinbi";
			textView.setText("金额：" + TTWAppService.ttb);

		} else if (name.contains("游戏")) {
			srcName = "yxb";
			textView.setText("金额：" + TTWAppService.gttb);
		}
		
		// Any description that matches no branch keeps the default "zfb" icon and the text left by
		// the previous row.
		imageView.setBackground(acontext.getResources().getDrawable(
				MResource.getIdByName(acontext, "drawable", srcName)));

	}

	/**
	* 初始化数据
	*/
	private void initData() {
		// Fires the balance request on a pool thread before the intent is read; the coin
		// confirmation later reads TTWAppService.ttb and gttb.
		refareshttb();
		Intent intent = acontext.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		// Defaults to 0 when the intent has no money extra, so the screen then shows and charges
		// an amount of 0.0.
		charge_money = intent.getFloatExtra("money", 0f);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");

		tvmoney.setText("￥" + charge_money);
		tvmer.setText(productname);
		// Requires TTWAppService.userinfo to be set before this view is built; the payment
		// requests also read its username.
		tvusername.setText(TTWAppService.userinfo.username);

	}
	/**
	 * 设置返回在充值列表
	 * @param onclick
	 */
	public void setBackOnlist(View.OnClickListener onclick){
		tv_back.setOnClickListener(onclick);
	}

	@Override
	public View getContentView() {
		return content_view;
	}

	// ############################支付宝支付############################
	/**
	* 支付宝支付
	*/
	public void payByAlipay() {
		DialogUtil.showDialog(acontext, "正在创建订单...");
		// The server call runs off the main thread; onPostExecute runs on the main thread, where
		// it closes the progress dialog and either toasts or starts payTask.
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				ResultCode result = null;
				try {
					result = GetDataImpl.getInstance(acontext).alipay2server(
							"alipay", charge_money,

							TTWAppService.userinfo.username, roleid, serverid,
							TTWAppService.gameid, orderid,
							TTWAppService.dm.imeil, TTWAppService.appid,
							TTWAppService.agentid, productname, productdesc,
							fcallbackurl, attach);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(ResultCode result) {

				super.onPostExecute(result);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
				}
				// A null result means the request threw and the exception was only printed; both
				// that case and any code other than 1 end here with a toast.
				if (result == null || result.code != 1) {
					String s = result == null ? "服务端异常请稍候重试"
							: result.msg;
					Util.toast(acontext, s);
				} else {
					// orderid must be stored before payTask, because getNewOrderInfo reads this
					// field for out_trade_no.
					orderid = result.orderid;
					payTask(result.partnerId, result.email);

				}
			}
		}.execute();
	}

	private void payTask(String partnerId, String email) {
		try {
			// 生成订单信息
			final String info = getNewOrderInfo(partnerId, email);
			final String order = orderid;
			ThreadPoolManager.getInstance().addTask(new Runnable() {

				@Override
				public void run() {
					// 由服务器对订单做RSA 签名，私钥不下发到客户端
					String sign = GetDataImpl.getInstance(acontext).alipaySign(order, info);
					// Toasts must run on the thread that owns handler, so failure is posted there
					// instead of shown from the pool thread.
					if (sign == null) {
						handler.post(new Runnable() {
							public void run() {
								Util.toast(acontext, "支付失败");
							}
						});
						return;
					}
					sign = URLEncoder.encode(sign);
					// 完整的符合支付宝参数规范的订单信息
					String orderInfo = info + "&sign=\"" + sign + "\"&" + getSignType(); // 订单信息
					PayTask alipay = new PayTask(acontext);
					// 调用支付接口
					String result = alipay.pay(orderInfo);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					// what 0 is the only case handleMessage parses; the raw result string travels
					// in obj.
					handler.sendMessage(msg);
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
			Util.toast(acontext, "支付失败");

		}
	}

	private String getNewOrderInfo(String partnerId, String email)
			throws UnsupportedEncodingException {
		// Produces key="value" pairs joined by &; for 6.0 the amount field reads total_fee="6.0"
		// because the float is appended as is.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(partnerId);
		sb.append("\"&out_trade_no=\"");
		sb.append(orderid);
		sb.append("\"&subject=\"");
		// Product name and description are URI-decoded before insertion, so percent-escaped intent
		// extras appear in readable form in the order.
		sb.append(Uri.decode(productname));
		sb.append("\"&body=\"");
		sb.append(Uri.decode(productdesc));
		sb.append("\"&total_fee=\"");
		sb.append(charge_money);
		sb.append("\"&notify_url=\"");
		
		String url="http://api.sdk.example/notify_url/Alipay";
		Logger.msg(url);
		// Only the notify URL is URL-encoded; the other values are inserted without escaping.
		sb.append(URLEncoder.encode(url, "UTF-8"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(email);
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return new String(sb);
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// 解析支付宝返回的支付结果
				String result = (String) msg.obj;
				Logger.msg("result:" + result);
				// A null result cannot be classified, so it is reported as an error with code
				// 88888888 and the charge amount rather than as a success.
				if (result == null) {
					ChargeView.ischarge=false;
					PaymentErrorMsg msg_e = new PaymentErrorMsg();
					msg_e.code = 88888888;
					msg_e.msg = "无法判别支付是否成功，具体请查看后台数据";
					msg_e.money = charge_money;
					ChargeActivity.paymentListener.paymentError(msg_e);
					Util.toast(acontext, msg_e.msg);
				} else {
					// Expects segments separated by ";" with the value inside braces: for
					// "a={9000};b={ok}" the status is 9000 and memo is "ok". Fewer than two
					// segments or a non-numeric status throws here.
					String[] result_obj = result.split(";");
					int resultStatus = Integer.parseInt(result_obj[0]
							.substring(result_obj[0].indexOf("{") + 1,
									result_obj[0].lastIndexOf("}")));
					String memo = result_obj[1]
							.substring(result_obj[1].indexOf("{") + 1,
									result_obj[1].lastIndexOf("}"));

					// Only 9000 is treated as success; every other status is passed through as the
					// error code with memo as its message.
					if (resultStatus == 9000) {
						ChargeView.ischarge=true;
						PaymentCallbackInfo pci = new PaymentCallbackInfo();
						pci.money = charge_money;
						pci.msg = memo;
						ChargeActivity.paymentListener.paymentSuccess(pci);
						Util.toast(acontext, "支付成功");
						try {
							// Closing the host activity ends the checkout after a confirmed
							// payment; failures leave it open so another channel can be tried.
							acontext.finish();
						} catch (Exception e) {
						}
					} else {
						ChargeView.ischarge=false;
						// 支付失败
						PaymentErrorMsg msg_e = new PaymentErrorMsg();
						msg_e.code = resultStatus;
						msg_e.msg = memo;
						msg_e.money = charge_money;
						ChargeActivity.paymentListener.paymentError(msg_e);
						Util.toast(acontext, msg_e.msg);
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	// ############################微信支付############################
	private PreSignMessageUtil preSign = new PreSignMessageUtil();

	public void payByWeixin() {
		// Passes "13" as the channel flag; the click listener has already set type to TYPE_WXPAY.
		goToPay("13");
	}

	private void prePayMessage() {
		// Fills the merchant fields that generatePreSignMessage serialises; goToPay later
		// overwrites appId and mhtOrderNo with server values before the final string is built.
		preSign.appId = "{appid}";
		preSign.mhtCharset = "UTF-8";
		preSign.mhtCurrencyType = "156";
		// The amount is sent in hundredths as a whole number: 6.0 becomes 600, and 0.1f (about
		// 10.0000001 after multiplying) rounds to 10.
		int i = Math.round(charge_money * 100);
		preSign.mhtOrderAmt = Integer.toString(i);
		preSign.mhtOrderDetail = productdesc;
		preSign.mhtOrderName = productname;
		preSign.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA).format(new Date());
		preSign.mhtOrderTimeOut = "3600";
		preSign.mhtOrderType = "01";
		preSign.mhtReserved = attach;

		String url="http://api.sdk.example/notify_url/Weixin";
		Logger.msg(url);
		preSign.notifyUrl = url;
	}

	// ############################银联支付############################
	public void payByBank() {
		// Passes "11"; goToPay also forces type to TYPE_BANK for this flag.
		goToPay("11");
	}

	// ############################平台币支付############################
	private void confirmCoinPay() {

		// One dialog serves both coin types; which message and button action it shows depends on
		// type and the current balance.
		final View alertView = inflater.inflate(
				MResource.getIdByName(acontext, "layout", "kk_ttw_pay_ok"),
				null);
		final Dialog alertDialog = new Dialog(acontext);

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(alertView);

		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView titleTV = (TextView) alertView.findViewById(MResource
				.getIdByName(acontext, "id", "title"));
		TextView tvDesc = (TextView) alertView.findViewById(MResource
				.getIdByName(acontext, "id", "desc"));
		Button btnOk = (Button) alertView.findViewById(MResource.getIdByName(
				acontext, "id", "btn_ok"));
		Button btnCancel = (Button) alertView.findViewById(MResource
				.getIdByName(acontext, "id", "btn_cancel"));

		TextView tv_kefu = (TextView) alertView.findViewById(MResource
				.getIdByName(acontext, "id", "tv_kefu"));
		showKefu(tv_kefu);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		String payTypeName = "平台币";
		// A balance that is not numeric counts as insufficient, as does one below the price: with
		// ttb "5" and a charge of 6.0 the top-up dialog appears instead of the payment.
		if (type.equals(TYPE_MONEY)) {
			if (!NumberUtils.isNumber(TTWAppService.ttb)
					|| (charge_money > Float.parseFloat(TTWAppService.ttb))) {
				titleTV.setText("帐号充值");
				tvDesc.setText(Html
						.fromHtml("<font color=#777777>您剩余的平台币："
								+ "</font><font color=#ff6600>" + TTWAppService.ttb
								+ "</font><br/><font color=#dd6600>您剩余的平台币不足，去充值。</font>"));
				btnOk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
						Util.web(acontext, "帐号充值", "http://api.sdk.example/Api/user/incred");
					}
				});

				try {
					alertDialog.show();
				} catch (Exception e) {

				}
				// Returns so the payment confirmation below is not set up over the top-up dialog.
				return;
			}

		} else if (type.equals(TYPE_GAMEMONEY)) {
			payTypeName = "游戏币";
			// Game coins have no top-up page; a short or unreadable balance only produces a toast
			// and no dialog is shown.
			if (!NumberUtils.isNumber(TTWAppService.gttb)
					|| (charge_money > Float.parseFloat(TTWAppService.gttb))) {
				Util.toast(acontext, "游戏币不足");
				return;
			}

		}
		tvDesc.setText(Html.fromHtml("<font color=#777777>充值商品："
				+ "</font><font color=#ff6600>" + productname + "</font>"
				+ "<br/><font color=#777777>支付金额："
				+ "</font><font color=#ff6600>" + charge_money
				+ "</font><font color=#333333>" + payTypeName + "</font>"));
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// The dialog is dismissed before the order request so the progress dialog is not
				// shown on top of it.
				payByCoin();
			}
		});

		try {
			alertDialog.show();
		} catch (Exception e) {

		}

	}

	/**
	 * 刷新虚拟币和游戏币
	 */
	private void refareshttb() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					// Skipped when no user is logged in; the JSON carries game id, username, a
					// timestamp from Util.getOrderId and the SDK version.
					if (TTWAppService.userinfo != null) {
						JSONObject json = new JSONObject();
						json.put("a", TTWAppService.gameid);
						json.put(
								"b",
								TTWAppService.userinfo != null ? TTWAppService.userinfo.username
										: "");
						json.put("timestamp", Util.getOrderId());
						json.put("version",
								FYGameSDK.defaultSDK().getVersion());
						// The return value is ignored here; whatever getTTB does with the reply
						// happens inside it.
						GetDataImpl.getInstance(acontext).getTTB(
								json.toString());

					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void payByCoin() {
		DialogUtil.showDialog(acontext, "正在创建订单...");
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				// Unlike the other flows this call is not wrapped in a try, so an exception in the
				// request is not caught here. It passes an empty callback URL and the sign field.
				ResultCode result = GetDataImpl.getInstance(acontext)
						.nowpayserver(type, charge_money,

								TTWAppService.userinfo.username, roleid,
								serverid, TTWAppService.gameid, orderid, TTWAppService.dm.imeil,
								TTWAppService.appid, TTWAppService.agentid,
								productname, productdesc, "", attach, sign);
				return result;
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set before branching so the flag reflects this attempt whether it succeeds or
				// fails.
				ischarge = result != null && result.code == 1;
				if (result == null || result.code != 1) {
					String s = result == null ? "服务端异常请稍候重试"
							: result.msg;
					Util.toast(acontext, s);
				} else {
					Util.toast(acontext, "支付成功");
					// Requests the balance again after spending coins, then closes the activity.
					refareshttb();
					acontext.finish();

				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	// --------------------通用
	// ---------------------------------------------------------------------------
	// ---------------------
	private void goToPay(String flag) {
		// The dialog is shown first; each later exit path (no network, or onPostExecute) dismisses
		// it.
		DialogUtil.showDialog(acontext, "正在创建订单...");
		// Must run before mhtOrderNo and payChannelType are set, since it resets the other fields
		// of preSign.
		prePayMessage();
		if(flag.equals("11")){
			type=TYPE_BANK;
		}
		ConnectivityManager connManager = (ConnectivityManager) acontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
		// Without an active connection no request is made; the dialog is closed and a network
		// toast shown.
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			preSign.payChannelType = flag;
			orderid = "{orderid}";
			preSign.mhtOrderNo = orderid;
			// This first pre-sign string goes to the server with the order request; the one sent
			// to the plugin is rebuilt below.
			preSignStr = preSign.generatePreSignMessage();
			Logger.msg(preSignStr);
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					ResultCode result = null;
					try {
						result = GetDataImpl.getInstance(acontext)
								.nowpayserver(

										type, charge_money,

										TTWAppService.userinfo.username,
										roleid, serverid, TTWAppService.gameid,
										orderid, TTWAppService.dm.imeil, TTWAppService.appid,
										TTWAppService.agentid, productname,
										productdesc, fcallbackurl, attach,
										preSignStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(ResultCode result) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					super.onPostExecute(result);
					if (result == null || result.code != 1) {
						String s = result == null ? "服务端异常请稍候重试"
								: result.msg;
						Util.toast(acontext, s);
					} else {
						// The server's order id and partner id replace the local values, so the
						// signed message matches the order the server created.
						orderid = result.orderid;
						preSign.appId = result.partnerId;
						preSign.mhtOrderNo = orderid;
						preSignStr = preSign.generatePreSignMessage();
						Logger.msg(preSignStr);
						// result.msg carries the signature on success, appended with MD5 as the
						// sign type to form the string the plugin consumes.
						String mhtSignature = preSignStr + "&mhtSignature=" + result.msg
								+ "&mhtSignType=MD5";
						try {
							progressDialog = new ProgressDialog(acontext);
							progressDialog.setMessage("支付环境扫描中...");
							progressDialog
									.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progressDialog.setCanceledOnTouchOutside(false);
							// The plugin shows this dialog while it scans the payment environment;
							// it is kept static.
							IpaynowPlugin.setPayLoading(progressDialog);
							IpaynowPlugin.pay(acontext, mhtSignature);
							// Marks for ChargeActivity that an IpaynowPlugin payment is in
							// progress; the payment outcome is not handled in this class.
							ChargeActivity.isnowpay = "1";
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();

		} else {
			DialogUtil.dismissDialog();
			Util.toast(acontext, "网络不给力，请检查网络设置");
		}
	}

	class PayTypeAdpater extends BaseAdapter {

		public PayTypeAdpater() {

		}

		@Override
		public int getCount() {
			// Lazily installs two default channels when none were loaded, so getCount, getItem and
			// the click listener always see a list once the view has been laid out.
			if(TTWAppService.channels==null){
				TTWAppService.channels=new ArrayList<ChannelMessage>();
				ChannelMessage cm1=new ChannelMessage(1, "支付宝", "支付宝");
				ChannelMessage cm2=new ChannelMessage(2, "微信支付", "微信支付");
				TTWAppService.channels.add(cm1);
				TTWAppService.channels.add(cm2);
			}
			return TTWAppService.channels.size();
		}

		@Override
		public Object getItem(int position) {
			return TTWAppService.channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Reuses recycled rows: a new row is inflated and its views cached in a ViewHolder tag
			// only once, later calls read the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						MResource.getIdByName(acontext, "layout",
								"ttw_charge_list"), null);
				holder.ivPayType = (ImageView) convertView.findViewById(MResource
						.getIdByName(acontext, "id", "iv_zfb"));
				holder.tvPayDesc = (TextView) convertView
						.findViewById(MResource.getIdByName(
								acontext, "id", "tv_desc"));
				holder.tvPayType = (TextView) convertView
						.findViewById(MResource.getIdByName(
								acontext, "id", "tv_paymethod"));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChannelMessage channelMessage=TTWAppService.channels.get(position);
			holder.tvPayType.setText(channelMessage.channelDes);
			// Updates the icon and status text for every bind, because a recycled row still
			// carries the previous channel's values.
			setInfo(holder.ivPayType, holder.tvPayDesc,channelMessage.channelDes);

			return convertView;
		}

		class ViewHolder {
			private TextView tvPayType,tvPayDesc;
			private ImageView ivPayType;
		}
	}

	@Override
	public void onClick(View v) {

	}

}
