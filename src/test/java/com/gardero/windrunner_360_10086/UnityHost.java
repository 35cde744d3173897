package com.gardero.windrunner_360_10086;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Unity's side, for the tests and the example: launches SocoMain under Robolectric with a SIM and
 * reads what it tells Unity (the UnityPlayer stand-in's log lines) and what it toasts.
 */
final class UnityHost {
	private static final long WAIT_MS = 5000;

	static SocoMain launch(String simOperator) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimOperator(simOperator);
		SocoMain activity = Robolectric.buildActivity(SocoMain.class).setup().get();
		idle();
		return activity;
	}

	static List<String> replies() {
		List<String> replies = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			replies.add(reply(item));
		}
		return replies;
	}

	/** The message of a UnityPlayer stand-in's line "gameObject.method: message". */
	static String reply(ShadowLog.LogItem item) {
		return item.msg.substring(item.msg.indexOf(": ") + 2);
	}

	static String lastReply() {
		List<String> replies = replies();
		return replies.get(replies.size() - 1);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until condition holds or WAIT_MS pass, for answers from other threads. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MS;
		idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		return condition.getAsBoolean();
	}
}
