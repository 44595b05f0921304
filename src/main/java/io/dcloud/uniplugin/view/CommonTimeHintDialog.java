/*
 * Collects a time as minutes and seconds in two text fields, checks it against a total length, and
 * returns it through ondDialogCheckedChanged as both an mm:ss string and milliseconds. The
 * constructor takes the total and the prefill as text, and initView parses both into numbers, so
 * both must have the form digits:digits. Confirm does nothing until a listener is registered with
 * setOnCheckedChanged. The owner activity is used for toasts and for hiding the keyboard, so
 * AbDialog sets it before showing the dialog.
 */
package io.dcloud.uniplugin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.uniplugin.R;
import io.dcloud.uniplugin.utils.ToastUtil;

public class CommonTimeHintDialog extends Dialog implements View.OnClickListener {
    private ondDialogCheckedChanged listener;
    /**
     * Passed back as the callback's first argument; stays 0 unless setPosition is called.
     */
    private int position;
    String timeVideoStr;
    String indexTime;
    /**
     * 1 titles the dialog as start time and 2 as end time; other values keep the layout's title.
     */
    private int index;

    private TextView title;
    private EditText input_edit1;
    private EditText input_edit2;
    private TextView cancel;
    private TextView sure;

    public CommonTimeHintDialog(Context context, int theme, int index, String timeVideoStr, String indexTime) {
        super(context, theme);
        this.index = index;
        this.timeVideoStr = timeVideoStr;
        this.indexTime = indexTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time_input_layout);
        initView();
    }

    /*初始化视图*/
    private void initView() {
        title = findViewById(R.id.title);
        input_edit1 = findViewById(R.id.input_edit1);
        input_edit2 = findViewById(R.id.input_edit2);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);

        // Total and prefill are split at the first colon; a string without one, or with
        // non-digits, throws here. A total of "03:20" gives fenT 3 and miaoT 20.
        fenT = Integer.parseInt(timeVideoStr.substring(0, timeVideoStr.indexOf(":")));
        miaoT = Integer.parseInt(timeVideoStr.substring(timeVideoStr.indexOf(":") + 1, timeVideoStr.length()));
        indexfenT = Integer.parseInt(indexTime.substring(0, indexTime.indexOf(":")));
        indexmiaoT = Integer.parseInt(indexTime.substring(indexTime.indexOf(":") + 1, indexTime.length()));
        switch (index) {
            case 1:
                title.setText(getContext().getString(R.string.a_b_start_time));
                break;
            case 2:
                title.setText(getContext().getString(R.string.a_b_end_time));
                break;
        }
        // The prefill loses leading zeros, so "01:05" shows as 1 and 5.
        input_edit1.setText("" + indexfenT);
        input_edit2.setText("" + indexmiaoT);
        input_edit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // At two digits, a value over 59 is replaced by "59", which runs this watcher
                    // again with a valid value; otherwise focus moves to the seconds field.
                    // Minutes are capped at 59 this way too.
                    if (editable.length() == 2) {
                        int temp = Integer.parseInt(editable.toString());
                        if (temp > 59) {
                            input_edit1.setText("59");
                            return;
                        }
                        input_edit2.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        input_edit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Seconds get the same 59 cap; a valid two-digit entry hides the keyboard
                    // through the owner activity, and any failure there, such as no owner or no
                    // focused view, is only logged.
                    if (editable.length() == 2) {
                        int temp = Integer.parseInt(editable.toString());
                        if (temp > 59) {
                            input_edit2.setText("59");
                            return;
                        }
                        ((InputMethodManager) getOwnerActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getOwnerActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sets the window's soft input mode whenever the dialog closes, whichever way it closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        });
    }

    /**
     * Total length and prefill in whole minutes and seconds, parsed in initView.
     */
    int fenT, miaoT;
    int indexfenT, indexmiaoT;

    public void setOnCheckedChanged(ondDialogCheckedChanged listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Runs before either button is handled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.sure) {
            String fentext = null, miaotext = null;
            try {
                // Without a listener, confirm does nothing and the dialog stays open.
                if (null != listener) {//当listener不为空时  调用接口中的方法
                    fentext = input_edit1.getText().toString();
                    miaotext = input_edit2.getText().toString();
                    // One empty field counts as 0 and is shown as "00"; both empty is refused with
                    // a toast.
                    if (fentext.equals("") && miaotext.equals("")) {
                        ToastUtil.showMessage(getOwnerActivity(), getOwnerActivity().getResources().getString(R.string.input_start_time));
                        return;
                    }
                    long fen = 0, miao = 0;
                    if (fentext.equals("")) {
                        fentext = "00";
                        fen = 0;
                    } else {
                        // Converted to milliseconds; a non-numeric entry throws, the catch below
                        // logs it, and the dialog stays open.
                        fen = Long.parseLong(fentext) * 60 * 1000;
                    }
                    if (miaotext.equals("")) {
                        miaotext = "00";
                        miao = 0;
                    } else {
                        miao = Long.parseLong(miaotext) * 1000;
                    }
                    // Seconds are checked against the total's seconds when the last minute is
                    // entered (always, for a total under one minute); the minutes are checked
                    // below.
                    if (fen == fenT * 60 * 1000) {//输入的是最后一分钟
                        if (miao > miaoT * 1000) {
                            ToastUtil.showMessage(getOwnerActivity(), getOwnerActivity().getResources().getString(R.string.input_dy_time));
                            return;
                        }
                    }
                    // With total "03:20": 3:25 fails the seconds check above, 4:00 fails here, and
                    // 2:59 passes.
                    if (fen > fenT * 60 * 1000) {
                        ToastUtil.showMessage(getOwnerActivity(), getOwnerActivity().getResources().getString(R.string.input_dy_time));
                        return;
                    }
                    // Single digits are padded so the text reads like "02:05".
                    if (fentext.length() == 1) {
                        fentext = "0" + fentext;
                    }
                    if (miaotext.length() == 1) {
                        miaotext = "0" + miaotext;
                    }
                    // Entries 2 and 5 give "02:05" and 125000 ms.
                    listener.getChoiceData(position, fentext + ":" + miaotext, fen + miao);//调用方法
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @ClassName: CommonTimeHintDialog
     * @Description: 接口回调
     */
    public interface ondDialogCheckedChanged {
        void getChoiceData(int position, String data, long time);
    }
}
