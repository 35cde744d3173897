package com.gardero.windrunner_360_10086;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Toast;

import com.gardero.appserver.AppServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: plays Unity's part. Launches SocoMain with the SIM operator of -Dsim (none when
 * absent), starts the app-server stand-in (not with -Dappserver=off), hands each ;-separated
 * request of -Drequests to sendToEclipse and prints what reached Unity, the SDK stand-ins and the
 * toasts. Kept out of a plain `mvn test`:
 * mvn -q test -Dtest=UnityExample -Dsim=46000 -Drequests='whoareyou;buyruby:::50'
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	private static final List<String> TAGS = Arrays.asList("Unity", "GameInterface",
			"EgamePay", "Utils", "Matrix");
	private static final long QUIET_MS = 500;

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppServer server = "off".equals(System.getProperty("appserver")) ? null
				: AppServer.start(context.getString(R.string.app_server_user_url));
		try {
			SocoMain activity = UnityHost.launch(System.getProperty("sim"));
			for (String request : System.getProperty("requests", "whoareyou").split(";")) {
				int logs = ShadowLog.getLogs().size();
				int toasts = toasts().size();
				activity.sendToEclipse(request);
				settle();
				System.out.println("> " + request);
				List<ShadowLog.LogItem> items = ShadowLog.getLogs();
				for (ShadowLog.LogItem item : items.subList(logs, items.size())) {
					if (TAGS.contains(item.tag)) {
						System.out.println("  " + item.tag + ": " + (item.tag.equals("Unity")
								? UnityHost.reply(item) : item.msg));
					}
				}
				List<String> shown = toasts();
				for (String toast : shown.subList(toasts, shown.size())) {
					System.out.println("  toast: " + toast);
				}
			}
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	private static List<String> toasts() {
		List<String> toasts = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			toasts.add(ReflectionHelpers.<String>getField(Shadow.extract(toast), "text"));
		}
		return toasts;
	}

	/** Runs the main looper until nothing new is logged for QUIET_MS, for replies from other threads. */
	private static void settle() throws InterruptedException {
		int seen = -1;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < QUIET_MS) {
			UnityHost.idle();
			if (ShadowLog.getLogs().size() != seen) {
				seen = ShadowLog.getLogs().size();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}
}
