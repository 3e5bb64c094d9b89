/*
 * A dialog that shows a slide captcha. show() fetches a challenge whose level chooses the slide
 * view and whose image paths that view loads. verify(valInfo) posts the encrypted answer and
 * handles the reply. A failure either resets the slider or fetches a new challenge, and a success
 * dismisses the dialog after a short delay. Every dismissal reports resultCode, responseId and
 * successToken to the listener. The loading flag blocks a second request while one is in flight,
 * and setSessionId must be called before show because both requests send sessionId.
 */
package com.dortefen.xxzl.vcode;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.wmda.autobury.WmdaAgent;
import com.dortefen.xxzl.vcode.net.CaptchaHttp;
import com.dortefen.xxzl.vcode.net.CaptchaResponse;
import com.dortefen.xxzl.vcode.net.ResponseCallback;
import com.dortefen.xxzl.vcode.result.HttpResult;
import com.dortefen.xxzl.vcode.util.CaptchaCrypto;
import com.dortefen.xxzl.vcode.util.SlideViewFactory;
import com.dortefen.xxzl.vcode.view.SlideCaptchaView;

import java.util.HashMap;

import org.json.JSONObject;

public class CaptchaDialog extends Dialog {

    /**
     * Guards loadCaptcha and verify against re-entry. It is set by showLoading(true) and cleared
     * by showLoading(false).
     */
    private boolean loading = false;

    private ViewGroup contentView;
    private ProgressBar loadingView;
    private TextView errorView;
    private TextView errorInfoView;
    private SlideCaptchaView slideView;

    private String sessionId;
    private CaptchaListener listener;
    /**
     * -1 means no verification result yet, -2 a failed attempt and 1 a pass. Whatever value it
     * holds at dismiss is the one reported.
     */
    private int resultCode = -1;
    private String responseId = "";
    private String successToken = "";

    public CaptchaDialog(Context context) {
        super(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.slide_code);
        initViews();
    }

    /**
     * Replaces the slide view only when the level changes, so a reload at the same level reuses
     * the existing view.
     */
    private void setSlideLevel(int level) {
        if (slideView != null) {
            if (slideView.getLevel() != level) {
                contentView.removeView(slideView);
                slideView = null;
            }
        }
        if (slideView == null) {
            slideView = SlideViewFactory.create(this, level);
            contentView.addView(slideView);
        }
    }

    private void handleCaptchaData(JSONObject data) {
        int level = data.optInt("level");
        setSlideLevel(level);
        responseId = data.optString("responseId");
        // Each server path is appended to the fixed host, and a missing path becomes "", leaving
        // only the host.
        slideView.loadImages("https://verify.example" + data.optString("bgImgUrl", ""),
                "https://verify.example" + data.optString("puzzleImgUrl", ""),
                "https://verify.example" + data.optString("sourceImgUrl", ""));
        showLoading(false);
    }

    private void showLoading(boolean show) {
        loading = show;
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
        } else {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);

        contentView = (ViewGroup) findViewById(R.id.content_view);
        loadingView = (ProgressBar) findViewById(R.id.loading);
        errorView = (TextView) findViewById(R.id.txt_error);
        errorInfoView = (TextView) findViewById(R.id.txt_error_info);

        // Closing here goes through the overridden dismiss, so the listener still receives the
        // current resultCode.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dismiss();
            }
        });
    }

    private void showError(String info) {
        errorView.setVisibility(View.VISIBLE);
        errorInfoView.setVisibility(View.VISIBLE);
        errorInfoView.setText(info);
        // Removes the slide view, so the next successful load creates a fresh one through
        // setSlideLevel.
        if (slideView != null) {
            contentView.removeView(slideView);
            slideView = null;
        }
        showLoading(false);
    }

    /**
     * 设置 sessionId
     */
    public CaptchaDialog setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * 加载验证码
     */
    public void loadCaptcha() {
        if (loading) return;
        showLoading(true);
        // Encrypts a fixed string with a key derived from sessionId and sends the result as the t
        // parameter.
        String key = CaptchaCrypto.makeKey(sessionId);
        String data = "310,320";
        data = CaptchaCrypto.encrypt(key, data);
        String url = "https://verify.example/captcha/getV3" +
                "?sessionId=" + sessionId +
                "&t=" + data;
        CaptchaHttp.get(url, new ResponseCallback() {
            @Override
            public void onResult(HttpResult result, CaptchaResponse response, JSONObject rj) {
                // A data object with status 0 loads the challenge, and a data object with any
                // other status shows its tips. Only when data is missing does the dialog fall back
                // to response.message.
                if (rj != null) {
                    JSONObject data = rj.optJSONObject("data");
                    if (data != null) {
                        if (data.optInt("status") == 0) {
                            handleCaptchaData(data);
                        } else {
                            showError(data.optString("tips"));
                        }
                        return;
                    }
                }
                showError(response.message);
            }
        });
    }

    /**
     * 设置 验证码监听
     */
    public void setCaptchaListener(CaptchaListener l) {
        this.listener = l;
    }

    /**
     * 验证码校验
     *
     * @param valInfo 验证信息
     */
    public void verify(String valInfo) {
        if (loading) return;
        showLoading(true);
        // The answer is encrypted with a key derived from responseId, so it depends on the last
        // challenge loaded.
        String secKey = CaptchaCrypto.makeKey(responseId);
        String data = CaptchaCrypto.encrypt(secKey, valInfo);

        HashMap<String, String> map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("responseId", responseId);
        map.put("data", data);

        CaptchaHttp.post("https://verify.example/captcha/checkV3", map, new ResponseCallback() {
            @Override
            public void onResult(HttpResult result, CaptchaResponse response, JSONObject rj) {
                JSONObject data = null;
                if (rj != null) {
                    data = rj.optJSONObject("data");
                }
                handleVerifyResult(response, data);
            }

        });
    }

    private void handleVerifyResult(CaptchaResponse r, JSONObject data) {
        String msg;
        boolean ok = false;
        boolean refresh = false;
        // With no data, ok and refresh stay false, so the failure path resets the slider after 500
        // ms.
        if (data == null) {
            msg = r.message;
        } else {
            ok = data.optInt("status") == 0;
            // Read whether or not the check passed, and becomes "" when absent.
            successToken = data.optString("successToken");
            refresh = data.optBoolean("ischange");
            msg = ok ? "验证通过" : "验证失败";
        }
        if (!ok) {
            slideView.showResult(ok, msg);
            resultCode = -2;
            final boolean reload = refresh;
            // Waits 1500 ms before fetching a new challenge when ischange is true, otherwise 500
            // ms before resetting the slider.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Must clear loading before calling loadCaptcha, which returns at once while
                    // loading is still true.
                    showLoading(false);
                    if (reload) {
                        loadCaptcha();
                    } else {
                        slideView.reset();
                    }
                }
            }, refresh ? 1500 : 500);
        } else {
            showLoading(false);
            contentView.setVisibility(View.VISIBLE);
            slideView.setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.txt_success).setVisibility(View.VISIBLE);
            resultCode = 1;
            // Leaves the success text visible for 500 ms before dismissing, which reports
            // resultCode 1.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onFinish(resultCode, responseId, successToken);
        }
    }

    @Override
    public void show() {
        super.show();
        loadCaptcha();
    }

}
