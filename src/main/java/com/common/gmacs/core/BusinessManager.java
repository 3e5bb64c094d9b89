/*
 * Sends business requests for the IM client (message evaluation cards, rich-text file notices and
 * checks, and captcha fetch and validation) through the UniversalToolsApi returned by Client, then
 * relays each outcome to caller callbacks. Every request method first asks Client for that API and
 * does nothing further when it is null. Evaluation and rich-text calls post a JSON body. Captcha
 * calls post string parameter maps. Each server reply is re-posted through
 * ClientManager.postToCallbackExecutor, so caller callbacks run there and not on the thread that
 * delivered the reply. Captcha replies are unwrapped with Gmacs.ContentWrapper and parsed into
 * Captcha or Captcha2 before the callback fires.
 */
package com.common.gmacs.core;

import android.support.annotation.NonNull;

import com.common.gmacs.parse.captcha.Captcha;
import com.common.gmacs.parse.captcha.Captcha2;
import com.common.gmacs.parse.evaluation.EvaluationCard1Result;
import com.common.gmacs.parse.evaluation.EvaluationCard2Result;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.UniversalToolsApi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; each method builds its own request, so calls made concurrently share
 * nothing here besides the Client and ClientManager singletons.
 */
public class BusinessManager {

    /**
     * Private so that the only instance is the one created in SingleHolder.
     */
    private BusinessManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates ME the first time getInstance touches this
     * class, and class initialization makes that creation happen once even under concurrent first
     * calls, with no explicit locking.
     */
    private static class SingleHolder {
        static final BusinessManager ME = new BusinessManager();
    }

    public static BusinessManager getInstance() {
        return SingleHolder.ME;
    }

