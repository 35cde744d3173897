// Stand-in for the Qihoo 360 game centre SDK: the activity that its requests are addressed to.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
