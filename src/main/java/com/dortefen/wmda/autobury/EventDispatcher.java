/*
 * Serializes SDK work by posting each event as a Message to a Handler on the main Looper, so
 * handle runs the events one at a time on the main thread in the order they come due. handle casts
 * obj to the type its code expects and routes it to PageManager, ConfigManager or WMDAManager. Any
 * exception, including a failed cast or a null obj, is logged and that message is dropped without
 * affecting later ones.
 */
package com.dortefen.wmda.autobury;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortefen.wmda.autobury.model.EventParams;
import com.dortefen.wmda.autobury.model.PageEvent;
import com.dortefen.wmda.autobury.model.PageExtraEvent;
import com.dortefen.wmda.autobury.model.PageStateEvent;
import com.dortefen.wmda.data.BaseProto;
import com.dortefen.wmda.data.EventProto;
import com.dortefen.wmda.manager.ConfigManager;
import com.dortefen.wmda.manager.WMDAManager;
import com.dortefen.wmda.util.WmdaUtils;

import java.util.Map;

/**
 * Runs the SDK's work in order on the main thread. The message codes:
 * 1 a click (EventProto.Elemet); 2, 5, 6 a Fragment shown (PageEvent); 3, 4 a Fragment paused (its
 * hash); 8, 9 an Activity resumed or paused (PageEvent); 11 to 14 a page's cate id, extra, type or
 * id; 15 a page gone (its hash); 16 a custom event (EventParams).
 */
public class EventDispatcher {
    private static final String TAG = "EventDispatcher";
    /**
     * Not volatile; getInstance is synchronized instead, so exactly one dispatcher is created.
     */
    private static EventDispatcher instance;
    private final Handler handler;

    private EventDispatcher() {
        // Bound to the main Looper whatever thread the constructor runs on, so senders on any
        // thread still reach the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handle(msg.what, msg.obj);
            }
        };
    }

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void sendMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message carrying the code as what and the payload as obj.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
    }

    /**
     * Same as sendMessage with no delay.
     */
    public void dispatch(int what, Object obj) {
        sendMessage(what, obj);
    }

    private void handle(int what, Object obj) {
        try {
            PageManager pageManager = PageManager.getInstance();
            ConfigManager configManager = ConfigManager.getInstance();
            // Codes with no case, such as 7 or 10, fall to default and are ignored.
            switch (what) {
                case 1:
                    EventProto.Elemet elemet = (EventProto.Elemet) obj;
                    // The element's own viewId and cateId are passed alongside it.
                    WMDAManager.getInstance().reportAutoEvent(elemet.viewId, elemet.cateId, elemet, 1);
                    break;
                case 2:
                case 5:
                case 6:
                    pageManager.handleOnFragmentResumed((PageEvent) obj);
                    break;
                case 3:
                case 4:
                    pageManager.handleOnFragmentPaused((Integer) obj);
                    break;
                case 8:
                    pageManager.handleOnActivityResumed((PageEvent) obj);
                    break;
                case 9:
                    pageManager.handleOnActivityPaused((PageEvent) obj);
                    break;
                case 11:
                    configManager.setPageCateId((PageStateEvent) obj);
                    break;
                case 12:
                    configManager.setPageExtra((PageExtraEvent) obj);
                    break;
                case 13:
                    configManager.setCustomPageType((PageStateEvent) obj);
                    break;
                case 14:
                    configManager.setCustomPageId((PageStateEvent) obj);
                    break;
                case 15:
                    configManager.removePageState((Integer) obj);
                    break;
                case 16:
                    EventParams params = (EventParams) obj;
                    EventProto.Custom custom = new EventProto.Custom();
                    Map<String, String> properties = params.getProperties();
                    // Sized to the property count, so null properties give an empty array rather
                    // than null. For example, {"a":"1","b":"2"} gives two attributes.
                    custom.attributes = new BaseProto.Attribute[properties == null ? 0 : properties.size()];
                    int i = 0;
                    if (properties != null) {
                        for (Map.Entry<String, String> entry : properties.entrySet()) {
                            // Filled in the map's iteration order; i ends equal to the array
                            // length.
                            custom.attributes[i++] = configManager.createAttribute(entry.getKey(), entry.getValue());
                        }
                    }
                    // The custom event goes out with the event id and name from the params.
                    WMDAManager.getInstance().reportCustomEvent(params.getEventId(), params.getEventName(), custom);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            WmdaUtils.logError(TAG, "dispatch " + what + " error: ", e);
        }
    }
}
