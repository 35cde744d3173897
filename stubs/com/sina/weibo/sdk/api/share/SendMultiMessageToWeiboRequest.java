// Stand-in for the Sina Weibo SDK: a request carrying a WeiboMultiMessage.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;

	@Override
	public void toBundle(Bundle bundle) {
		multiMessage.toBundle(bundle);
	}
}