    /**
     * 提交对卡片形式1的评价
     *
     * @param msgId     被评价消息的id
     * @param from      被评价消息的发送方
     * @param to        被评价消息的接收方
     * @param showType  展示类型
     * @param busScene  业务场景
     * @param result    卡片1的结果，详细查看{@link EvaluationCard1Result}
     * @param callBack  回调
     */
    public void commitEvaluationCard1Result(final long msgId,
                                            Message.MessageUserInfo from, Message.MessageUserInfo to, final String showType, final String busScene, EvaluationCard1Result result, final ClientManager.CallBack callBack) {
        // Missing sender or receiver fails fast with ERROR_INVALID_PARAM; this callback runs
        // synchronously on the caller's thread, unlike the server reply, which arrives through the
        // callback executor.
        if (from == null || to == null) {
            if (callBack != null) {
                callBack.done(Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
            return;
        }

        // A null card result is rejected the same way, because result.encode() below would
        // otherwise throw.
        if (result == null) {
            if (callBack != null) {
                callBack.done(Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
            return;
        }

        // When the API is null the method returns without sending anything and without invoking
        // callBack.
        UniversalToolsApi wchatApi = Client.getUniversalToolsApi();
        if (wchatApi != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The numeric message id is sent as its decimal string, e.g. 1024L becomes "1024",
                // rather than as a JSON number.
                jsonObject.put("msg_id", String.valueOf(msgId));
                jsonObject.put("sender_id", from.mUserId);
                jsonObject.put("sender_source", from.mUserSource);
                jsonObject.put("to_id", to.mUserId);
                jsonObject.put("to_source", to.mUserSource);
                jsonObject.put("show_type", showType);
                jsonObject.put("bus_scene", busScene);
                // If any put throws JSONException, the trace is printed and the request is still
                // sent with the fields added before the failure.
                jsonObject.put("result", result.encode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Card form 1 and card form 2 both post to the same path; only the encoded result
            // value differs between them.
            wchatApi.requestSessionWithJson("/msg/set_evaluation", jsonObject, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, String data) {
                    // Hops to the callback executor so callBack sees the server's error code and
                    // message on that executor rather than on the network thread; the response
                    // data string is not used.
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.errorCode, errorInfo.errorMessage);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 提交对卡片形式2的评价
     *
     * @param msgId     被评价消息的id
     * @param from      被评价消息的发送方
     * @param to        被评价消息的接收方
     * @param showType  展示类型
     * @param busScene  业务场景
     * @param result    卡片2的结果，详细查看{@link EvaluationCard2Result}
     * @param callBack  回调
     */
    public void commitEvaluationCard2Result(final long msgId,
                                            Message.MessageUserInfo from, Message.MessageUserInfo to, final String showType, final String busScene, EvaluationCard2Result result, final ClientManager.CallBack callBack) {
        // Same parameter checks as card form 1: null from, to or result reports
        // ERROR_INVALID_PARAM synchronously and sends nothing.
        if (from == null || to == null) {
            if (callBack != null) {
                callBack.done(Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
            return;
        }

        if (result == null) {
            if (callBack != null) {
                callBack.done(Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
            return;
        }

        // Apart from the EvaluationCard2Result type, this request body, path and callback handling
        // are the same as in commitEvaluationCard1Result.
        UniversalToolsApi wchatApi = Client.getUniversalToolsApi();
        if (wchatApi != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg_id", String.valueOf(msgId));
                jsonObject.put("sender_id", from.mUserId);
                jsonObject.put("sender_source", from.mUserSource);
                jsonObject.put("to_id", to.mUserId);
                jsonObject.put("to_source", to.mUserSource);
                jsonObject.put("show_type", showType);
                jsonObject.put("bus_scene", busScene);
                // The card-2 result is serialized by its own encode() and placed under the same
                // "result" key used for card form 1.
                jsonObject.put("result", result.encode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            wchatApi.requestSessionWithJson("/msg/set_evaluation", jsonObject, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, String data) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.errorCode, errorInfo.errorMessage);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Receives the outcome of getCaptcha; captcha is null whenever errorCode is non-zero, and can
     * also be null when errorCode is 0 (see getCaptcha).
     */
    public interface GetCaptchaCb {
        void onGetCaptcha(int errorCode, String errorMsg, Captcha captcha);
    }

    /**
     * Receives the outcome of updateCaptcha, with the same code and captcha rules as GetCaptchaCb.
     */
    public interface UpdateCaptchaCb {
        void onUpdateCaptcha(int errorCode, String errorMsg, Captcha captcha);
    }

    /**
     * Receives the outcome of getCaptcha2, carrying the Captcha2 type parsed from the versioned
     * request.
     */
    public interface GetCaptcha2Cb {
        void onGetCaptcha2(int errorCode, String errorMsg, Captcha2 captcha);
    }

    /**
     * 富文本消息：通知猎手
     */
    public void notifyHunter(String wosFileName, String url, String type, final String fileFormat, long fileSize, String toId, int toSource, final ClientManager.CallBack callBack) {
        // Takes no local parameter checks; null arguments are simply placed in the JSON body as
        // given.
        UniversalToolsApi wchatApi = Client.getUniversalToolsApi();
        if (wchatApi != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("wos_file_name", wosFileName);
                jsonObject.put("url", url);
                jsonObject.put("type", type);
                jsonObject.put("file_format", fileFormat);
                jsonObject.put("file_size", fileSize);
                // Sender identity comes from the logged-in ClientManager session rather than from
                // an argument, so the request reflects whoever is signed in when the call is made.
                jsonObject.put("sender_id", ClientManager.getInstance().getUserId());
                jsonObject.put("sender_source", ClientManager.getInstance().getSource());
                jsonObject.put("to_id", toId);
                jsonObject.put("to_source", toSource);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the error code and message are relayed to callBack; any response data is
            // ignored.
            wchatApi.requestSessionWithJson("/rich_text/notify_hunter", jsonObject, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, String data) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 富文本消息：检查文件
     */
    public void checkFile(String wosFileName, final String toSource,final String url, final ClientManager.CallBack callBack) {
        // Like notifyHunter, with no local parameter checks; when the API is absent, callBack is
        // never called.
        UniversalToolsApi wchatApi = Client.getUniversalToolsApi();
        if (wchatApi != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("wos_file_name", wosFileName);
                // toSource is a String here, so it is put into JSON as a string, whereas
                // notifyHunter puts its int toSource as a JSON number.
                jsonObject.put("to_source", toSource);
                jsonObject.put("url", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            wchatApi.requestSessionWithJson("/rich_text/check_file", jsonObject, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, String data) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Fetches a captcha and reports it through GetCaptchaCb; when the API is null, no callback
     * fires.
     */
    public void getCaptcha(final GetCaptchaCb callback) {
        UniversalToolsApi wchatApi = Client.getUniversalToolsApi();
        if (wchatApi != null) {
            HashMap<String, String> map = new HashMap<>();
            // getCaptcha sends "0" for normal_get and updateCaptcha sends "1"; the two requests
            // are otherwise identical, including the path.
            map.put("normal_get", "0");
            wchatApi.requestSessionWithParams("/msg/get_captcha", map, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final String data) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            int errorCode = errorInfo.getErrorCode();
                            String errorMsg = errorInfo.getErrorMessage();
                            Captcha captcha = null;
                            // Parsing is tried only on success. A non-zero server code is passed
                            // through unchanged with a null captcha.
                            if (errorCode == 0) {
                                // When ContentWrapper.parse returns null, the callback still
                                // receives code 0 with a null captcha, so callers must null-check
                                // the captcha even on success.
                                Gmacs.ContentWrapper contentWrapper = Gmacs.ContentWrapper.parse(data);
                                if (contentWrapper != null) {
                                    captcha = Captcha.parseFromJson(contentWrapper.getData());
                                    // A wrapper that parses but whose data does not yield a
                                    // Captcha is reported as ERROR_JSON_PARSE, replacing the
                                    // server's success code and message.
                                    if (captcha == null) {
                                        errorCode = Gmacs.Error.ERROR_JSON_PARSE.getErrorCode();
                                        errorMsg = Gmacs.Error.ERROR_JSON_PARSE.getErrorMessage();
                                    }
                                }
                            }
                            // Reached on every path once the reply arrives, so a non-null callback
                            // gets exactly one call per completed request.
                            if (callback != null) {
                                callback.onGetCaptcha(errorCode, errorMsg, captcha);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Fetches the versioned captcha through the same path as getCaptcha, adding a version and a
     * width, and parses the reply as Captcha2.
     */
    public void getCaptcha2(final GetCaptcha2Cb callback) {
        UniversalToolsApi wchatApi = Client.getUniversalToolsApi();
        if (wchatApi != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("normal_get", "0");
            map.put("captcha_ver", "v3");
            // The width is sent as the decimal string "400" because the parameter map holds only
            // strings.
            int width = 400;
            map.put("captcha_width", String.valueOf(width));
            wchatApi.requestSessionWithParams("/msg/get_captcha", map, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final String data) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            int errorCode = errorInfo.getErrorCode();
                            String errorMsg = errorInfo.getErrorMessage();
                            Captcha2 captcha = null;
                            // The success and parse-failure rules match getCaptcha: parse only
                            // when errorCode is 0, with ERROR_JSON_PARSE when the Captcha2 parse
                            // returns null.
                            if (errorCode == 0) {
                                Gmacs.ContentWrapper contentWrapper = Gmacs.ContentWrapper.parse(data);
                                if (contentWrapper != null) {
                                    captcha = Captcha2.parseFromJson(contentWrapper.getData());
                                    if (captcha == null) {
                                        errorCode = Gmacs.Error.ERROR_JSON_PARSE.getErrorCode();
                                        errorMsg = Gmacs.Error.ERROR_JSON_PARSE.getErrorMessage();
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onGetCaptcha2(errorCode, errorMsg, captcha);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 重新获取captcha
     */
    public void updateCaptcha(final UpdateCaptchaCb callback) {
        // Re-requests a captcha; the reply handling mirrors getCaptcha, but the result goes to
        // UpdateCaptchaCb.onUpdateCaptcha.
        UniversalToolsApi wchatApi = Client.getUniversalToolsApi();
        if (wchatApi != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("normal_get", "1");
            wchatApi.requestSessionWithParams("/msg/get_captcha", map, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final String data) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            int errorCode = errorInfo.getErrorCode();
                            String errorMsg = errorInfo.getErrorMessage();
                            Captcha captcha = null;
                            if (errorCode == 0) {
                                Gmacs.ContentWrapper contentWrapper = Gmacs.ContentWrapper.parse(data);
                                if (contentWrapper != null) {
                                    captcha = Captcha.parseFromJson(contentWrapper.getData());
                                    if (captcha == null) {
                                        errorCode = Gmacs.Error.ERROR_JSON_PARSE.getErrorCode();
                                        errorMsg = Gmacs.Error.ERROR_JSON_PARSE.getErrorMessage();
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onUpdateCaptcha(errorCode, errorMsg, captcha);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the user's answer with the responseId to the validate path; the outcome is only the
     * error code and message, with no parsed payload.
     */
    public void validateCaptcha(@NonNull String responseId, @NonNull String userInput, final ClientManager.CallBack callBack) {
        UniversalToolsApi wchatApi = Client.getUniversalToolsApi();
        if (wchatApi != null) {
            HashMap<String, String> map = new HashMap<>();
            // Keys are camelCase here, unlike the snake_case keys of the get requests, so they
            // must be kept exactly as written.
            map.put("userInput", userInput);
            map.put("responseId", responseId);
            wchatApi.requestSessionWithParams("/msg/validate_captcha", map, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, String data) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Validates the versioned captcha using a session id, a success token and a level, posting to
     * the same path as validateCaptcha.
     */
    public void validateCaptcha2(int level, @NonNull String sessionId, @NonNull String successToken, final ClientManager.CallBack callBack) {
        UniversalToolsApi wchatApi = Client.getUniversalToolsApi();
        if (wchatApi != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("sessionId", sessionId);
            map.put("successToken", successToken);
            // level is converted to its decimal string, e.g. 2 becomes "2", to fit the string-only
            // parameter map.
            map.put("level", String.valueOf(level));
            wchatApi.requestSessionWithParams("/msg/validate_captcha", map, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, String data) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });

                }
            });
        }
    }

}
