package com.game.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game SDK's server (not part of this project): a small HTTP server on this
 * machine with its state in memory. It lists the pay channels, keeps accounts (register, one-key register), SMS codes
 * (printed instead of sent), platform and game coin balances, and orders: Alipay orders come with
 * a partner and a seller, and their order info is signed here with a private key that this server
 * made and keeps; IPayNow orders with an order id, partner id and an MD5 signature of the order
 * message; coin orders are paid from the balance.
 */
public class SdkServer implements HttpHandler {
	private static final String[] PAY_CHANNELS = { "支付宝", "微信支付", "银联", "平台币", "游戏币" };
	private static SdkServer instance;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final String secret = randomDigits(16);
	private final String alipayPartner = "2088" + randomDigits(12);
	private final String alipaySeller = "seller" + randomDigits(6) + "@pay.localhost";
	private final PrivateKey alipayPrivateKey;
	private final Map<String, String> alipayOrders = new ConcurrentHashMap<String, String>();
	private final String ipaynowAppId = randomDigits(15);

	private static class Account {
		String password;
		String userId;
		String phone;
		BigDecimal ttb = BigDecimal.ZERO;
		BigDecimal gttb = BigDecimal.ZERO;
	}

	private SdkServer(int port) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		alipayPrivateKey = generator.generateKeyPair().getPrivate();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server once per process, on this machine's port. */
	public static synchronized SdkServer start(int port) throws Exception {
		if (instance == null) {
			instance = new SdkServer(port);
		}
		return instance;
	}

	/** Adds coins to an account, as a top-up outside the game would. */
	public void deposit(String username, String platformCoins, String gameCoins) {
		Account account = accounts.get(username);
		account.ttb = account.ttb.add(new BigDecimal(platformCoins));
		account.gttb = account.gttb.add(new BigDecimal(gameCoins));
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			String path = exchange.getRequestURI().getPath();
			JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), new JSONObject(body.toString("UTF-8")));
			byte[] bytes = answer.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private synchronized JSONObject answer(String call, JSONObject request) throws Exception {
		if (call.equals("init")) {
			return new JSONObject().put("channels", new JSONArray(PAY_CHANNELS));
		} else if (call.equals("register")) {
			String username = request.getString("username");
			if (accounts.containsKey(username)) {
				return new JSONObject().put("code", 0).put("msg", "该帐号已被注册");
			}
			return login(username, newAccount(username, request.getString("password")));
		} else if (call.equals("onekey")) {
			String username;
			do {
				username = "kk" + randomDigits(8);
			} while (accounts.containsKey(username));
			return login(username, newAccount(username, randomDigits(8)));
		} else if (call.equals("sendcode")) {
			String phone = request.getString("phone");
			String code = randomDigits(6);
			smsCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": verification code " + code);
			return new JSONObject().put("status", 1).put("data", "");
		} else if (call.equals("checkcode")) {
			String phone = request.getString("phone");
			Account account = accounts.get(request.optString("username"));
			if (account == null || !request.getString("code").equals(smsCodes.get(phone))) {
				return new JSONObject().put("status", 0).put("data", "验证码错误");
			}
			smsCodes.remove(phone);
			account.phone = phone;
			return new JSONObject().put("status", 1).put("data", "绑定成功");
		} else if (call.equals("ttb")) {
			Account account = accounts.get(request.getString("b"));
			return new JSONObject().put("ttb", account.ttb.toPlainString()).put("gttb", account.gttb.toPlainString());
		} else if (call.equals("alipaysign")) {
			return alipaySign(request.getString("orderid"), request.getString("info"));
		}
		return pay(request);
	}

	private JSONObject pay(JSONObject request) throws Exception {
		String type = request.getString("paytype");
		String orderId = "SDK" + System.currentTimeMillis() + randomDigits(4);
		JSONObject answer = new JSONObject().put("code", 1).put("orderid", orderId);
		if (type.equals("alipay")) {
			alipayOrders.put(orderId, request.getString("money"));
			return answer.put("partnerId", alipayPartner).put("email", alipaySeller);
		}
		if (type.equals("money") || type.equals("gamemoney")) {
			Account account = accounts.get(request.getString("username"));
			BigDecimal money = new BigDecimal(request.getString("money"));
			boolean platformCoins = type.equals("money");
			BigDecimal balance = platformCoins ? account.ttb : account.gttb;
			if (balance.compareTo(money) < 0) {
				return new JSONObject().put("code", 0).put("msg", "余额不足");
			}
			if (platformCoins) {
				account.ttb = balance.subtract(money);
			} else {
				account.gttb = balance.subtract(money);
			}
			return answer.put("msg", "支付成功");
		}
		// IPayNow: the order message comes back signed with this server's app id and order id.
		Map<String, String> fields = new TreeMap<String, String>();
		for (String pair : request.getString("sign").split("&")) {
			fields.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		fields.put("appId", ipaynowAppId);
		fields.put("mhtOrderNo", orderId);
		StringBuilder message = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			message.append(message.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
		}
		return answer.put("partnerId", ipaynowAppId).put("msg", md5(message + "&" + md5(secret)));
	}

	/** Signs (SHA1withRSA, Base64) the order info of an Alipay order made here, for its amount only. */
	private JSONObject alipaySign(String orderId, String info) throws Exception {
		String money = alipayOrders.get(orderId);
		if (money == null || !info.contains("out_trade_no=\"" + orderId + "\"")
				|| !info.contains("total_fee=\"" + money + "\"")) {
			return new JSONObject().put("code", 0).put("msg", "订单信息不符");
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(alipayPrivateKey);
		signature.update(info.getBytes("UTF-8"));
		return new JSONObject().put("code", 1).put("msg", Base64.getEncoder().encodeToString(signature.sign()));
	}

	private Account newAccount(String username, String password) {
		Account account = new Account();
		account.password = password;
		account.userId = String.valueOf(100000 + accounts.size() + 1);
		accounts.put(username, account);
		return account;
	}

	private JSONObject login(String username, Account account) throws Exception {
		long logintime = System.currentTimeMillis() / 1000;
		return new JSONObject().put("code", 1).put("username", username).put("password", account.password)
				.put("userId", account.userId).put("logintime", logintime)
				.put("sign", md5(account.userId + logintime + secret)).put("ptbkey", md5(username + secret))
				.put("ttb", account.ttb.toPlainString()).put("gttb", account.gttb.toPlainString());
	}

	private String randomDigits(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			digits.append(random.nextInt(10));
		}
		return digits.toString();
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
