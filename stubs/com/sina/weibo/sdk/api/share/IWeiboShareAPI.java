// Stand-in for the Sina Weibo SDK: sharing through the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	void registerApp();

	/** True when the Weibo app is installed; else throws WeiboShareException. */
	boolean checkEnvironment(boolean showDownloadDialog);

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	void sendRequest(BaseRequest request);

	void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
