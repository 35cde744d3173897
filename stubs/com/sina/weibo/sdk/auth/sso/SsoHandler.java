// Stand-in for the Sina Weibo SDK: authorisation through the Weibo app's SSOActivity, whose
// result the calling activity hands back to authorizeCallBack.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Passes the app's auth parameters to the Weibo app's SSOActivity and hands its result to the
 * listener; unlike the real SDK, it never falls back to web authorisation.
 */
public class SsoHandler {
	public static final int REQUEST_CODE_SSO_AUTH = 3001;

	private final Activity mActivity;
	private final WeiboAuth mWeiboAuth;
	private WeiboAuthListener mAuthListener;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mActivity = activity;
		mWeiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		mAuthListener = listener;
		Intent intent = new Intent().setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity")
				.putExtras(mWeiboAuth.getAuthParams());
		mActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			mAuthListener.onCancel();
			return;
		}
		Bundle values = data.getExtras() == null ? new Bundle() : data.getExtras();
		String error = values.getString("error");
		if (error != null) {
			mAuthListener.onWeiboException(new WeiboException(error));
		} else {
			mAuthListener.onComplete(values);
		}
	}
}
