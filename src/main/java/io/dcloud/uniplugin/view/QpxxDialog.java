package io.dcloud.uniplugin.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import io.dcloud.uniplugin.R;

/** Shows the score's text, with a close button. */
public class QpxxDialog extends Dialog {
    private final String score;

    public QpxxDialog(Activity activity, int themeResId, String score) {
        super(activity, themeResId);
        this.score = score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before tv_score and iv_close can be found.
        setContentView(R.layout.qpxx_dialog_layout);
        ((TextView) findViewById(R.id.tv_score)).setText(score);
        // Close only dismisses; the dialog keeps no other state.
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
