package com.pelnotec.ralnezo.dialog;

import android.text.TextUtils;
import android.util.Base64;

import com.pelnotec.ralnezo.helper.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话框配置
 */
public final class DialogConfig {

    /**
     * 弹窗方式
     */
    public int mode;

    /**
     * 弹窗标题
     */
    public String title;

    /**
     * 弹窗内容
     */
    public String message;

    /**
     * 弹窗按钮文字
     */
    public String buttonText;

    /**
     * 弹窗按钮跳转链接
     */
    public String url;

    /**
     * 是否可关闭
     */
    public int closable;

    /**
     * 是否显示图标
     */
    public int showIcon;

    /**
     * 解密
     */
    public static String decrypt(String encryptedText) {
        // Every failure returns "" rather than null, so callers cannot tell bad input from empty
        // input.
        try {
            if (TextUtils.isEmpty(encryptedText)) {
                return "";
            }

            // Two marker characters are cut from each end, so at least four are needed. For
            // example, "abcdef" leaves "cd".
            if (encryptedText.length() < 4) {
                if (Logger.enabled) {
                    Logger.error("解密失败: 加密文本长度不足");
                }
                return "";
            }

            String processedText = encryptedText.substring(2, encryptedText.length() - 2);

            byte[] encryptedBytes;
            try {
                // URL-safe alphabet, so '-' and '_' are expected in place of '+' and '/'.
                encryptedBytes = Base64.decode(processedText, Base64.URL_SAFE);
            } catch (Exception e) {
                if (Logger.enabled) {
                    Logger.error("Base64 URL解码失败: " + e.getMessage());
                }
                return "";
            }

            if (encryptedBytes == null || encryptedBytes.length == 0) {
                return "";
            }

            // The three stages must run in this order: an XOR keyed on the index mod 31, a full
            // reversal, then an XOR keyed on the index's low byte.
            byte[] stage1 = new byte[encryptedBytes.length];
            for (int i = 0; i < encryptedBytes.length; i++) {
                // The mod-31 cycle: index 31 reuses index 0's pattern.
                int pattern = 0x9e ^ (i % 31);
                stage1[i] = (byte) (encryptedBytes[i] ^ pattern);
            }

            byte[] stage2 = new byte[stage1.length];
            for (int i = 0; i < stage1.length; i++) {
                stage2[i] = stage1[stage1.length - 1 - i];
            }

            byte[] decrypted = new byte[stage2.length];
            for (int i = 0; i < stage2.length; i++) {
                // & 0xFF makes this pattern repeat every 256 bytes.
                int posKey = 0x7d ^ (i & 0xFF);
                decrypted[i] = (byte) (stage2[i] ^ posKey);
            }

            // Invalid UTF-8 sequences become replacement characters here; they do not throw.
            return new String(decrypted, "UTF-8");

        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error("解密失败: " + e.getMessage());
            }
            return "";
        }
    }

    /**
     * 解析JSON配置
     */
    public static DialogConfig parse(String str) {
        // A null or non-object string throws a JSONException and yields null. Callers must
        // null-check, and showPrivacyDialog already skips a null config.
        try {
            JSONObject json = new JSONObject(str);
            DialogConfig config = new DialogConfig();
            //  mode - 弹窗方式，默认值1
            config.mode = json.optInt("x1", 1);
            //  closable - 是否可关闭，默认值0
            config.closable = json.optInt("x6", 0);
            //  showIcon - 是否显示图标，默认值0
            config.showIcon = json.optInt("x9", 0);
            //  title - 弹窗标题，默认空字符串
            config.title = json.optString("x2", "");
            //  message - 弹窗内容，默认空字符串
            config.message = json.optString("x3", "");
            //  buttonText - 按钮文字，默认空字符串
            config.buttonText = json.optString("x5", "");
            //  url - 跳转链接，默认空字符串
            config.url = json.optString("x8", "");
            return config;
        } catch (JSONException e) {
            if (Logger.enabled) {
                Logger.error("解析解密后JSON失败: " + e.getMessage());
            }
            return null;
        }
    }
}
