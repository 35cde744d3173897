// Stand-in for the Sina Weibo SDK: an error of Weibo authorisation or sharing.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
