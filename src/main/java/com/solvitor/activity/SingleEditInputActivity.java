/*
 * Lets the user edit one text value and returns it to the caller as the activity result.
 * Everything is set up from the starting Intent: title, hint, initial text, line count, whether
 * empty input is allowed, a length limit, and a source type that picks the error message. Pressing
 * the button checks these rules. If they pass, the screen finishes with RESULT_OK and the text
 * under "text_content"; if not, it shows an error and stays open.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvitor.R;
import com.solvitor.utils.MeetConstants;
import com.solvitor.utils.StringTools;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

public class SingleEditInputActivity extends BaseTaskActivity {
    private EditText editItem;
    private LinearLayout btnBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_edit_data_activity);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String hint = intent.getStringExtra("text_hint");
        // A missing max_length, item_line or extra_from_type extra reads as 0. A value of 0 turns
        // off the limit and the line count.
        final int maxLength = intent.getIntExtra("max_length", 0);
        final int from = intent.getIntExtra("extra_from_type", 0);
        String txtContent = intent.getStringExtra("text_content");
        int line = intent.getIntExtra("item_line", 0);
        final boolean notNull = intent.getBooleanExtra("not_null", false);
        enableTitleBar();
        setTitleText(title);

        editItem = (EditText) findViewById(R.id.editItem);

        btnBase = (LinearLayout) findViewById(R.id.btnBase);
        btnBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked first. With not_null set, an empty field gets an inline
                // error before any length check runs.
                if (notNull && TextUtils.isEmpty(editItem.getText())) {
                    editItem.setError(getString(R.string.err_can_not_empty));
                } else if (maxLength > 0) {
                    // The limit is checked against StringTools.calculateLength, not the raw
                    // character count. For example, with max_length 8, a text whose calculated
                    // length is 9 is rejected.
                    long length = StringTools.calculateLength(editItem.getText().toString());
                    if (length > maxLength) {
                        // 1: the input is a nickname
                        if (from == MeetConstants.FROM_NICKNAME) {
                            MeetToast.showToast(mContext, R.string.signup_nickname_error);
                        } else {
                            String txt = getString(R.string.signup_limit_error, String.valueOf(maxLength));
                            MeetToast.showToast(mContext, txt);
                        }
                    } else {
                        Intent intent = new Intent();
                        // The result uses the same "text_content" key the caller uses to pass in
                        // the initial text.
                        intent.putExtra("text_content", editItem.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("text_content", editItem.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        setTitleText(title);
        // The hint is set only when there is no initial text.
        if (!TextUtils.isEmpty(txtContent)) {
            editItem.setText(txtContent);
        } else {
            editItem.setHint(hint);
        }
        if (line > 0) {
            editItem.setLines(line);
        }
        if (maxLength > 0) {
            // The typing cap is twice the limit, so max_length 8 lets 16 characters be typed. The
            // real limit is enforced only when the button is pressed.
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength * 2)};
            editItem.setFilters(filters);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mContext.getClass().getName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mContext.getClass().getName());
        MobclickAgent.onPause(mContext);
    }
}
