/*
 * Saves the uid, token and expiry time of an Oauth2AccessToken under three keys of one private
 * preferences file and rebuilds a token from those same keys.
 */
package com.gardero.windrunner_360_10086;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences between launches.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_access_token";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// commit writes before it returns, so a read straight after, as in WeiboTest, sees the new
		// values.
		editor.commit();
	}

	/**
	 * With no token kept, the token is "" rather than null.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// The uid also falls back to "" and the expiry to 0. The arguments follow the uid, token,
		// expiry order that writeAccessToken stores.
		return new Oauth2AccessToken(pref.getString(KEY_UID, ""),
				pref.getString(KEY_ACCESS_TOKEN, ""), pref.getLong(
						KEY_EXPIRES_TIME, 0));
	}
}
