/*
 * Activity that builds a FrameLayout holding one black text label in code, without a layout
 * resource, and shows it full screen.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout mframesLayout = new FrameLayout(this);

        final TextView mTextView = new TextView(this);
        mTextView.setTextColor(Color.BLACK);
        // The one-argument setTextSize is in sp, so this size scales with the user's font setting.
        mTextView.setTextSize(30);
        mTextView.setText("点击我将返回 并携带参数返回");
        // 设置布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 300);
        // The label fills the width and is 300 pixels tall, because LayoutParams sizes are raw
        // pixels.
        mframesLayout.addView(mTextView, params);

        mTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        setContentView(mframesLayout);
    }

}
