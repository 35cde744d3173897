/*
 * Resolves an access token to a QihooUserInfo with one HTTP GET. doRequest builds the query URL on
 * the caller's thread and starts a new thread that runs requestUserInfo. The result, or null, goes
 * back to the listener through a Handler on the main looper. No state is shared between calls, so
 * each call runs alone.
 */
package com.gardero.utils360;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gardero.windrunner_360_10086.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asks the game's app server (the URL in R.string.app_server_user_url) which Qihoo user an access
 * token belongs to. The request runs off the main thread and the listener is called on the main
 * thread, with null on any failure.
 */
public class QihooUserInfoTask {
	private static final int TIMEOUT_MS = 10000;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		final String url = context.getString(R.string.app_server_user_url)
				+ "?access_token=" + Uri.encode(accessToken) + "&app_key="
				+ Uri.encode(appKey);
		// The Handler is bound to the main looper rather than the caller's looper, so the listener
		// runs on the main thread whichever thread calls doRequest.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Each call starts its own thread, and calls are neither queued nor merged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final QihooUserInfo userInfo = requestUserInfo(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onGotUserInfo(userInfo);
					}
				});
			}
		}).start();
	}

	private QihooUserInfo requestUserInfo(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			// Any status other than 200 gives null without reading the body, for example the 401
			// that AppServer sends for a token it does not know.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies the body in 1024-byte chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			// A body that is not a JSON object throws and ends as null below. An object without
			// "id" still gives a QihooUserInfo whose id is "" (optString's default), which isValid
			// reports as false.
			return QihooUserInfo.parseUserInfo(new JSONObject(body.toString("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early return for a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
