package com.gardero.utils360;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A Qihoo user as the login result or the game's app server gives it.
 */
public class QihooUserInfo {
	private String id;

	public static QihooUserInfo parseUserInfo(JSONObject joUser) {
		if (joUser == null) {
			return null;
		}
		QihooUserInfo info = new QihooUserInfo();
		info.setId(joUser.optString("id"));
		return info;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
