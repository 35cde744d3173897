/*
 * Checks the "screenshot" share under three setups: a token already kept with AccessTokenKeeper,
 * no kept token, and no Weibo package installed. With no token, com.sina.weibo.SSOActivity must
 * start first, and the share follows only once its result arrives. writeScreenshot runs before
 * each test and puts a PNG where the share reads it. assertSharedToWeibo recognises the share by
 * package, text and that image's width.
 */
package com.gardero.windrunner_360_10086;

import static com.gardero.windrunner_360_10086.UnityHost.idle;
import static com.gardero.windrunner_360_10086.UnityHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
	private static final String SHARE_TEXT = "《旋风跑跑》实在太赞了，一起来玩玩吧！";
	/**
	 * Only the width is asserted, so this value ties the shared bitmap to the written file. The
	 * height of 32 is never checked.
	 */
	private static final int SCREENSHOT_WIDTH = 64;

	private final Application app = RuntimeEnvironment.getApplication();

	/** The screenshot that Unity writes before it sends "screenshot". */
	@Before
	public void writeScreenshot() throws Exception {
		// The storage state must read as mounted for the external storage directory to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file ends up at Android/data/<package>/cache/screenshot/ScreenShot.png under
		// external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/"
				+ app.getPackageName() + "/cache/screenshot");
		dir.mkdirs();
		ImageIO.write(new BufferedImage(SCREENSHOT_WIDTH, 32, BufferedImage.TYPE_INT_RGB), "png",
				new File(dir, "ScreenShot.png"));
	}

	private void installWeibo() {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		// Registering a package named com.sina.weibo is what makes the app count as installed. The
		// third test skips this step.
		weibo.versionCode = 10351;
		shadowOf(app.getPackageManager()).installPackage(weibo);
	}

	private static void assertSharedToWeibo(Intent share) {
		assertEquals("com.sina.weibo", share.getPackage());
		assertEquals(SHARE_TEXT, share.getStringExtra("text"));
		assertEquals(SCREENSHOT_WIDTH, ((Bitmap) share.getParcelableExtra("image")).getWidth());
	}

	@Test
	public void screenshotWithAKeptTokenSharesTextAndScreenshot() {
		installWeibo();
		// A kept token with expiry 0 is still enough for the share to start at once, without SSO.
		AccessTokenKeeper.writeAccessToken(app, new Oauth2AccessToken("1001", "kept", 0));
		SocoMain activity = launch("46000");
		activity.sendToEclipse("screenshot");
		idle();
		assertSharedToWeibo(shadowOf(activity).getNextStartedActivity());

		// The share's answer comes back through onNewIntent, and an errcode of 1 must produce the
		// toast asserted next.
		activity.onNewIntent(new Intent().putExtra("errcode", 1));
		assertEquals("取消分享到微博！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screenshotWithoutATokenAuthorisesThroughSsoThenShares() {
		installWeibo();
		SocoMain activity = launch("46000");
		activity.sendToEclipse("screenshot");
		idle();
		Intent sso = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.sina.weibo.SSOActivity", sso.getComponent().getClassName());
		// Nothing else has started yet, so the share waits for the authorisation result.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The result carries uid, access_token and expires_in as strings and names the SSO
		// component.
		shadowOf(activity).receiveResult(sso, Activity.RESULT_OK, new Intent()
				.setComponent(sso.getComponent()).putExtra("uid", "1001")
				.putExtra("access_token", "granted").putExtra("expires_in", "3600"));
		idle();
		assertTrue(ShadowToast.showedToast("授权成功！"));
		// The granted token must already be saved through AccessTokenKeeper when the share starts.
		assertEquals("granted", AccessTokenKeeper.readAccessToken(app).getToken());
		assertSharedToWeibo(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void screenshotWithoutTheWeiboAppToastsWhy() {
		// A token is kept here, so the missing app alone blocks the share: a toast is shown and no
		// activity starts.
		AccessTokenKeeper.writeAccessToken(app, new Oauth2AccessToken("1001", "kept", 0));
		SocoMain activity = launch("46000");
		activity.sendToEclipse("screenshot");
		idle();
		assertEquals("微博客户端未安装！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
