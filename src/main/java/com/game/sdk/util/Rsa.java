package com.game.sdk.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/** 订单信息的 RSA 签名 */
public class Rsa {
	/** privateKey: PKCS8 私钥的 Base64；返回 SHA1withRSA 签名的 Base64 */
	public static String sign(String content, String privateKey) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
