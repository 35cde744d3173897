// Stand-in for the Sina Weibo SDK: a share of text and image together.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
	public static final String EXTRA_TEXT = "text";
	public static final String EXTRA_IMAGE = "image";

	public TextObject textObject;
	public ImageObject imageObject;

	public void toBundle(Bundle bundle) {
		if (textObject != null) {
			bundle.putString(EXTRA_TEXT, textObject.text);
		}
		if (imageObject != null) {
			bundle.putParcelable(EXTRA_IMAGE, imageObject.getBitmap());
		}
	}
}
