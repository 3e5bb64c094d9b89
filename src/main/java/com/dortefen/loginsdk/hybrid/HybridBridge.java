/*
 * Lets a WebView trigger native handlers through URLs. sendAction queues each URL on a private
 * background thread, which takes the URL's authority as the action name and finds a handler in
 * HybridRegistry or among registered resolvers. The handler's background step runs with the JSON
 * from the params query parameter, and its result is posted to the WebView's thread for
 * respondOnMain. The WebView is held through a SoftReference, so messages that arrive after it is
 * collected are dropped. release() stops the thread and clears the resolvers.
 */
package com.dortefen.loginsdk.hybrid;

import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.service.MessageHandlerBase;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为WebView提供Hybrid接口能力的桥接类
 */
public class HybridBridge implements HybridRegistry.ResolverRegistrar {
    /**
     * The receiver class is stored statically in HybridRegistry, so every bridge shares it and the
     * last create call decides it; a null class leaves only the resolvers.
     */
    public static HybridBridge create(@NonNull WebView view, @Nullable Class<?> receivers) {
        HybridBridge bridge = new HybridBridge(view);

        LoginLog.logMessage("new bridge for " + view.toString());
        HybridRegistry.setReceiverClass(receivers);

        return bridge;
    }

    /**
     * 接收webview内部发出的URL，进行hybrid处理，针对UI操作需要在主线程中进行
     *
     * @param url url
     */
    public void sendAction(String url) {
        LoginLog.logMessage("receive action = " + url);
        // Sends message what 0 with the URL as obj; the URL is handled on the bridge thread, not
        // on the caller's.
        handler.obtainMessageWithObj(0, url).sendToTarget();
    }

    /**
     * 注册Hybrid事件的自定义处理者
     *
     * @param resolver 事件的自定义处理
     */
    @Override
    public void registerResolver(HybridRegistry.Resolver resolver) {
        // The list is created lazily and stays null until the first registration; resolvers are
        // asked in the order they were registered.
        if (resolvers == null) {
            resolvers = new ArrayList<>();
        }
        resolvers.add(resolver);
    }

    public void release() {
        try {
            // remove all callback and message and the looper
            handler.removeCallbacksAndMessages(null);
            // Quitting the looper ends the HandlerThread, so later messages are not handled. If no
            // resolver was ever registered, clear throws on the null list, and the catch logs it
            // after the looper has already quit.
            handler.getHandler().getLooper().quit();
            resolvers.clear();
        } catch (Throwable e) {
            LoginLog.logMessageError("release hybrid bride with exception", e);
        }
    }

    private HybridBridge(WebView view) {
        this.webViewRef = new SoftReference<>(view);

        // Each bridge owns its own thread, which must be started before its looper can back the
        // handler.
        HandlerThread handlerThread = new HandlerThread("LoginSDK-WebView-Bridge", 2);
        handlerThread.start();

        handler = createHandler(handlerThread.getLooper());
    }

    @NonNull
    private MessageHandlerBase createHandler(Looper looper) {
        return new MessageHandlerBase(looper) {
            @Override
            public void handleMessage(Message msg) {
                WebView view = HybridBridge.this.webViewRef.get();
                if (view == null) {
                    return;
                }

                final String url = (String) msg.obj;
                try {
                    final Uri uri = Uri.parse(url);
                    String scheme = uri.getAuthority();
                    if (scheme.startsWith("/")) {
                        scheme = scheme.substring(1);
                    }

                    final HybridRegistry.HybridHandler hybridHandler = findHybridHandler(scheme);

                    if (hybridHandler != null) {
                        LoginLog.logMessage(scheme + " match to: " + hybridHandler.getClass().getCanonicalName());
                        // handleInBackground runs here on the bridge thread; a missing or
                        // malformed params value reaches it as null instead of throwing.
                        Object handleResult = hybridHandler.handleInBackground(view, parseParams(uri.getQueryParameter("params")));
                        // A new ResultPoster carries this handler and result to the WebView's
                        // thread via post, where respondOnMain runs.
                        view.post(new ResultPoster(view).prepare(handleResult, hybridHandler));
                    } else {
                        LoginLog.logMessage("un-supported action: " + scheme);
                    }
                } catch (Throwable e) {
                    // Any Throwable from parsing or from the handler is logged here, so the thread
                    // goes on processing later URLs.
                    LoginLog.logMessageError("failed to deal with: " + url, e);
                }
            }

            @Nullable
            private JSONObject parseParams(String s) {
                if (s == null) {
                    return null;
                }
                try {
                    return new JSONObject(s);
                } catch (JSONException e) {
                    LoginLog.logMessage("failed to parse params into json: " + s);
                }
                return null;
            }

            @Override
            public boolean shouldIntercept() {
                return false;
            }
        };
    }

    @Nullable
    private HybridRegistry.HybridHandler findHybridHandler(String action) {
        // Annotated factory methods in the receiver class take precedence; resolvers are asked
        // only when none matches, and the first non-null answer wins.
        HybridRegistry.HybridHandler hybridHandler = HybridRegistry.createReceiver(action);
        if (hybridHandler == null && resolvers != null) {
            for (HybridRegistry.Resolver resolver : resolvers) {
                HybridRegistry.HybridHandler h = resolver.resolve(action);
                if (h != null) {
                    hybridHandler = h;
                    break;
                }
            }
        }
        return hybridHandler;
    }

    /**
     * Runnable bound to one WebView; prepare fills in the result and handler and returns this, so
     * the poster can be built and posted in one expression.
     */
    private static class ResultPoster implements Runnable {
        private Object result;
        private HybridRegistry.HybridHandler handler;
        private WebView webView;

        public ResultPoster(WebView view) {
            this.webView = view;
        }

        public ResultPoster prepare(Object result, HybridRegistry.HybridHandler hybridHandler) {
            this.result = result;
            this.handler = hybridHandler;
            return this;
        }

        @Override
        public void run() {
            if (handler != null) {
                handler.respondOnMain(webView, result);
            }
        }
    }

    private SoftReference<WebView> webViewRef;
    private List<HybridRegistry.Resolver> resolvers;

    private MessageHandlerBase handler;
}
