package io.dcloud.uniplugin.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** Base of the plug-in's screens: a plain Activity that keeps itself as {@link #context}. */
public class XActivity extends Activity {
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so context is null before onCreate runs.
        context = this;
    }
}
