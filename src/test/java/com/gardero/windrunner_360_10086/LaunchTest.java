/*
 * Covers what SocoMain does on launch under Robolectric with a given SIM operator code. It checks
 * the operator field of the "whoareyou" reply, the answer and toast for "notcheckbox", and that
 * the launcher shortcut is broadcast on the first launch only.
 */
package com.gardero.windrunner_360_10086;

import static com.gardero.windrunner_360_10086.UnityHost.lastReply;
import static com.gardero.windrunner_360_10086.UnityHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void whoareyouNamesTheCarrierOfTheSim() {
		// The last two pairs cover a code outside the three known ones and no SIM at all, and both
		// give an empty operator field.
		String[][] simToOperator = { { "46000", "YidongGD" }, { "46001", "Liantong" },
				{ "46003", "Dianxin" }, { "46099", "" }, { null, "" } };
		for (String[] pair : simToOperator) {
			launch(pair[0]).sendToEclipse("whoareyou");
			// For example, 46001 must give "whoareyou:::360:::Liantong:::". An empty operator
			// still keeps the trailing ":::".
			assertEquals("whoareyou:::360:::" + pair[1] + ":::", lastReply());
		}
	}

	@Test
	public void notcheckboxToastsTheAgreementAndAnswersMinusOne() {
		launch("46000").sendToEclipse("notcheckbox");
		// The looper runs before the asserts so that any work SocoMain posts to the main thread
		// has finished.
		UnityHost.idle();
		assertEquals("-1", lastReply());
		assertTrue(ShadowToast.showedToast("温馨提示：必须同意用户协议才能进入游戏！！"));
	}

	@Test
	public void onlyTheFirstLaunchPutsALauncherShortcut() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric resets the application and its preferences for each test, so this launch
		// finds no isShortcut flag.
		launch("46000");
		assertEquals(1, shortcutBroadcasts(app).size());
		assertEquals(app.getString(R.string.app_name),
				shortcutBroadcasts(app).get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isShortcut", false));

		// The preferences persist within the test, so this second launch finds isShortcut true.
		// getBroadcastIntents keeps every broadcast of the test, so the count stays at 1.
		launch("46000");
		assertEquals(1, shortcutBroadcasts(app).size());
	}

	private static List<Intent> shortcutBroadcasts(Application app) {
		List<Intent> shortcuts = new ArrayList<Intent>();
		// Filters by the launcher's install-shortcut action because the app may send other
		// broadcasts too.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				shortcuts.add(intent);
			}
		}
		return shortcuts;
	}
}
