// Stand-in for China Unicom's billing SDK. It logs what it is asked to bill and always answers
// unpaid (flag 2).
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	private static final String TAG = "Utils";
	private static final int FLAG_FAILED = 2;
	private static Utils instance;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static synchronized Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		Log.i(TAG, "pay " + payCode);
		listener.PayResult(payCode, FLAG_FAILED, 0, "not paid");
	}

	public void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Context context) {
		Log.i(TAG, "onPause");
	}
}
