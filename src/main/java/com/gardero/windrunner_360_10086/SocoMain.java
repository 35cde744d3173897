/*
 * Connects a Unity game to Android services: carrier billing through one of three billing SDKs
 * chosen by the SIM operator, 360 account login with score upload and a friend ranking through
 * Matrix, and sharing a screenshot to Weibo. Unity calls sendToEclipse with a ":::"-separated
 * command, and every answer goes back through UnityPlayer.UnitySendMessage as a ":::"-separated
 * string. Most SDK calls are posted to the handler by message number, so they run on the main
 * thread that created the activity. The fields payType, payAlias, payName, bOnlyLogin, myScore and
 * mQihooUserInfo carry a request's state into its asynchronous callbacks, so a newer command
 * overwrites what a pending one will report.
 */
package com.gardero.windrunner_360_10086;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.gardero.utils360.QihooUserInfo;
import com.gardero.utils360.QihooUserInfoListener;
import com.gardero.utils360.QihooUserInfoTask;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every reply to Unity targets object AndroidManager and method AndroidLog. "-1" is the general
 * failure, "9:::" plus the original command means a purchase succeeded, and login and friend-list
 * results start with "login360" or "friendlist" followed by a status field.
 */
public class SocoMain extends UnityPlayerNativeActivity {
	/**
	 * Carrier charge code taken from YDcharges, LTcharges or DXcharges in sendToEclipse, and read
	 * later by handler case 1.
	 */
	String payAlias = "";
	/**
	 * Holds the whole last command from Unity. Success replies echo it as "9:::" + payType, and
	 * onResume checks its first field.
	 */
	String payType = "";
	/**
	 * Item name used only on the Dianxin path, sent as toolsDesc.
	 */
	String payName = "";
	/**
	 * Set by getOperatorName to "YidongGD", "Liantong" or "Dianxin", or left empty. It selects the
	 * billing SDK in InitIAPModule, sendToEclipse, the handler and the Liantong lifecycle calls.
	 */
	String whoTelecom = "";
	Boolean bFindTelecom = false;
	/**
	 * Sent as the fourth field of the whoareyou reply.
	 */
	String phoneSerial = "";
	// 微博
	private IWeiboShareAPI mWeiboShareAPI = null;
	private SsoHandler mSsoHandler = null;
	private String notSupportPhone = "尊敬的用户，抱歉，不支持此运营商！";
	private String shared_message_summary = "《旋风跑跑》实在太赞了，一起来玩玩吧！";

	/**
	 * True only while a login360 request is running. Login results then answer with "login360:::2"
	 * or "login360:::1" instead of going on to score upload and the friend list. sendToEclipse
	 * resets it on every call.
	 */
	private boolean bOnlyLogin = false;

	/**
	 * YDcharges, LTcharges, DXcharges and DXchargeNames are parallel tables indexed by payIdx
	 * 0..15, and every index must name the same item in all four. For example, payIdx 1 gives
	 * "001", "010", "141311" and "50颗红宝石". Keep all four at 16 entries in the same order, because
	 * sendToEclipse only accepts indexes 0..15.
	 */
	private String[] YDcharges = new String[] { "005", "001", "002", "003", "008",
			"004", "006", "007", "016", "015", "014", "013", "011", "010",
			"009", "012" };
	private String[] LTcharges = new String[] { "014", "010", "011", "012", "017",
			"013", "015", "016", "025", "024", "023", "022", "020", "019",
			"018", "021" };
	private String[] DXcharges = new String[] { "141315", "141311", "141312",
			"141313", "141318", "141314", "141316", "141317", "146506",
			"146505", "146504", "146503", "146501", "146500", "146499",
			"146502" };
	private String[] DXchargeNames = new String[] { "450颗红宝石", "50颗红宝石",
			"120颗红宝石", "195颗红宝石", "大礼包", "280颗红宝石", "快速复活", "再次复活", "首充礼包",
			"进化", "高级一键满级", "一键满级", "白虎", "龙卷风", "花木兰", "麒麟" };

	/**
	 * Second field of the last friendlist command, uploaded as is by getUploadScoreIntent. It
	 * stays "0" until the first friendlist command.
	 */
	String myScore = "0";
	/**
	 * App 进入了离线模式。
	 */
	private boolean mIsInOffline = false;
	/**
	 * Only the isShortcut flag is kept here.
	 */
	SharedPreferences _pref;

	/**
	 * Replaced on each online login and passed to QihooUserInfoTask to fetch the user from the app
	 * server.
	 */
	protected String mAccessToken = null;
	/**
	 * Current logged-in user. Null or invalid means a friendlist request must log in first
	 * (message 2001).
	 */
	protected QihooUserInfo mQihooUserInfo;
	Activity thisActivity;

