/*
 * Drives purchases through sendToEclipse under each known SIM code. Each case checks which billing
 * SDK was asked for which charge code (read from that SDK's log tag), the reply that reached
 * Unity, and the toast. The first test keeps the SDK classes as shown, which always answer
 * failure. The second replaces EgamePay with ShadowEgamePay and fires success and cancel by hand.
 * It answers the other two carriers through SocoMain's own callbacks.
 */
package com.gardero.windrunner_360_10086;

import static com.gardero.windrunner_360_10086.UnityHost.idle;
import static com.gardero.windrunner_360_10086.UnityHost.lastReply;
import static com.gardero.windrunner_360_10086.UnityHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/** Keeps the listener that SocoMain hands to China Telecom, so a test can answer it. */
	@Implements(EgamePay.class)
	public static class ShadowEgamePay {
		/**
		 * This field is static and never cleared, so it holds the listener from the latest pay
		 * call in the JVM.
		 */
		static EgamePayListener listener;

		@Implementation
		protected static void pay(Activity activity, Map payParams, EgamePayListener payListener) {
			// Unlike EgamePay, this pay sends no answer, so nothing reaches Unity until the test
			// calls the listener.
			listener = payListener;
		}
	}

	private static String lastLog(String tag) {
		// Returns the newest message logged under the tag. It throws if the tag has logged
		// nothing.
		return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
	}

	@Test
	public void eachCarrierIsAskedForItsChargeCodeAndItsRefusalReachesUnity() {
		launch("46000").sendToEclipse("buyruby:::50");
		idle();
		assertEquals("doBilling 001", lastLog("GameInterface"));
		assertEquals("-1", lastReply());
		assertTrue(ShadowToast.showedToast("购买道具：[001] 失败！"));

		launch("46003").sendToEclipse("buychar:::CHAR10");
		idle();
		assertEquals("pay toolsAlias=146500 toolsDesc=龙卷风", lastLog("EgamePay"));
		assertEquals("-1", lastReply());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		launch("46001").sendToEclipse("buyride:::RIDE7");
		idle();
		// A failure under 46001 replies "2", while 46000 and 46003 reply "-1".
		assertEquals("pay 021", lastLog("Utils"));
		assertEquals("2", lastReply());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = ShadowEgamePay.class)
	public void paidAndCancelledAnswersOfEachCarrier() {
		SocoMain mobile = launch("46000");
		mobile.sendToEclipse("buyruby:::120");
		// This calls SocoMain's payCallback directly, with no call to GameInterface. Result 1
		// replies "9:::" plus the original request, and result 3 replies "-1".
		mobile.payCallback.onResult(1, "002", null);
		assertEquals("9:::buyruby:::120", lastReply());
		assertEquals("购买道具：[002] 成功！", ShadowToast.getTextOfLatestToast());
		mobile.payCallback.onResult(3, "002", null);
		assertEquals("-1", lastReply());
		assertEquals("购买道具：[002] 取消！", ShadowToast.getTextOfLatestToast());

		SocoMain telecom = launch("46003");
		telecom.sendToEclipse("buydalibao");
		idle();
		// The listener was captured by ShadowEgamePay while "buydalibao" ran. The idle that
		// follows lets the reply and toast appear.
		ShadowEgamePay.listener.paySuccess(null);
		idle();
		assertEquals("9:::buydalibao", lastReply());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		ShadowEgamePay.listener.payCancel(null);
		idle();
		assertEquals("-1", lastReply());
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		SocoMain unicom = launch("46001");
		unicom.sendToEclipse("jinhua");
		idle();
		// A fresh PayResultListener answers for charge code "024". Result 1 replies "9:::jinhua",
		// and result 3 below replies "3", not "-1".
		unicom.new PayResultListener().PayResult("024", 1, 0, "");
		idle();
		assertEquals("9:::jinhua", lastReply());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		unicom.new PayResultListener().PayResult("024", 3, 0, "");
		idle();
		assertEquals("3", lastReply());
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownItemIsRefusedWithoutAskingTheCarrier() {
		// "51" is not a known amount, unlike 50 and 120, so no doBilling line may be logged at
		// all.
		launch("46000").sendToEclipse("buyruby:::51");
		idle();
		assertEquals("-1", lastReply());
		assertTrue(ShadowLog.getLogsForTag("GameInterface").stream()
				.noneMatch(item -> item.msg.startsWith("doBilling")));
	}

	@Test
	public void noKnownCarrierRefusesThePurchase() {
		// 46099 is none of the three codes, so the purchase is refused before any billing SDK is
		// asked.
		launch("46099").sendToEclipse("jinhua");
		idle();
		assertEquals("-1", lastReply());
		assertTrue(ShadowToast.showedToast("尊敬的用户，抱歉，不支持此运营商！"));
	}
}
