/*
 * Gives uni-app pages a getMac call that asks MacUtil for a model-specific device identifier. The
 * value comes back asynchronously through the global "UtilsEvent" rather than as a return value.
 */
package io.dcloud.uniplugin;

import android.util.Log;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.utils.MacUtil;

import java.util.HashMap;
import java.util.Map;

public class UtilsModule extends UniModule {
    String TAG = UtilsModule.class.getSimpleName();
    public static int REQUEST_CODE = 1000;

    @UniJSMethod(uiThread = true)
    public void getMac() {
        String mac = MacUtil.getMac(mUniSDKInstance.getContext());
        Log.d("", "chajian" + "mac地址为" + mac);
        sendMsg(1, 200, mac);
    }

    /**
     * Puts data under the "mac" key beside the what and code numbers, so getMac's listener
     * receives e.g. {mac, what: 1, code: 200}.
     */
    public void sendMsg(int what, int code, Object data) {
        Map<String, Object> params = new HashMap<>();
        params.put("mac", data);
        params.put("what", what);
        params.put("code", code);
        mUniSDKInstance.fireGlobalEventCallback("UtilsEvent", params);
    }
}
