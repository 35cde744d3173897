// Stand-in for the Sina Weibo SDK: the app's identity for a Weibo authorisation.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class WeiboAuth {
	private final Bundle mAuthParams = new Bundle();

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAuthParams.putString("client_id", appKey);
		mAuthParams.putString("redirect_uri", redirectUrl);
		mAuthParams.putString("scope", scope);
	}

	public Bundle getAuthParams() {
		return mAuthParams;
	}
}
