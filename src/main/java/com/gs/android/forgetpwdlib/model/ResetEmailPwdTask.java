/*
 * Resets a password by email ticket in two chained requests: execute stores the inputs and
 * callback in fields, getRsa fetches a public key and hash, and on success doResetPwd encrypts
 * both passwords with them and posts the reset. The caller's callback gets the reset result
 * directly, or the key-fetch failure only when it is non-null.
 */
package com.gs.android.forgetpwdlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class ResetEmailPwdTask {
	private BasicHttpCallback basicHttpCallback;
	private String rePwd;
	private String pwd;
	private String emailTicket;

	private void doResetPwd(String rsaKey, String hash) {
		String encodePwd = Rsa.encryptPwd(hash, pwd, rsaKey);
		// The repeat password is encrypted with the same key and hash as the first, so both go out
		// in the same form.
		String encodedRePwd = Rsa.encryptPwd(hash, rePwd, rsaKey);
		Map<String, String> map = new HashMap<>();
		map.put("pwd", encodePwd);
		map.put("re_pwd", encodedRePwd);
		map.put("email_ticket", emailTicket);
		NetworkUtil.execute(Host.loginHost, "/gapi/client/reset.email", map, false, basicHttpCallback);
	}

	private void getRsa() {
		NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
			@Override
			public void onRequestFailed(int status, String message, Map<String, Object> data) {
				if (null != basicHttpCallback) {
					basicHttpCallback.onRequestFailed(status, message, data);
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

	public void execute(String pwd, String rePwd, String emailTicket, BasicHttpCallback callback) {
		this.pwd = pwd;
		this.rePwd = rePwd;
		this.emailTicket = emailTicket;
		this.basicHttpCallback = callback;
		getRsa();
	}
}
