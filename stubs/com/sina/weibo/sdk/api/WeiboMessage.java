// Stand-in for the Sina Weibo SDK: a share of one image, for Weibo apps older than API level 10351.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMessage {
	public ImageObject mediaObject;

	public void toBundle(Bundle bundle) {
		if (mediaObject != null) {
			bundle.putParcelable(WeiboMultiMessage.EXTRA_IMAGE, mediaObject.getBitmap());
		}
	}
}
