package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app runtime's module base class: the host sets both fields to the same
 * instance, calls onActivityResume when its activity resumes and onActivityDestroy when the page
 * closes.
 */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
    public UniSDKInstance mWXSDKInstance;

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }
}
