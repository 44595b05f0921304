package com.pelnotec.ralnezo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnotec.ralnezo.helper.Logger;

import java.lang.ref.Reference;

/**
 * 对话框帮助类
 */
public abstract class DialogHelper {

    /**
     * 判断当前界面是否为隐私协议或启动相关页面
     */
    public static boolean isPrivacyActivity(Activity activity) {
        // This matches the full class name, package included, so a keyword anywhere in the package
        // also matches.
        String className = activity.getClass().getName();

        String[] keywords = {"Privacy", "privacy", "Policy", "policy",
                "Agreement", "agreement", "Terms", "terms",
                "Consent", "consent", "Splash", "splash"};

        // The list holds each word in both cases, so matching stays case-sensitive.
        for (int i = 0; i < keywords.length; i++) {
            if (className.contains(keywords[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在主线程上显示配置的弹窗
     */
    public static void showPrivacyDialog(Activity activity) {
        try {
            // Views may only be built on the main thread. Calls from other threads are reposted
            // there with the same argument.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (activity == null) {
                    // The weak or soft reference may be cleared, which then counts as having no
                    // activity.
                    Reference activityRef = DialogState.getInstance().activityRef;
                    if (null == activityRef) {
                        activity = null;
                    } else {
                        activity = (Activity) activityRef.get();
                    }
                }
                // Showing a dialog on a finishing or destroyed activity would throw, so the
                // pending request is dropped instead.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    DialogState.getInstance().pendingShow = false;
                    return;
                }
                // A dialog is never shown over privacy or splash pages. The request is discarded
                // here, not deferred.
                if (isPrivacyActivity(activity)) {
                    DialogState.getInstance().pendingShow = false;
                    return;
                }
                // This is set before the config checks, so a missing config or a mode other than 2
                // still counts as shown.
                DialogState.getInstance().shown = true;
                DialogConfig config = DialogState.getInstance().config;
                if (config == null) {
                    return;
                }
                // Only mode 2 shows a popup. The parsed default of 1 shows nothing.
                if (config.mode != 2) {
                    return;
                }
                buildDialog(activity, config);
            } else {
                new Handler(Looper.getMainLooper()).post(new ShowDialogTask(activity));
            }
        } catch (Exception e) {
            Logger.error("Show dialog failed: " + e.getMessage());
        }
    }

    /**
     * 构建对话框
     */
    public static void buildDialog(Activity activity, DialogConfig config) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout mainLayout = new LinearLayout(activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.WHITE);
        // Padding, margins and sizes in this method are raw pixels, not dp, so they look smaller
        // on dense screens.
        mainLayout.setPadding(60, 40, 60, 40);

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mainParams.setMargins(80, 80, 80, 40);
        mainLayout.setLayoutParams(mainParams);

        RelativeLayout headerLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        headerParams.setMargins(0, 0, 0, 30);
        headerLayout.setLayoutParams(headerParams);

        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleLayoutParams.gravity = Gravity.CENTER;
        titleLayout.setLayoutParams(titleLayoutParams);

        // 显示图标
        if (config.showIcon == 1) {
            ImageView iconView = new ImageView(activity);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(100, 100);
            iconParams.setMargins(0, 0, 20, 0);
            iconView.setLayoutParams(iconParams);
            try {
                // An app with no icon has icon 0, and setImageResource(0) clears the image. The
                // fallback applies only when an exception is thrown.
                iconView.setImageResource(activity.getApplicationInfo().icon);
            } catch (Exception e) {
                iconView.setImageResource(android.R.drawable.ic_dialog_info);
            }
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            titleLayout.addView(iconView);
        }

        TextView titleView = new TextView(activity);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleView.setLayoutParams(titleParams);
        titleView.setText(config.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setPadding(0, 0, 50, 0);
        titleLayout.addView(titleView);

        // 显示关闭按钮
        ImageView closeButton = new ImageView(activity);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(66, 66);
        // The close button is pinned top-right over the title row. The title's right padding of 50
        // keeps long text from running under it.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(closeParams);
        closeButton.setImageResource(android.R.drawable.btn_dialog);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeButton.setOnClickListener(new DismissListener(dialog));

        headerLayout.addView(titleLayout);

        if (config.closable == 1) {
            headerLayout.addView(closeButton);
        }

        TextView messageView = new TextView(activity);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        messageParams.setMargins(0, 0, 0, 40);
        messageView.setLayoutParams(messageParams);
        messageView.setText(config.message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(Color.BLACK);
        messageView.setLineSpacing(8, 1.0f);

        Button actionButton = new Button(activity);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                100
        );
        buttonParams.gravity = Gravity.END;
        buttonParams.setMargins(0, 0, 0, 0);
        actionButton.setLayoutParams(buttonParams);
        actionButton.setText(config.buttonText);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setPadding(80, 10, 80, 10);

        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setColor(Color.parseColor("#42A0FD"));
        buttonBg.setCornerRadius(20);
        actionButton.setBackground(buttonBg);
        actionButton.setOnClickListener(new OpenLinkListener(config, activity, dialog));

        mainLayout.addView(headerLayout);
        mainLayout.addView(messageView);
        mainLayout.addView(actionButton);

        dialog.setContentView(mainLayout);
        // Outside touches are ignored. Back can still cancel, because setCancelable is left
        // unchanged.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // Sizing must happen after setContentView, or the theme's window size overrides it.
            window.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            window.setGravity(Gravity.CENTER);
        }

        dialog.show();
    }
}
