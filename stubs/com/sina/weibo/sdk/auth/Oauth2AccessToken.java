// Stand-in for the Sina Weibo SDK: an OAuth 2 access token of a Weibo user.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String mUid;
	private final String mToken;
	private final long mExpiresTime;

	public Oauth2AccessToken(String uid, String token, long expiresTime) {
		mUid = uid;
		mToken = token;
		mExpiresTime = expiresTime;
	}

	/** Reads uid, access_token and expires_in (seconds from now). */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		String expiresIn = values.getString("expires_in");
		long expiresTime = TextUtils.isEmpty(expiresIn) ? 0
				: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		return new Oauth2AccessToken(values.getString("uid", ""),
				values.getString("access_token", ""), expiresTime);
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken);
	}

	public String getUid() {
		return mUid;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
