// Stand-in for the Sina Weibo SDK: a request that IWeiboShareAPI.sendRequest hands to the
// Weibo app.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {
	public String transaction;

	public abstract void toBundle(Bundle bundle);
}
