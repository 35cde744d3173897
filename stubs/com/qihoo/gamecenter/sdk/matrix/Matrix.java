// Stand-in for the Qihoo 360 game centre SDK (sign-in and leaderboard). One stand-in account signs
// in with a fresh token each time; uploaded scores are kept in memory and ranked highest first.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
	private static final String TAG = "Matrix";
	private static final String APP_KEY_META_DATA = "QIHOO_APP_KEY";
	private static final int FUNCTION_LOGIN = 257;
	private static final int FUNCTION_UPLOAD_SCORE = 516;
	private static final int FUNCTION_RANK_FRIEND = 522;
	private static final String USER_ID = "360001";
	private static final String USER_NAME = "player";

	/** Issued access token to user id, read by the app-server stand-in. */
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** User id to the last score uploaded. */
	private static final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();
	private static String signedInUserId;

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getPackageName());
	}

	public static void destroy(Context context) {
		signedInUserId = null;
	}

	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(APP_KEY_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The user id that an issued token belongs to, or null. */
	public static String userIdOfToken(String accessToken) {
		return accessToken == null ? null : tokens.get(accessToken);
	}

	/**
	 * This stub answers on the calling thread before returning, with no sign-in screen or network.
	 * The real Qihoo SDK routes execute through its own ContainerActivity and answers later.
	 */
	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		Log.i(TAG, "execute " + functionCode);
		String result;
		try {
			if (functionCode == FUNCTION_LOGIN) {
				result = login();
			} else if (signedInUserId == null) {
				result = error("not logged in");
			} else if (functionCode == FUNCTION_UPLOAD_SCORE) {
				scores.put(signedInUserId, Integer.valueOf(intent.getStringExtra("score")));
				result = new JSONObject().put("errno", 0).toString();
			} else if (functionCode == FUNCTION_RANK_FRIEND) {
				result = rankFriend(Integer.parseInt(intent.getStringExtra("start")),
						Integer.parseInt(intent.getStringExtra("count")));
			} else {
				result = error("unknown function_code " + functionCode);
			}
		} catch (JSONException | NumberFormatException e) {
			result = "{\"errno\":-1,\"errmsg\":\"bad request\"}";
		}
		callback.onFinished(result);
	}

	private static String error(String errmsg) throws JSONException {
		return new JSONObject().put("errno", -1).put("errmsg", errmsg).toString();
	}

	private static String login() throws JSONException {
		String accessToken = UUID.randomUUID().toString().replace("-", "");
		tokens.put(accessToken, USER_ID);
		signedInUserId = USER_ID;
		JSONObject userMe = new JSONObject().put("id", USER_ID).put("name", USER_NAME);
		JSONObject loginRes = new JSONObject().put("data",
				new JSONObject().put("accessinfo", new JSONObject().put("user_me", userMe)));
		JSONObject data = new JSONObject().put("mode", "normal")
				.put("access_token", accessToken).put("user_login_res", loginRes);
		return new JSONObject().put("errno", 0).put("data", data).toString();
	}

	private static String rankFriend(int start, int count) throws JSONException {
		List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(
				scores.entrySet());
		Collections.sort(ranked, (a, b) -> b.getValue() - a.getValue());
		JSONObject self = rankEntry(0, 0);
		JSONArray all = new JSONArray();
		for (int i = 0; i < ranked.size(); i++) {
			JSONObject entry = rankEntry(i + 1, ranked.get(i).getValue());
			if (ranked.get(i).getKey().equals(signedInUserId)) {
				self = entry;
			}
			if (i >= start && i < start + count) {
				all.put(entry);
			}
		}
		JSONObject data = new JSONObject().put("self", self).put("total", ranked.size())
				.put("all", all);
		return new JSONObject().put("errno", 0).put("errmsg", "ok").put("data", data).toString();
	}

	private static JSONObject rankEntry(int rank, int score) throws JSONException {
		return new JSONObject().put("rank", rank).put("score", score).put("nick", USER_NAME)
				.put("avatar", "");
	}
}
