/*
 * Resets a password with an SMS ticket and code in two chained requests: execute stores the inputs
 * and callback in fields, getRsa fetches a public key and hash, and on success doResetPwd encrypts
 * the password and posts it with the ticket and code. The caller's callback gets the reset result
 * directly, or the key-fetch failure only when it is non-null.
 */
package com.gs.android.forgetpwdlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class ResetTelPwdTask {
	private BasicHttpCallback basicHttpCallback;
	private String pwd;
	private String smsTicket;
	private String smsCode;

	private void doResetPwd(String rsaKey, String hash) {
		String encodePwd = Rsa.encryptPwd(hash, pwd, rsaKey);
		Map<String, String> map = new HashMap<>();
		map.put("pwd", encodePwd);
		// Only the password is encrypted; the ticket and code are sent as given.
		map.put("sms_ticket", smsTicket);
		map.put("sms_code", smsCode);
		NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.reset.pwd", map, false, basicHttpCallback);
	}

	private void getRsa() {
		NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
			@Override
			public void onRequestFailed(int statusCode, String message, Map<String, Object> data) {
				if (null != basicHttpCallback) {
					basicHttpCallback.onRequestFailed(statusCode, message, data);
				}
			}

			@Override
			public void onRequestSuccess(Map<String, Object> data) {
				String rsaKey = (String) data.get("rsa_key");
				String hash = (String) data.get("hash");
				doResetPwd(rsaKey, hash);
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	public void execute(String pwd, String smsTicket, String smsCode, BasicHttpCallback callback) {
		this.pwd = pwd;
		this.smsTicket = smsTicket;
		this.smsCode = smsCode;
		this.basicHttpCallback = callback;
		getRsa();
	}
}
