package com.gardero.utils360;

public interface QihooUserInfoListener {
	/**
	 * userInfo is null when the app server could not tell the user.
	 */
	void onGotUserInfo(QihooUserInfo userInfo);
}
