/*
 * Receives WeChat payment callbacks; all of its behavior comes from AbsWXPayCallbackActivity.
 */
package com.xp.ttmusic.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
