/*
 * User and device fields that can be turned into one JSON object.
 */
package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户与设备信息 */
public class UserInfo {
	public String username;
	public String password;
	public String imeil;
	public String deviceinfo;
	public String agent;

	public JSONObject buildJson() {
		try {
			// JSONObject.put removes a key whose value is null, so unset fields are left out of
			// the object.
			return new JSONObject().put("username", username).put("password", password).put("imeil", imeil)
					.put("deviceinfo", deviceinfo).put("agent", agent);
		} catch (JSONException e) {
			// put declares JSONException, so it is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
