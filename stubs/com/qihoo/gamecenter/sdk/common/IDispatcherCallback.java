// Stand-in for the Qihoo 360 game centre SDK: the answer to Matrix.execute.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
