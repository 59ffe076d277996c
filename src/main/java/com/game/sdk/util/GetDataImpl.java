/*
 * Singleton client that posts JSON bodies to the server URL from the sdk_server string plus a
 * per-call path such as init or pay. post returns the raw answer text, or null on any failure.
 * toResult turns an answer into a ResultCode and also returns null for a missing or malformed
 * answer. init and getTTB write their results into TTWAppService instead of returning them. Every
 * call blocks on the network, so calls belong on a background thread, as initSDK does with init.
 */
package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.domain.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 与 SDK 服务器的 HTTP 交互；服务器地址取自资源 sdk_server */
public class GetDataImpl {
	private static GetDataImpl instance;
	private final String server;

	private GetDataImpl(Context context) {
		// Read once, so the first context given to getInstance fixes the URL. Paths are appended
		// directly, so the resource must end with a separator.
		server = context.getString(MResource.getIdByName(context, "string", "sdk_server"));
	}

	public static synchronized GetDataImpl getInstance(Context context) {
		if (instance == null) {
			instance = new GetDataImpl(context);
		}
		return instance;
	}

	/** 初始化：取本游戏的支付渠道列表，服务器无应答时返回 false */
	public boolean init() {
		try {
			// A null answer makes the parse throw, and the catch below turns that into false.
			JSONArray list = new JSONObject(post("init", "{\"gameid\":" + JSONObject.quote(TTWAppService.gameid) + "}"))
					.getJSONArray("channels");
			List<ChannelMessage> channels = new ArrayList<ChannelMessage>();
			for (int i = 0; i < list.length(); i++) {
				// Channel ids are 1-based positions, and each name doubles as its description:
				// ["a","b"] gives ids 1 and 2.
				channels.add(new ChannelMessage(i + 1, list.getString(i), list.getString(i)));
			}
			// Replaced only after the whole list parses, so a failure leaves the earlier list in
			// place.
			TTWAppService.channels = channels;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public ResultCode register(String json) {
		return toResult(post("register", json));
	}

	public ResultCode UserOneKeyRegister(String json) {
		return toResult(post("onekey", json));
	}

	/**
	 * Returns the raw answer text, not a ResultCode.
	 */
	public String sendCodeByPhone(String phone) {
		return post("sendcode", "{\"phone\":" + JSONObject.quote(phone) + "}");
	}

	public String checkCodeByPhone(String phone, String code, String username) {
		try {
			return post("checkcode", new JSONObject().put("phone", phone).put("code", code)
					.put("username", username).toString());
		} catch (JSONException e) {
			// Returns null when the body cannot be built; no request is made then.
			return null;
		}
	}

	public ResultCode alipay2server(String paytype, float money, String username, String roleid, String serverid,
			String gameid, String orderid, String imeil, String appid, String agentid, String productname,
			String productdesc, String fcallbackurl, String attach) {
		// Equivalent to nowpayserver with a null sign, which put then leaves out of the body.
		return nowpayserver(paytype, money, username, roleid, serverid, gameid, orderid, imeil, appid, agentid,
				productname, productdesc, fcallbackurl, attach, null);
	}

	/** 支付宝订单信息由服务器签名；返回签名，失败返回 null */
	public String alipaySign(String orderid, String info) {
		try {
			ResultCode result = toResult(post("alipaysign",
					new JSONObject().put("orderid", orderid).put("info", info).toString()));
			// Only code 1 counts as success; the signature is then the msg field.
			return result == null || result.code != 1 ? null : result.msg;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 下单；平台币、游戏币直接在服务器扣款 */
	public ResultCode nowpayserver(String paytype, float money, String username, String roleid, String serverid,
			String gameid, String orderid, String imeil, String appid, String agentid, String productname,
			String productdesc, String fcallbackurl, String attach, String sign) {
		try {
			// money is sent as text, for example 12.0f becomes "12.0". Any null argument is left
			// out of the JSON.
			JSONObject json = new JSONObject().put("paytype", paytype).put("money", String.valueOf(money))
					.put("username", username).put("roleid", roleid).put("serverid", serverid)
					.put("gameid", gameid).put("orderid", orderid).put("imeil", imeil).put("appid", appid)
					.put("agentid", agentid).put("productname", productname).put("productdesc", productdesc)
					.put("fcallbackurl", fcallbackurl).put("attach", attach).put("sign", sign);
			return toResult(post("pay", json.toString()));
		} catch (JSONException e) {
			return null;
		}
	}

	/** 刷新平台币和游戏币余额 */
	public void getTTB(String json) throws JSONException {
		// A null answer or a missing field throws JSONException. ttb is written before gttb is
		// read, so a missing gttb leaves ttb updated and gttb unchanged.
		JSONObject answer = new JSONObject(post("ttb", json));
		TTWAppService.ttb = answer.getString("ttb");
		TTWAppService.gttb = answer.getString("gttb");
	}

	private ResultCode toResult(String answer) {
		if (answer == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(answer);
			ResultCode result = new ResultCode();
			// code is required; without it getInt throws and the whole answer becomes null.
			result.code = json.getInt("code");
			// Optional strings default to null rather than an empty string.
			result.msg = json.optString("msg", null);
			result.username = json.optString("username", null);
			result.password = json.optString("password", null);
			result.userId = json.optString("userId", null);
			result.sign = json.optString("sign", null);
			// logintime is 0 when absent.
			result.logintime = json.optLong("logintime");
			result.ptbkey = json.optString("ptbkey", null);
			result.ttb = json.optString("ttb", null);
			result.gttb = json.optString("gttb", null);
			result.orderid = json.optString("orderid", null);
			result.partnerId = json.optString("partnerId", null);
			result.email = json.optString("email", null);
			return result;
		} catch (JSONException e) {
			return null;
		}
	}

	private String post(String path, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
			// Connecting and reading each time out after 10 seconds, so a stalled server turns
			// into a null result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// getInputStream throws for HTTP error statuses, so those answers also yield null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until the stream ends.
			while ((n = in.read(buf)) > 0) {
				answer.write(buf, 0, n);
			}
			in.close();
			// The answer is decoded as UTF-8 both for the log line and for the return value.
			Logger.msg(path + " -> " + answer.toString("UTF-8"));
			return answer.toString("UTF-8");
		} catch (Exception e) {
			Logger.msg(path + " failed: " + e);
			return null;
		}
	}
}