	/**
	 * Created during activity construction, so it is bound to the main looper and each case runs
	 * on the UI thread. Message numbers not listed are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only Dianxin and Liantong post message 1, because YidongGD bills directly in
			// sendToEclipse.
			case 1: {// 电信支付
				if (whoTelecom.equals("Dianxin")) {
					HashMap payParams = new HashMap();
					payParams.put("toolsAlias", payAlias); // 请求计费的参数名必须为toolsAlias
					payParams.put("toolsDesc", payName); // 请求计费的参数名必须为toolsDesc
					Pay(payParams);
				} else if (whoTelecom.equals("Liantong")) {// 联通支付
					Utils.getInstances().pay(SocoMain.this, payAlias,
							new PayResultListener());
				}
			}
				break;
			case 2: {// 支付失败
				Toast.makeText(thisActivity, "支付失败", Toast.LENGTH_SHORT).show();
			}
				break;
			case 3: {// 支付取消
				Toast.makeText(thisActivity, "支付取消", Toast.LENGTH_SHORT).show();
			}
				break;
			case 9: {// 支付成功
				Toast.makeText(thisActivity, "支付成功", Toast.LENGTH_SHORT).show();
			}
				break;
			case 15: {
				Toast.makeText(thisActivity, "\ufffd\ubd71\u9913\uc109\ub2c7\ufffd\ub4a3", Toast.LENGTH_SHORT)
						.show();
			}
				break;
			// Weibo chain: 1029 checks for a stored token, then posts 1030 (authorise) or 1031
			// (share). A successful authorisation posts 1031 as well.
			case 1029:
				StartWeibo();
				break;
			case 1030:
				sinaWeiboAuth();
				break;
			case 1031:
				shareToWeibo();
				break;
			case 1111:
				Toast.makeText(thisActivity, notSupportPhone,
						Toast.LENGTH_SHORT).show();
				break;
			// 2001 and 2005 both open the login screen in landscape.
			case 2001:
				doSdkLogin(true);
				break;
			// Uploading the score posts 2003 when it finishes, so the friend list is always
			// fetched after the upload.
			case 2002:
				doSdkUploadScore(mQihooUserInfo);
				break;
			case 2003:
				doSdkGetRankFriend(mQihooUserInfo);
				break;
			case 2004:
				Toast.makeText(thisActivity, "温馨提示：必须同意用户协议才能进入游戏！！", Toast.LENGTH_SHORT).show();			
				break;
			case 2005:
				doSdkLogin(true);
				break;
			case 9999:
				Toast.makeText(thisActivity, "先要有SIM卡才能支付哦!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Matrix is initialised only on a fresh start, not when the activity is recreated from
		// saved state. getOperatorName must run before InitIAPModule, because it sets whoTelecom
		// and bFindTelecom.
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Matrix.init(this);
		}
		thisActivity = this;
		// The preference must be loaded before addShortcut, which writes to it.
		_pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (!_pref.getBoolean("isShortcut", false))
			addShortcut(this);
		bFindTelecom = false;
		getOperatorName();
		if (bFindTelecom)
			InitIAPModule();

	}

	/**
	 * Flattens a rank JSON into one Unity message and always returns null. For self rank 3, score
	 * 120, nick a, avatar u and one entry (1, 200, b, v), it sends
	 * "friendlist:::0:::3:::120:::a:::u:::1:::1:::200:::b:::v". Missing numbers become 0. A JSON
	 * exception is only printed, so no reply is sent.
	 */
	public String ToParseRankData(String data) {
		String nickname = null;
		String avatar = null;
		try {
			JSONObject joRes = new JSONObject(data);
			int errno = joRes.optInt("errno", -1);
			// A missing errno counts as -1 here, and the failure reply is sent before errmsg is
			// checked.
			if (-1 == errno) {

				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog", "friendlist:::1:::");
			}

			String errmsg = joRes.optString("errmsg");
			if (errmsg.equals("ok")) {
				String MsgSnd = "friendlist:::0:::";
				JSONObject joData = joRes.getJSONObject("data");
				JSONObject joSelf = joData.getJSONObject("self");
				int myrank = joSelf.optInt("rank", 0);
				MsgSnd += Integer.toString(myrank);
				MsgSnd += ":::";
				int score = joSelf.optInt("score", 0);
				MsgSnd += Integer.toString(score);
				MsgSnd += ":::";
				nickname = joSelf.optString("nick");
				MsgSnd += nickname;
				MsgSnd += ":::";
				avatar = joSelf.optString("avatar");
				MsgSnd += avatar;
				MsgSnd += ":::";
				joData.optInt("total");
				JSONArray jsAll = joData.getJSONArray("all");
				// The entry count comes before the entries so the receiver knows how many
				// four-field groups follow.
				MsgSnd += Integer.toString(jsAll.length());

				String[] aRank = new String[jsAll.length()];
				String[] aScore = new String[jsAll.length()];
				String[] anickName = new String[jsAll.length()];
				String[] aAvatar = new String[jsAll.length()];

				for (int i = 0; i < jsAll.length(); i++) {
					MsgSnd += ":::";
					JSONObject json_data = jsAll.getJSONObject(i);
					aRank[i] = Integer.toString(json_data.optInt("rank", 0));
					MsgSnd += aRank[i];
					MsgSnd += ":::";
					aScore[i] = Integer.toString(json_data.optInt("score", 0));
					MsgSnd += aScore[i];
					MsgSnd += ":::";
					anickName[i] = json_data.optString("nick");
					MsgSnd += anickName[i];
					MsgSnd += ":::";
					aAvatar[i] = json_data.optString("avatar");
					MsgSnd += aAvatar[i];
				}
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						MsgSnd);
			} else {

				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"friendlist:::1:::");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * 添加快捷方式
	 */
	private void addShortcut(Context context) {
		// This launch intent opens this activity class. The flags reuse an existing task instead
		// of stacking a new copy.
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClassName(context, getClass().getName());
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Intent addShortcutIntent = new Intent();
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutIntent);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getResources().getString(R.string.app_name));
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.app_icon));
		// Asks the launcher not to add a second icon if one with this name already exists.
		addShortcutIntent.putExtra("duplicate", false);
		addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(addShortcutIntent);

		// The flag is set right after the broadcast, so later launches never send it again, even
		// if the launcher ignored it.
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("isShortcut", true);
		editor.commit();
	}

	/**
	 * Maps the SIM operator code to whoTelecom. Codes not listed leave whoTelecom empty and
	 * bFindTelecom false, so no billing SDK is initialised.
	 */
	private void getOperatorName() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator returns the SIM's operator code as digits. Only the seven codes below
		// enable billing.
		String operator = tm.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				whoTelecom = "YidongGD";
				bFindTelecom = true;
			} else if (operator.equals("46001") || operator.equals("46006")) {
				whoTelecom = "Liantong";
				bFindTelecom = true;
			} else if (operator.equals("46003") || operator.equals("46005")) {
				whoTelecom = "Dianxin";
				bFindTelecom = true;
			}
		}
		else{
			// Posts message 9999, which shows the no-SIM toast.
			handler.sendEmptyMessage(9999);
		}
	}

	/**
	 * Only YidongGD and Dianxin need setup here. The Liantong SDK is driven by onResume, onPause
	 * and pay.
	 */
	private void InitIAPModule() {
		if (whoTelecom.equals("YidongGD")) {
			// 支付部分--------------------begin
			GameInterface.initializeApp(this);
			// 支付部分--------------------end
		} else if (whoTelecom.equals("Dianxin")) {
			EgamePay.init(this);
		} else if (whoTelecom.equals("Liantong")) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Liantong SDK is told about each resume and pause.
		if (whoTelecom.equals("Liantong")) {
			Utils.getInstances().onResume(this);
		}

		// If the last command was friendlist or login360 and no valid user exists when the
		// activity resumes, Unity gets the matching failure reply. Example: payType "login360"
		// with no user sends "login360:::1".
		if (!payType.isEmpty()) {
			String[] msg = payType.split(":::");
			if (msg[0].equals("friendlist")) {
				if (mQihooUserInfo != null && mQihooUserInfo.isValid()) {

				} else {

					UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
							"friendlist:::1:::");
				}

			} else if (msg[0].equals("login360")) {
				if (mQihooUserInfo != null && mQihooUserInfo.isValid()) {

				} else {
					UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
							"login360:::1");
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (whoTelecom.equals("Liantong")) {
			Utils.getInstances().onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Matrix is released before the activity is torn down, pairing with Matrix.init in
		// onCreate.
		Matrix.destroy(this);
		super.onDestroy();
	}

	// 接受来自Unity的调用
	public void sendToEclipse(String messageFromUnity) {
		// Commands that read msg[1] or msg[2] need that many fields, or the array access throws.
		int payIdx;
		String msgsnd = "";
		String[] msg = messageFromUnity.split(":::");
		payType = messageFromUnity;
		bOnlyLogin = false;
		// For whoTelecom "Dianxin" the reply starts "whoareyou:::360:::Dianxin:::", followed by
		// phoneSerial.
		if (msg[0].equals("whoareyou")) {
			msgsnd = "whoareyou:::360:::"
					+ whoTelecom + ":::" + phoneSerial;
			UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog", msgsnd);
		} else if (msg[0].equals("notcheckbox")) {
			handler.sendEmptyMessage(2004);
			UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog","-1");
		}else if (msg[0].equals("login360")) {
			// Login-only mode: results are reported as login360 replies.
			bOnlyLogin = true;
			handler.sendEmptyMessage(2001);
		} else if (msg[0].equals("screenshot")) {
			// Sharing is asynchronous, so Unity gets "-1" at once and no later result.
			handler.sendEmptyMessage(1029);
			UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog","-1");
		} else if (msg[0].equals("friendlist")) {
			// Example: "friendlist:::1200" sets myScore to "1200". A valid user goes straight to
			// the upload (2002); otherwise login (2001) runs first and uploads afterwards.
			myScore = msg[1];
			if (mQihooUserInfo == null || !mQihooUserInfo.isValid()) {
				handler.sendEmptyMessage(2001);
			} else {
				handler.sendEmptyMessage(2002);
			}
			UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog","-1");
		} else {
			// Example: "buyruby:::120" gives payIdx 2, so the charge code is "002", "011" or
			// "141312" depending on the carrier. Any amount not listed answers "-1".
			if (msg[0].equals("buyruby")) {// 购买红宝石
				if (msg[1].equals("50")) {
					payIdx = 1;// 50颗红宝石
				} else if (msg[1].equals("120")) {
					payIdx = 2;// 120颗红宝石
				} else if (msg[1].equals("195")) {
					payIdx = 3;// 195颗红宝石
				} else if (msg[1].equals("280")) {
					payIdx = 5;// 280颗红宝石
				} else if (msg[1].equals("450")) {
					payIdx = 0;// 450颗红宝石
				} else {
					UnityPlayer.UnitySendMessage("AndroidManager","AndroidLog", "-1");// 计费点错误时
					return;
				}
			} else if (msg[0].equals("buychar")) {// 购买角色
				if (msg[1].equals("CHAR10")) {
					payIdx = 13;// 龙卷风
				} else if (msg[1].equals("CHAR9")) {
					payIdx = 14;// 花木兰
				} else {
					UnityPlayer.UnitySendMessage("AndroidManager","AndroidLog", "-1");// 计费点错误时
					return;
				}
			} else if (msg[0].equals("buyride")) {// 购买坐骑
				if (msg[1].equals("RIDE4")) {
					payIdx = 12;// 白虎
				} else if (msg[1].equals("RIDE7")) {
					payIdx = 15;// 麒麟
				} else {
					UnityPlayer.UnitySendMessage("AndroidManager","AndroidLog", "-1");// 计费点错误时
					return;
				}
			} else if (msg[0].equals("charfulllevelup")) {// 一键进阶
				// Level-up commands read the third field. "1" maps to index 11 and "2" to index
				// 10, and ridefulllevelup uses the same two indexes.
				if (msg[2].equals("1")) {
					payIdx = 11;// 高级一键满级
				} else if (msg[2].equals("2")) {
					payIdx = 10;// 一键满级
				} else {
					UnityPlayer.UnitySendMessage("AndroidManager","AndroidLog", "-1");// 计费点错误时
					return;
				}
			} else if (msg[0].equals("ridefulllevelup")) {// 坐骑满级
				if (msg[2].equals("1")) {
					payIdx = 11;// 高级一键满级
				} else if (msg[2].equals("2")) {
					payIdx = 10;// 一键满级
				} else {
					UnityPlayer.UnitySendMessage("AndroidManager","AndroidLog", "-1");// 计费点错误时
					return;
				}
			} else if (msg[0].equals("buyrivive")) {// 复活
				if (msg[1].equals("1")) {
					payIdx = 6;// 快速复活
				} else if (msg[1].equals("2")) {
					payIdx = 7;// 再次复活
				} else {
					UnityPlayer.UnitySendMessage("AndroidManager","AndroidLog", "-1");// 计费点错误时
					return;
				}
			} else if (msg[0].equals("jinhua")) {// 进化
				// These three commands need no second field and map to one fixed index each.
				payIdx = 9;
			} else if (msg[0].equals("buydalibao")) {// 大礼包
				payIdx = 4;
			} else if (msg[0].equals("shouchonglibao")) {// 首充礼包
				payIdx = 8;
			} else {// 计费点错误时
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog","-1");
				return;
			}
			// Only YidongGD bills here directly. Dianxin and Liantong are handed to handler
			// message 1, so their SDK calls run on the thread that owns the handler. An empty or
			// unknown whoTelecom ends in the unsupported-operator reply.
			if (payIdx >= 0 && payIdx <= 15) {
				if (whoTelecom.equals("YidongGD")) {
					payAlias = YDcharges[payIdx];
					GameInterface.doBilling(thisActivity, true, true, payAlias,
							null, payCallback);
				} else if (whoTelecom.equals("Dianxin")) {
					payAlias = DXcharges[payIdx];
					payName = DXchargeNames[payIdx];
					handler.sendEmptyMessage(1);
				} else if (whoTelecom.equals("Liantong")) {
					payAlias = LTcharges[payIdx];
					handler.sendEmptyMessage(1);
				} else {// 手机运营商不支持返回错误信息
					UnityPlayer.UnitySendMessage("AndroidManager","AndroidLog", "-1");
					handler.sendEmptyMessage(1111);
				}
			} else {// 出错时
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog","-1");
			}
		}
	}

	/**
	 * YidongGD result handler. Code 1 replies "9:::" + payType, code 2 and every other code reply
	 * "-1", and each case shows a toast naming billingIndex.
	 */
	final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1:
				result = "购买道具：[" + billingIndex + "] 成功！";

				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"9:::" + payType);
				break;
			case 2:
				result = "购买道具：[" + billingIndex + "] 失败！";
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"-1");
				break;
			default:
				result = "购买道具：[" + billingIndex + "] 取消！";
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"-1");
				break;
			}
			Toast.makeText(SocoMain.this, result, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Liantong results reply "9:::" + payType on flag 1, "2" on failure and "3" on cancel, unlike
	 * the other carriers, which send "-1" for both. Any other flag gives "-1" with no toast.
	 */
	public class PayResultListener implements Utils.UnipayPayResultListener {
		@Override
		public void PayResult(String paycode, int flag, int flag2, String error) {
			if (flag == 1) {
				handler.sendEmptyMessage(9);
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"9:::" + payType);
			} else if (flag == 2) {
				handler.sendEmptyMessage(2);
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"2");
			} else if (flag == 3) {
				handler.sendEmptyMessage(3);
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"3");
			} else {
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"-1");
			}

		}
	}

	/**
	 * The map must use the keys toolsAlias and toolsDesc, which are filled in from DXcharges and
	 * DXchargeNames.
	 */
	private void Pay(HashMap payParams) {
		// Dianxin results send the Unity reply first and then post the toast message: 9, 2 or 3.
		EgamePay.pay(thisActivity, payParams, new EgamePayListener() {

			@Override
			public void paySuccess(Map params) {
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"9:::" + payType);
				handler.sendEmptyMessage(9);
			}

			@Override
			public void payFailed(Map params, int errorInt) {
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"-1");
				handler.sendEmptyMessage(2);
			}

			@Override
			public void payCancel(Map params) {
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"-1");
				handler.sendEmptyMessage(3);
			}
		});
	}

	///////////////////////////////////////////////////////////////////////// 微博////////////////////////////////////////////////////////////////////////////////////////////
	public void StartWeibo() {

		// The share API is created once and kept, so onNewIntent can pass share results to it.
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(SocoMain.this,
					"YOUR_WEIBO_APP_KEY");
		}

		if (mWeiboShareAPI != null) {
			// 检查微博客户端环境是否正常
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();

			// With no Weibo client, a listener is registered that only toasts if the user cancels
			// the download.
			if (!isInstalledWeibo) {
				// 处理没有安装微博的情况
				mWeiboShareAPI
						.registerWeiboDownloadListener(new MyWeiboDownloadListener());
			}

			// 注册微博
			mWeiboShareAPI.registerApp();

			// The token saved by WeiboAuthCallback decides the branch: an empty token authorises
			// first, any other token shares at once.
			Oauth2AccessToken accessToken = AccessTokenKeeper
					.readAccessToken(this);
			if (accessToken.getToken().isEmpty() == true) {
				// 没有授权
				handler.sendEmptyMessage(1030);
			} else {
				// 分享到微博
				handler.sendEmptyMessage(1031);

			}
		}
	}

	public class MyWeiboDownloadListener implements IWeiboDownloadListener {
		@Override
		public void onCancel() {
			Toast.makeText(SocoMain.this, "取消下载微博客户端。", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 分享成功回调
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Share results come back as a new intent. Before StartWeibo has run, they are ignored.
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent,
					new WeiboShareCallback());
		}
	}

	private class WeiboShareCallback extends Activity implements
			IWeiboHandler.Response {
		@Override
		public void onResponse(BaseResponse baseResp) {
			// Codes other than 0, 1 and 2 show nothing.
			switch (baseResp.errCode) {
			case 0:
				Toast.makeText(SocoMain.this, "正在分享到微博，请稍候！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(SocoMain.this, "取消分享到微博！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(SocoMain.this, "分享微博失败！\n再试试看~", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (data != null) {
			ComponentName component = data.getComponent();
			if(component != null)	{
				if (data.getComponent().getClassName()
						.equals("com.sina.weibo.SSOActivity")) {
					if (mSsoHandler != null) {
						mSsoHandler.authorizeCallBack(requestCode, resultCode,
								data);
					}
				}
			}
		}
	}

	/**
	 * Transaction id from the current time in milliseconds. With a type it is prefixed, for
	 * example "img" at 1000 gives "img1000".
	 */
	private String buildTransaction() {
		return buildTransaction(null);
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 各种授权后的回调函数
	 * 
	 */
	public class WeiboAuthCallback implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// A valid session is saved through AccessTokenKeeper, so the next StartWeibo goes
			// straight to sharing.
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			if (accessToken.isSessionValid()) {

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(SocoMain.this, accessToken);

				Toast.makeText(SocoMain.this, "授权成功！", Toast.LENGTH_SHORT)
						.show();

				// 分享到微博
				handler.sendEmptyMessage(1031);

			} else {
				// On an invalid session the toast shows the returned code when there is one.
				String code = values.getString("code");
				String message = "授权失败！";
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				sdf.format(new Date(accessToken
						.getExpiresTime()));
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(SocoMain.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(SocoMain.this, "取消授权！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(SocoMain.this, "授权异常: " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 账号授权
	 */
	public void sinaWeiboAuth() {
		// Each call replaces mSsoHandler, so onActivityResult forwards to the latest
		// authorisation.
		WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"direct_messages_write, follow_app_official_microblog");

		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new WeiboAuthCallback());

	}

	/**
	 * 分享到微博
	 */
	public void shareToWeibo() {
		// A WeiboShareException from any step below is shown as a long toast.
		try {
			if (mWeiboShareAPI != null) {
				// 检查微博客户端环境是否正常
				if (mWeiboShareAPI.checkEnvironment(true)) {
					// （1）获取是否支持最新版本API
					if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
						// (2)获取微博客户端版本号
						TextObject textObject = new TextObject();
						textObject.text = shared_message_summary;
						int wbVer = mWeiboShareAPI.getWeiboAppSupportAPI();
						// Values at or above 10351 send text and image together. Lower values take
						// the older single-message path.
						if (wbVer >= 10351) {
							// (3)支持微博客户端4.0
							WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
							weiboMessage.textObject = textObject;
							weiboMessage.imageObject = getImageObj();

							// (4)发送请求
							SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
							request.transaction = buildTransaction();
							request.multiMessage = weiboMessage;
							mWeiboShareAPI.sendRequest(request);
						} else {
							// (3)不支持微博客户端4.0
							WeiboMessage weiboMessage = new WeiboMessage();
							// The older path sends only the image, so shared_message_summary is
							// not included.
							weiboMessage.mediaObject = getImageObj();

							// (4)发送请求
							SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
							request.transaction = buildTransaction();
							request.message = weiboMessage;
							mWeiboShareAPI.sendRequest(request);
						}
					} else {
						Toast.makeText(SocoMain.this,
								"微博版本不支持分享！\n请更新微博客户端！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(SocoMain.this,
						"出错啦~不能分享啦~！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (WeiboShareException e) {
			Toast.makeText(SocoMain.this, e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 取得屏幕图像
	 *
	 */
	private ImageObject getImageObj() {
		// Looks for <external storage>/Android/data/<package>/cache/screenshot/ScreenShot.png.
		ImageObject imageObject = new ImageObject();

		File extStorageAppBasePath = null;
		File extStorageAppCachePath = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File externalStorageDir = Environment
					.getExternalStorageDirectory();
			if (externalStorageDir != null) {
				extStorageAppBasePath = new File(
						externalStorageDir.getAbsolutePath() + File.separator
								+ "Android" + File.separator + "data"
								+ File.separator + getPackageName());
			}
			if (extStorageAppBasePath != null) {
				extStorageAppCachePath = new File(
						extStorageAppBasePath.getAbsolutePath() + File.separator
								+ "cache");
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// If storage is not mounted, extStorageAppCachePath is null and the path starts with
		// "null". Decoding then fails and the icon is used.
		String full_path = extStorageAppCachePath  + File.separator + "screenshot" + File.separator + "ScreenShot.png";
		Bitmap bitmap = BitmapFactory.decodeFile(full_path, options);
		if (bitmap == null) {
			// 没有截图时使用应用图标
			BitmapDrawable bitmapDrawable = (BitmapDrawable) this
					.getResources().getDrawable(R.drawable.app_icon);
			imageObject.setImageObject(bitmapDrawable.getBitmap());
		} else {
			imageObject.setImageObject(bitmap);
		}
		return imageObject;
	}

	private void getUserInfo(final QihooUserInfo info) {
		// Fetches the user from the app server with the login token and the Matrix app key. The
		// reply arrives in the listener below.
		QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
		userInfoTask.doRequest(this, mAccessToken, Matrix.getAppKey(this),
				new QihooUserInfoListener() {

					@Override
					public void onGotUserInfo(QihooUserInfo userInfo) {
						// Failure answers Unity in the mode set by bOnlyLogin, so every login
						// attempt ends with a reply.
						if (userInfo == null || !userInfo.isValid()) {
							Toast.makeText(SocoMain.this,
									"从应用服务器获取用户信息失败",
									Toast.LENGTH_LONG).show();
							if (bOnlyLogin) {
								UnityPlayer.UnitySendMessage("AndroidManager",
										"AndroidLog", "login360:::1");
							} else {

								UnityPlayer.UnitySendMessage("AndroidManager",
										"AndroidLog", "friendlist:::1:::");
							}
							return;
						} else {
							// Only the id is taken from the server's answer. Other fields stay as
							// parsed from the login result.
							info.setId(userInfo.getId());
							SocoMain.this.onGotUserInfo(info);
						}
					}
				});
	}

	/**
	 * Reads data.user_login_res.data.accessinfo.user_me. Any missing level returns null.
	 */
	private QihooUserInfo parseUserInfoFromLoginResult(String loginRes) {
		QihooUserInfo info = null;
		try {
			JSONObject joRes = new JSONObject(loginRes);
			JSONObject joData = joRes.getJSONObject("data");
			JSONObject joUserLoginRes = joData
					.getJSONObject("user_login_res");
			JSONObject joDL = joUserLoginRes.getJSONObject("data");
			JSONObject joAI = joDL.getJSONObject("accessinfo");
			JSONObject joUserMe = joAI.getJSONObject("user_me");
			info = QihooUserInfo.parseUserInfo(joUserMe);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Reads data.access_token. A missing key or bad JSON returns null.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken = null;
		try {
			JSONObject joData = new JSONObject(loginRes).getJSONObject("data");
			accessToken = joData.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}

	/**
	 * Stores a valid user. In login-only mode it reports "login360:::2", otherwise it continues to
	 * the score upload.
	 */
	public void onGotUserInfo(final QihooUserInfo userInfo) {
		if (userInfo == null || !userInfo.isValid()) {
			Toast.makeText(
					this,
					"未从应用服务器获取Qihoo UserInfo",
					Toast.LENGTH_LONG).show();
			if (bOnlyLogin) {
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"login360:::1");
			} else {
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"friendlist:::1:::");
			}
			return;
		} else {
			mQihooUserInfo = userInfo;
			if (bOnlyLogin) {
				UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog",
						"login360:::2");
			} else {

				// 登录成功后,上传排行榜 接口
				handler.sendEmptyMessage(2002);
			}
		}
	}

	protected void doSdkLogin(boolean isLandscape) {
		// The offline flag is cleared before each attempt, so only a new offline login can set it
		// again.
		mIsInOffline = false;
		Intent intent = getLoginIntent(isLandscape);
		IDispatcherCallback callback = mLoginCallback;
		// getCheckSupportOffline returns true, so mLoginCallbackSupportOffline is the callback
		// used, and it passes online results to mLoginCallback.
		if (getCheckSupportOffline()) {
			callback = mLoginCallbackSupportOffline;
		}

		Matrix.execute(this, intent, callback);
	}

	private boolean getCheckSupportOffline() {
		return true;
	}

	private Intent getLoginIntent(boolean isLandscape) {
		// Extras for the Matrix login screen: function_code 257, a close icon, no offline support,
		// no auto-login switch and no welcome screen.
		Intent intent = new Intent(this, ContainerActivity.class);

		intent.putExtra("screen_orientation", isLandscape);
		intent.putExtra("function_code", 257);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("support_offline", false);
		intent.putExtra("show_autologin_switch", false);
		intent.putExtra("hide_wellcom", true);
		intent.putExtra("autologin_noui", false);
		intent.putExtra("show_dlg_on_failed_autologin", false);

		return intent;
	}

	/**
	 * Same parsing as mLoginCallback, but cancel and a missing token give no Unity reply, and
	 * mQihooUserInfo is not cleared first.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {

		public void onFinished(String data) {
			if (isCancelLogin(data)) {
				return;
			}
			QihooUserInfo info = parseUserInfoFromLoginResult(data);
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (!TextUtils.isEmpty(mAccessToken)) {
				getUserInfo(info);
			} else {
				Toast.makeText(SocoMain.this, "get access_token failed!",
						Toast.LENGTH_LONG).show();
			}
		}

	};

	/**
	 * Same steps as mAccountSwitchCallback.
	 */
	private IDispatcherCallback mAccountSwitchSupportOfflineCB = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			if (isCancelLogin(data)) {
				return;
			}
			QihooUserInfo info = parseUserInfoFromLoginResult(data);
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (!TextUtils.isEmpty(mAccessToken)) {
				getUserInfo(info);
			} else {
				Toast.makeText(SocoMain.this, "get access_token failed!",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() {

		// In "offline" mode the user comes straight from the login result with no access token,
		// and mIsInOffline lets checkLoginInfo pass. Other modes go through mLoginCallback. A JSON
		// error here fails the login.
		public void onFinished(String data) {
			// Unlike mLoginCallback, a cancelled login here returns without any Unity reply.
			if (isCancelLogin(data)) {
				return;
			}

			try {
				JSONObject jsonRes = new JSONObject(data);
				JSONObject dataJson = jsonRes.getJSONObject("data");
				String mode = dataJson.optString("mode", "");
				if (!TextUtils.isEmpty(mode) && mode.equals("offline")) {
					Toast.makeText(SocoMain.this,
							"login success in offline mode", Toast.LENGTH_SHORT)
							.show();
					mIsInOffline = true;
					// The user comes straight from the login JSON and may be null. checkLoginInfo
					// still passes because mIsInOffline is set.
					mQihooUserInfo = parseUserInfoFromLoginResult(data);
					if (bOnlyLogin) {
						UnityPlayer.UnitySendMessage("AndroidManager",
								"AndroidLog", "login360:::2");
					} else {
						
						// 登录成功后,上传排行榜 接口
						handler.sendEmptyMessage(2002);
					}

				} else {
					// Online logins take the token path, including its failure replies.
					mLoginCallback.onFinished(data);
				}
			} catch (Exception e) {
				// Malformed JSON answers Unity with the failure reply that matches bOnlyLogin.
				if (bOnlyLogin) {
					UnityPlayer.UnitySendMessage("AndroidManager",
							"AndroidLog", "login360:::1");
				} else {
					UnityPlayer.UnitySendMessage("AndroidManager",
							"AndroidLog", "friendlist:::1:::");
				}
			}
		}

	};

	/**
	 * True when errno is missing or -1, false for any other errno or unparsable text. For example,
	 * {} gives true, {"errno":0} gives false and "abc" gives false.
	 */
	private boolean isCancelLogin(String data) {
		try {
			JSONObject joRes = new JSONObject(data);
			int errno = joRes.optInt("errno", -1);
			if (-1 == errno) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		public void onFinished(String data) {
			if (isCancelLogin(data)) {
				if (bOnlyLogin) {
					UnityPlayer
							.UnitySendMessage("AndroidManager", "AndroidLog",
									"login360:::1");
				} else {

					UnityPlayer.UnitySendMessage("AndroidManager",
							"AndroidLog", "friendlist:::1:::");
				}
				return;
			}
			mIsInOffline = false;
			// The old user is cleared before fetching, so a failed fetch cannot leave an earlier
			// account active.
			mQihooUserInfo = null;
			QihooUserInfo info = parseUserInfoFromLoginResult(data);
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (!TextUtils.isEmpty(mAccessToken)) {
				// getUserInfo replies to Unity once the app server answers.
				getUserInfo(info);
			} else {
				Toast.makeText(SocoMain.this, "get access_token failed!",
						Toast.LENGTH_LONG).show();
				if (bOnlyLogin) {
					UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog", "login360:::1");
				} else {
					UnityPlayer.UnitySendMessage("AndroidManager", "AndroidLog", "friendlist:::1:::");
				}
			}
		}
	};

	/**
	 * Passes in offline mode or with a valid user. When it returns false, the callers skip the SDK
	 * call and Unity gets no reply.
	 */
	private boolean checkLoginInfo(QihooUserInfo info) {
		if (mIsInOffline || (info != null && info.isValid())) {
			return true;
		}
		Toast.makeText(this, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();

		return false;
	}

	protected void doSdkUploadScore(QihooUserInfo usrInfo) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getUploadScoreIntent();
			// The finish callback posts 2003 whatever data it receives, so the friend list is
			// requested even after a failed upload.
			Matrix.execute(this, intent, new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {
					// 上传分数后，从服务器拉取好友的分数列表。
					handler.sendEmptyMessage(2003);

				}
			});
		}
	}

	/**
	 * Upload request with function_code 516, the score text from Unity and topnid "0".
	 */
	private Intent getUploadScoreIntent() {
		Intent intent = new Intent();
		String strScore = myScore;
		String topnid = "0";
		intent.putExtra("function_code", 516);
		intent.putExtra("score", strScore);
		intent.putExtra("topnid", topnid);

		return intent;
	}

	protected void doSdkGetRankFriend(QihooUserInfo usrInfo) {

		if (checkLoginInfo(usrInfo)) {
			Intent intent = getGetGameTopFriendIntent();
			Matrix.execute(this, intent, new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {
					// A null result sends the failure reply. Otherwise the raw data is appended
					// after "friendlist:::0:::" as is.
					if (data == null) {

						UnityPlayer.UnitySendMessage("AndroidManager",
								"AndroidLog", "friendlist:::1:::");
						
					} else {
					
						UnityPlayer.UnitySendMessage("AndroidManager",
								"AndroidLog", "friendlist:::0:::" + data);
					}
				}
			});
		}
	}

	/**
	 * Friend ranking request with function_code 522, start "0", count "20", topnid "0" and orderby
	 * "1".
	 */
	private Intent getGetGameTopFriendIntent() {
		Intent intent = new Intent();
		String strStart = "0";
		String strCount = "20";
		String strTopNID = "0";
		String strOrderby = "1";
		intent.putExtra("function_code", 522);
		intent.putExtra("start", strStart);
		intent.putExtra("count", strCount);
		intent.putExtra("topnid", strTopNID);
		intent.putExtra("orderby", strOrderby);
				
		return intent;
	}

};
