/*
 * Covers the "login360" and "friendlist" requests, once with AppServer serving at the address in
 * app_server_user_url and once with nothing there. Their answers come from another thread, so
 * these tests poll with await instead of a single idle. The last test feeds JSON straight to
 * ToParseRankData to pin down how a rank response is flattened into one reply.
 */
package com.gardero.windrunner_360_10086;

import static com.gardero.windrunner_360_10086.UnityHost.await;
import static com.gardero.windrunner_360_10086.UnityHost.lastReply;
import static com.gardero.windrunner_360_10086.UnityHost.launch;
import static com.gardero.windrunner_360_10086.UnityHost.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardero.appserver.AppServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QihooTest {

	/**
	 * AppServer binds the host and port of the configured URL. If that port is taken, start throws
	 * and the test errors.
	 */
	private static AppServer startAppServer() throws Exception {
		return AppServer.start(RuntimeEnvironment.getApplication().getString(
				R.string.app_server_user_url));
	}

	@Test
	public void login360SignsInThroughTheAppServer() throws Exception {
		AppServer server = startAppServer();
		try {
			launch("46000").sendToEclipse("login360");
			// await runs the looper for up to 5000 ms until the success reply appears.
			assertTrue(await(() -> replies().contains("login360:::2")));
			// No failure goes ahead of the app server's answer.
			assertFalse(replies().contains("login360:::1"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void login360WithoutTheAppServerFails() throws Exception {
		launch("46000").sendToEclipse("login360");
		assertTrue(await(() -> ShadowToast.showedToast("从应用服务器获取用户信息失败")));
		// The test waits for the toast first and then requires the failure reply to be the newest
		// one.
		assertEquals("login360:::1", lastReply());
	}

	@Test
	public void friendlistSignsInUploadsTheScoreAndRanks() throws Exception {
		AppServer server = startAppServer();
		try {
			SocoMain activity = launch("46000");
			activity.sendToEclipse("friendlist:::120");
			assertTrue(await(() -> lastReply().startsWith("friendlist:::0:::")));
			// selfScore reads data.self.score from the JSON after the "friendlist:::0:::" prefix.
			// The test expects that value to equal the score just sent.
			assertEquals(120, selfScore(lastReply()));

			// Signed in now: the score goes up without a second login.
			activity.sendToEclipse("friendlist:::300");
			assertTrue(await(() -> lastReply().startsWith("friendlist:::0:::")));
			assertEquals(300, selfScore(lastReply()));
		} finally {
			server.stop();
		}
	}

	private static int selfScore(String reply) throws Exception {
		return new JSONObject(reply.substring("friendlist:::0:::".length()))
				.getJSONObject("data").getJSONObject("self").getInt("score");
	}

	@Test
	public void toParseRankDataFlattensAnOkResponseAndRefusesAnError() {
		SocoMain activity = launch("46000");
		activity.ToParseRankData("{\"errno\":0,\"errmsg\":\"ok\",\"data\":{"
				+ "\"self\":{\"rank\":3,\"score\":120,\"nick\":\"a\",\"avatar\":\"u\"},\"total\":2,"
				+ "\"all\":[{\"rank\":1,\"score\":300,\"nick\":\"b\",\"avatar\":\"v\"},"
				+ "{\"rank\":3,\"score\":120,\"nick\":\"a\",\"avatar\":\"u\"}]}}");
		// The layout is self rank, score, nick, avatar, then total, then each entry of "all" as
		// rank, score, nick, avatar, all joined by ":::". Here that gives 3,120,a,u then 2, then
		// 1,300,b,v and 3,120,a,u.
		assertEquals("friendlist:::0:::3:::120:::a:::u:::2:::1:::300:::b:::v:::3:::120:::a:::u",
				lastReply());

		// Counts the existing replies so that only those caused by the error response are
		// compared.
		int before = replies().size();
		activity.ToParseRankData("{\"errno\":-1,\"errmsg\":\"fail\"}");
		// An errno of -1 must produce exactly two "friendlist:::1:::" replies.
		assertEquals(Arrays.asList("friendlist:::1:::", "friendlist:::1:::"),
				replies().subList(before, replies().size()));
	}
}
