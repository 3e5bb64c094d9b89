/*
 * Screen for filling in a nickname and avatar. It returns RESULT_OK once the server accepts the
 * profile, and RESULT_CANCELED when the close or skip button is pressed. ProfileViewHelper holds
 * the current nickname and avatar Uri, caches views and owns the Rx subscriptions, while
 * ProfileAvatarPicker supplies the chosen image. Pressing save validates the nickname
 * asynchronously; if the network is up, the helper uploads the profile, and on success the
 * activity updates the cached user and finishes. The save button is enabled only while a nickname
 * or avatar is pending, and onDestroy clears the subscriptions and the picker cache.
 */
package com.dortefen.loginsdk.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.ApiResult;
import com.dortefen.loginsdk.utils.network.NetworkUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

import rx.Subscriber;

public class FillProfileActivity extends FragmentActivity{

    /**
     * Holds the form state and the view cache. It is bound to this activity in onCreate before any
     * lookup, since findView throws without an activity.
     */
    private ProfileViewHelper helper = new ProfileViewHelper();

    /**
     * Receives every activity result through onActivityResult.
     */
    private ProfileAvatarPicker avatarPicker = new ProfileAvatarPicker();

    /**
     * Started for result. The caller gets RESULT_OK after a successful save, or RESULT_CANCELED
     * from the close and skip buttons.
     */
    public static void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FillProfileActivity.class), requestCode);
    }

    public static void start(@NonNull Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), FillProfileActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the helper first so its later view lookups have an activity; those lookups only
        // happen after setContentView below.
        helper.bind(this).initSubscriptions();

        setContentView(R.layout.loginsdk_fill_profile);
        ActionTracker.trackAction(this, "personalprofile", "pageshow");

        bindCloseButtons();
        bindFormViews();
    }

    private void bindCloseButtons() {
        // A view missing from the layout makes the helper throw NullPointerException rather than
        // return null.
        View leftClose = helper.findViewById(R.id.login_left_close);
        if (leftClose != null) {
            leftClose.setVisibility(View.VISIBLE);
            leftClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LoginLog.logMessage("Close fill profile");
                    // Close and skip both report RESULT_CANCELED, so the caller cannot tell them
                    // apart.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }

        View rightClose = helper.findViewById(R.id.login_skip_menu);
        if (rightClose != null) {
            rightClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LoginLog.logMessage("Skip fill profile");
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    private void bindFormViews() {
        View avatar = helper.findViewById(R.id.login_fill_avatar_camera);
        if (avatar != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    ActionTracker.trackAction(v.getContext(), "personalprofile", "photo");
                    // Asks for a cropped photo; a null Uri leaves the form unchanged.
                    avatarPicker.setNeedCrop(true).show(FillProfileActivity.this, new ProfileAvatarPicker.PhotoCallback() {
                        @Override
                        public void onPhotoPicked(@Nullable Uri uri) {
                            if (uri == null) {
                                return;
                            }
                            helper.findImageView(R.id.login_avatar_preview).setImageURI(uri);
                            // Storing the Uri counts as a pending change, which enables save even
                            // with an empty nickname.
                            helper.setAvatarUri(uri);
                            updateSaveButtonState();
                        }
                    });
                }
            });
        }

        EditText nicknameInput = helper.findEditText(R.id.login_input_nickname);
        if (nicknameInput != null) {
            nicknameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit updates the helper, so validation and upload use the latest text.
                    helper.setNickname(s.toString());
                    updateSaveButtonState();
                }
            });
            nicknameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    View tips = helper.findViewById(R.id.login_fill_input_tips);
                    if (tips != null) {
                        // Uses INVISIBLE rather than GONE, so the layout does not shift when focus
                        // moves.
                        tips.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        }

        final Button saveButton = helper.findButton(R.id.login_save);
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    ActionTracker.trackAction(v.getContext(), "personalprofile", "enter");
                    // Validation runs on the computation scheduler, and this subscriber is called
                    // on the main thread after onClick returns.
                    helper.validateNickname(new Subscriber<NicknameValidator.ValidationResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            updateSaveButtonState();
                            showToast(FillProfileActivity.this, "保存失败");
                        }

                        @Override
                        public void onNext(NicknameValidator.ValidationResult validationResult) {
                            // Proceeds when the nickname is valid, or when it is empty but an
                            // avatar is set, so an avatar-only save skips the nickname rules (&&
                            // binds tighter than ||). For example, an empty nickname with no
                            // avatar fails here and shows the empty-nickname message.
                            if (validationResult.valid || TextUtils.isEmpty(helper.getNickname()) && helper.getAvatarUri() != null) {
                                FillProfileActivity context = FillProfileActivity.this;
                                if (!NetworkUtils2.isNetworkAvailable(context)) {
                                    showToast(context, getResources().getString(R.string.net_unavailable_exception_msg));
                                    return;
                                }
                                final RequestLoadingView rlv = helper.findView(R.id.request_loading, RequestLoadingView.class);
                                if (rlv != null) {
                                    rlv.showLoading();
                                }
                                // The loading view stays visible until one of the upload callbacks
                                // hides it.
                                submitProfile();
                            } else {
                                showToast(FillProfileActivity.this, validationResult.message);
                            }
                        }
                    });
                    // Runs before any validation callback, which blocks repeat taps. The error
                    // paths call updateSaveButtonState to re-enable the button, while the
                    // invalid-nickname and no-network branches leave it disabled until the
                    // nickname or avatar changes.
                    saveButton.setEnabled(false);
                }
            });
        }

        updateSaveButtonState();
    }

    private void submitProfile() {
        // The upload runs on the io scheduler. Both callbacks run on the main thread and first
        // re-enable save and hide the loading view.
        helper.uploadProfile(new Subscriber<ApiResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                updateSaveButtonState();
                final RequestLoadingView rlv = helper.findView(R.id.request_loading, RequestLoadingView.class);
                if (rlv != null) {
                    rlv.hideLoading();
                }
                showToast(FillProfileActivity.this, "保存失败");
            }

            @Override
            public void onNext(ApiResult apiResult) {
                updateSaveButtonState();
                final RequestLoadingView rlv = helper.findView(R.id.request_loading, RequestLoadingView.class);
                if (rlv != null) {
                    rlv.hideLoading();
                }
                // Success means a non-null result with code 0. Only then is the local user cache
                // updated with the server's nickname and avatar URL, and RESULT_OK set.
                if (apiResult != null && apiResult.code == 0) {
                    ActionTracker.trackAction(FillProfileActivity.this, "personalprofile", "entersuc");
                    helper.updateLocalUser(apiResult.nickname, apiResult.getAvatarUrl());
                    showToast(FillProfileActivity.this, "保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Any other code shows the server's message and keeps the screen open.
                    showToast(FillProfileActivity.this, apiResult == null ? "保存失败" : apiResult.message);
                }
            }
        });
    }

    /**
     * Shows a short toast 180dp below the top of the screen; for example, at density 3.0 the
     * offset is 540 px.
     */
    void showToast(Context context, String msg) {
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final int topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, dm);
        LoginLog.logMessage("topOffset:" + topOffset);
        toast.setGravity(Gravity.TOP, 0, topOffset);
        toast.show();
    }

    private void updateSaveButtonState() {
        View saveButton = helper.findViewById(R.id.login_save);
        if (saveButton != null) {
            // Enabled while the nickname has text or an avatar is set.
            saveButton.setEnabled(helper.hasPendingChanges());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the picker, whatever its request code.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears the helper's subscriptions and cached views, then the picker's cache, before the
        // activity is torn down.
        helper.clearSubscriptions();
        avatarPicker.clearCache();
        super.onDestroy();
    }
}
