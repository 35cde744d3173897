// Stand-in for the Sina Weibo SDK. "Installed" means the package manager knows the Weibo app,
// whose versionCode is the API level it supports. A share starts the Weibo app with the request;
// the Weibo app answers with an Intent carrying EXTRA_ERR_CODE, which handleWeiboResponse reads.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * Routes each IWeiboShareAPI call through a package-manager lookup of the Weibo app, a broadcast
 * or an activity start, so every check here depends only on whether that package is installed.
 */
public class WeiboShareSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String ACTION_REGISTER_APP = "com.sina.weibo.action.REGISTER_APP";
	public static final String ACTION_SHARE = "com.sina.weibo.action.SHARE";
	public static final String EXTRA_APP_KEY = "app_key";
	public static final String EXTRA_PACKAGE = "package";
	public static final String EXTRA_TRANSACTION = "transaction";
	public static final String EXTRA_ERR_CODE = "errcode";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPI(context, appKey);
	}

	private static class WeiboShareAPI implements IWeiboShareAPI {
		private final Context mContext;
		private final String mAppKey;
		private IWeiboDownloadListener mDownloadListener;

		WeiboShareAPI(Context context, String appKey) {
			mContext = context;
			mAppKey = appKey;
		}

		private PackageInfo weiboPackage() {
			try {
				return mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		private Intent toWeibo(String action) {
			return new Intent(action).setPackage(WEIBO_PACKAGE)
					.putExtra(EXTRA_APP_KEY, mAppKey)
					.putExtra(EXTRA_PACKAGE, mContext.getPackageName());
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return weiboPackage() != null;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			mDownloadListener = listener;
		}

		@Override
		public void registerApp() {
			if (isWeiboAppInstalled()) {
				mContext.sendBroadcast(toWeibo(ACTION_REGISTER_APP));
			}
		}

		/**
		 * Unlike the real SDK, which can offer a download dialog when showDownloadDialog is true,
		 * this stub ignores the flag.
		 */
		@Override
		public boolean checkEnvironment(boolean showDownloadDialog) {
			if (isWeiboAppInstalled()) {
				return true;
			}
			// Nothing can be downloaded here, so the download is cancelled at once.
			if (mDownloadListener != null) {
				mDownloadListener.onCancel();
			}
			throw new WeiboShareException("微博客户端未安装！");
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return isWeiboAppInstalled();
		}

		@Override
		public int getWeiboAppSupportAPI() {
			PackageInfo info = weiboPackage();
			return info == null ? 0 : info.versionCode;
		}

		@Override
		public void sendRequest(BaseRequest request) {
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_TRANSACTION, request.transaction);
			request.toBundle(bundle);
			mContext.startActivity(toWeibo(ACTION_SHARE).putExtras(bundle));
		}

		@Override
		public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent != null && intent.hasExtra(EXTRA_ERR_CODE)) {
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				handler.onResponse(response);
			}
		}
	}
}
