// Stand-in for China Telecom's billing SDK. It logs what it is asked to bill and always answers
// unpaid (payFailed).
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	private static final int ERROR_NOT_PAID = -1;

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getPackageName());
	}

	public static void pay(Activity activity, Map payParams, EgamePayListener listener) {
		Log.i(TAG, "pay toolsAlias=" + payParams.get("toolsAlias") + " toolsDesc="
				+ payParams.get("toolsDesc"));
		listener.payFailed(payParams, ERROR_NOT_PAID);
	}
}
