/*
 * Bridges native logging to Android Handlers. The constructor registers a
 * `LiveDriverLoggingCallback` on the `ILoggingComponent`, and `destroy` unregisters the same
 * instance. Each log line arrives as a listener call and is sent to every registered Handler as a
 * Message, with `what` set to the level constant and `obj` set to the text. The Handler list is
 * shared with the registration methods and guarded by its own monitor.
 */
package com.baidu.ar.livedriversdk;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LiveDriverLoggingComponent extends LiveDriverComponent implements LiveDriverLoggingCallback.LoggingCallbackListener {

    public final static String Name = LiveDriverSDKJavaConstants.LDSDK_LOGGING_COMPONENT_NAME;

    public final static int MESSAGE_LOG_INFO = 1;
    public final static int MESSAGE_LOG_WARNING = 2;
    public final static int MESSAGE_LOG_ERROR = 3;

    private ILoggingComponent component;
    private LiveDriverLoggingCallback liveDriverLoggingCallback;

    /**
     * An ArrayList allows duplicates: a Handler added twice gets every message twice, and one
     * remove call drops only one copy.
     */
    private final List<Handler> loggingHandlers = new ArrayList<>();

    public LiveDriverLoggingComponent(IComponent component) {
        super();

        // The cast throws if the component handed in is not a logging component.
        this.component = (ILoggingComponent) component;
        liveDriverLoggingCallback = new LiveDriverLoggingCallback(this);
        this.component.AddLoggingCallback(liveDriverLoggingCallback);
    }

    public void addLoggingHandler(Handler handler) {
        synchronized (loggingHandlers) {
            loggingHandlers.add(handler);
        }
    }

    @Override
    void destroy() {
        component.RemoveLoggingCallback(liveDriverLoggingCallback);
    }

    @Override
    public void onLogError(String str) {
        synchronized (loggingHandlers) {
            for (Handler handler : loggingHandlers) {
                // sendMessage runs while the list lock is held, so add/remove on another thread
                // waits until every Handler has been posted to.
                handler.sendMessage(handler.obtainMessage(MESSAGE_LOG_ERROR, str));
            }
        }
    }

    @Override
    public void onLogInfo(String str) {
        synchronized (loggingHandlers) {
            for (Handler handler : loggingHandlers) {
                handler.sendMessage(handler.obtainMessage(MESSAGE_LOG_INFO, str));
            }
        }
    }

    @Override
    public void onLogWarning(String str) {
        synchronized (loggingHandlers) {
            for (Handler handler : loggingHandlers) {
                handler.sendMessage(handler.obtainMessage(MESSAGE_LOG_WARNING, str));
            }
        }
    }

    public void removeLoggingHandler(Handler handler) {
        synchronized (loggingHandlers) {
            loggingHandlers.remove(handler);
        }
    }
}
