/*
 * Receives WeChat sign-in callbacks; all of its behavior comes from AbsWXCallbackActivity.
 */
package com.xp.ttmusic.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
