// Stand-in for the Sina Weibo SDK: a request carrying a WeiboMessage.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;

	@Override
	public void toBundle(Bundle bundle) {
		message.toBundle(bundle);
	}
}
