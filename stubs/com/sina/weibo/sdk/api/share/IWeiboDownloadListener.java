// Stand-in for the Sina Weibo SDK: told when the Weibo app is missing and is not downloaded.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
