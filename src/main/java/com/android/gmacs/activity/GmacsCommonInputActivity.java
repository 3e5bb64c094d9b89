/*
 * Text input screen with a character limit and a live "count/max" label that returns the entered
 * text to its caller. initView reads the limit (default 100), the edit flag and the initial text
 * from the launching intent. onTextChanged keeps the text within the limit by cutting it and
 * restoring the cursor. The "完成" button hides the keyboard, then finishes with RESULT_OK and the
 * text under EXTRA_INPUT_TEXT.
 */
package com.android.gmacs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gmacs.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public class GmacsCommonInputActivity extends BaseActivity implements TextWatcher {

    /**
     * Extra key under which the entered text is returned in the result intent.
     */
    public static String EXTRA_INPUT_TEXT = "inputText";

    private EditText mEditText;
    private TextView mTextView;
    private String text;
    /**
     * Default limit, replaced by the "maxCount" extra when the intent has one.
     */
    private int maxCount = 100;
    /**
     * False unless the intent sets "isCanEdit"; it decides whether the field can take focus.
     */
    private boolean canEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmacs_common_input);
    }

    @Override
    protected void initView() {
        mTitleBar.mTitleView.setText("补充评价");
        mEditText = (EditText) findViewById(R.id.editText);
        mTextView = (TextView) findViewById(R.id.textCount);
        // The watcher is attached before the initial setText and maxCount is read before it, so
        // preloaded text longer than the limit is already cut by onTextChanged.
        mEditText.addTextChangedListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            maxCount = intent.getIntExtra("maxCount", 100);
            canEdit = intent.getBooleanExtra("isCanEdit", false);
            CharSequence textExtra = intent.getCharSequenceExtra("text");
            // Null when the extra is missing, which skips the prefill.
            text = textExtra != null ? textExtra.toString() : null;
            if (!TextUtils.isEmpty(text)) {
                mEditText.setText(text);
                // Puts the cursor at the end of the prefilled text.
                mEditText.setSelection(text.length());
            }
        }

        // Label built from the field's actual content, e.g. "0/100" with no initial text.
        mTextView.setText(String.format("%d/%d", mEditText.getText().length(), maxCount));

        // When editing is not allowed the field cannot take focus, but the prefilled text is still
        // shown and returned.
        mEditText.setFocusable(canEdit);

        mTitleBar.setRightText("完成");
        mTitleBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                //设置返回数据，并且销毁当前Activity
                Intent intent = new Intent();
                // Returns whatever the field holds, even if nothing was changed.
                intent.putExtra(EXTRA_INPUT_TEXT, mEditText.getText().toString());
                setResult(RESULT_OK, intent);
                GmacsCommonInputActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = mEditText.getText();
        // 如果长度超过限制大小，就手动剪切到限制大小的长度
        if (editable.length() > maxCount) {
            // The cursor position is saved first because setText resets the selection.
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            // 截取新字符串
            String newStr = str.substring(0, maxCount);
            mEditText.setText(newStr);
            editable = mEditText.getText();
            // 新字符串的长度
            int newLen = editable.length();
            // 旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            // 设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
        }

        // Uses the possibly cut text, so the label never shows more than maxCount.
        mTextView.setText(String.format("%d/%d", editable.length(), maxCount));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


}
