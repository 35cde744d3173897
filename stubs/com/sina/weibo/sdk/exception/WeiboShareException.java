// Stand-in for the Sina Weibo SDK: an error of sharing.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {
	public WeiboShareException(String message) {
		super(message);
	}
}
