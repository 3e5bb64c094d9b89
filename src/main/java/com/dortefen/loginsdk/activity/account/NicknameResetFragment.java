/*
 * Shows a screen where the user edits their nickname and saves it through AccountPhotoUploader.
 * The edit box starts with the cached nickname, and a text watcher rolls back any keystroke that
 * takes the measured length past the limit. The save button trims and validates the text before
 * anything is sent. A failed check shows a dialog whose text comes from getErrorMessage, while a
 * valid name starts a nickname update whose success callback closes the host activity with
 * RESULT_OK. The uploader is kept in a field so that a new save or onDestroy can cancel the
 * previous request.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.cache.UserInfoCache;
import com.dortefen.loginsdk.views.base.dialog.DialogBuilder;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称Fragment
 */
public class NicknameResetFragment extends Fragment {
    private EditText nicknameEdit;
    private ImageButton backButton;
    private Button saveButton;
    /**
     * Replaced on each valid save and cancelled in onDestroy.
     */
    private AccountPhotoUploader uploader = null;

    /**
     * Codes returned by validateNickname and mapped to text by getErrorMessage; RESULT_VALID maps
     * to an empty message.
     */
    private static final int RESULT_VALID = -1; // 校验合法

    private static final int ERR_TOO_LONG = 0; // 昵称太长
    private static final int ERR_INVALID_CHARS = 1; // 包含非法字符
    private static final int ERR_WHITESPACE = 2; // 包含空格
    private static final int ERR_EMPTY = 3; // 昵称为空

    /**
     * Compared against StringUtils2.countLength rather than String.length, both while typing and
     * on save.
     */
    private static final int MAX_NICKNAME_LENGTH = 20; // 昵称最大长度

    private InputMethodManager inputMethodManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginsdk_fragment_nickname_reset, container, false);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // Asks for the keyboard to stay visible while this screen is shown; onResume also requests
        // it explicitly.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // 后退按钮
        backButton = (ImageButton) view.findViewById(R.id.title_left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // Closes the whole host activity, not only this fragment, without setting a
                // result.
                getActivity().finish();
                ActionTracker.track(getActivity(), "loginnickname", "goback", LoginConstants.SOURCE);
            }
        });

        // 页面标题
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("修改昵称");

        // 保存按钮
        saveButton = (Button) view.findViewById(R.id.title_right_txt_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setTextColor(Color.BLACK);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                ActionTracker.track(getActivity(), "loginnickname", "save", LoginConstants.SOURCE);
                // Leading and trailing spaces are dropped before validation, so only inner spaces
                // trigger the whitespace error.
                final String nickname = nicknameEdit.getText().toString().trim();
                int validateResult = validateNickname(nickname);
                if (validateResult == RESULT_VALID) {
                    // A new uploader is made per click; any earlier one is cancelled first.
                    if (uploader != null) {
                        uploader.cancel();
                    }
                    uploader = new AccountPhotoUploader(getActivity());
                    // The nickname task in AccountPhotoUploader only ever calls onUploadSuccess,
                    // so after a failed save the activity stays open and the uploader's toast is
                    // the only feedback.
                    uploader.setCallback(new AccountPhotoUploader.UploadCallback() {
                        @Override
                        public void onUploadSuccess() {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }

                        @Override
                        public void onUploadFail() {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    });
                    // Passing true makes the uploader toast a success message before the callback
                    // closes the activity.
                    uploader.updateNickname(nickname, LoginConstants.SOURCE, true);
                } else {
                    final DialogBuilder builder = new DialogBuilder(
                            getActivity());
                    builder.setTitle("提示")
                            .setMessage(getErrorMessage(validateResult))
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int which) {
                                            WmdaAgent.onDialogClick(dialog,which);
                                            dialog.dismiss();
                                        }
                                    });
                    final Dialog dialog = builder.create();
                    // Only the OK button closes the prompt; a touch outside it does not.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });

        // 昵称编辑框
        nicknameEdit = (EditText) view.findViewById(R.id.nickname_edit_text);
        // Pre-filled with the cached nickname, which may already be longer than the limit; the
        // watcher below tolerates that case.
        nicknameEdit.setText(UserInfoCache.getNickname());
        nicknameEdit.setSelection(nicknameEdit.getText().toString().length()); // 光标显示在编辑框最后
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus only ever enables the save button; nothing here disables it.
                if (hasFocus ) {
                    saveButton.setEnabled(true);
                }
            }
        });
        // 监听文本编辑框， 输入时同时判断字数，超过20个字后停止输入
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            String previousText = "";
            String currentText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Captured before every edit so onTextChanged can roll back to it.
                previousText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                currentText = charSequence.toString();
                // Example: if the text measured 20 and a keystroke brings it to 21, the previous
                // text is restored. If the previous text was already over 20, the edit is let
                // through unchanged.
                if (StringUtils2.countLength(currentText) > MAX_NICKNAME_LENGTH) {
                    if (StringUtils2.countLength(previousText) > MAX_NICKNAME_LENGTH) {
                        return;
                    }
                    // The watcher is detached while the text is reset; otherwise setText would
                    // call this watcher again for the restore itself.
                    nicknameEdit.removeTextChangedListener(this);
                    nicknameEdit.setText(previousText);
                    nicknameEdit.setSelection(previousText.length());//光标显示在编辑框最后
                    nicknameEdit.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
        // Focus is requested first because showSoftInput acts on the view that has input focus.
        nicknameEdit.requestFocus();
        inputMethodManager.showSoftInput(nicknameEdit, 0);
    }

    /**
     * 校验输入内容是否合法
     *
     * @return 校验结果
     */
    private int validateNickname(String nickname) {
        // Checks run in a fixed order and the first failure wins: empty, too long, whitespace,
        // then characters. For example, "a b" fails as whitespace rather than as an invalid
        // character, although the space would also fail the pattern.
        if (TextUtils.isEmpty(nickname)) {
            return ERR_EMPTY;
        } else if (StringUtils2.countLength(nickname) > MAX_NICKNAME_LENGTH) {
            return ERR_TOO_LONG;
        } else if (StringUtils2.containsSpace(nickname)) {
            return ERR_WHITESPACE;
        } else if (hasInvalidChars(nickname)) {
            return ERR_INVALID_CHARS;
        }
        return RESULT_VALID;
    }

    /**
     * 判断是否包含非法字符 正常情况下是数字、字母、下划线、汉字
     */
    private static boolean hasInvalidChars(String nickname) {
        final Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
        final Matcher matcher = pattern.matcher(nickname);
        return !matcher.matches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a save still in progress so its result handling and callback do not run after this
        // fragment is gone.
        if (uploader != null) {
            uploader.cancel();
        }
    }

    /**
     * Unknown codes fall through the switch and also return an empty string.
     */
    private String getErrorMessage(int validateResult) {
        String message = "";
        switch (validateResult) {
            case RESULT_VALID:
                break;
            case ERR_EMPTY:
                message = "昵称不能为空，请重新填写";
                break;
            case ERR_INVALID_CHARS:
                message = "昵称不能包含特殊字符";
                break;
            case ERR_TOO_LONG:
                message = "昵称长度超过范围，最多20个字符或10个汉字";
                break;
            case ERR_WHITESPACE:
                message = "昵称不能包含空格";
                break;
        }
        return message;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // This and the overrides below only forward lifecycle and visibility changes to WmdaAgent
        // before the usual handling.
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(NicknameResetFragment.this);
        super.onPause();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
