package io.dcloud.uniplugin.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Like any Toast, this must run on a thread with a Looper, normally the main one.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A message that stays longer, for what the user must notice. */
    public static void showMessageView(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
