/*
 * Supplies EventBus with a prebuilt table of subscriber methods, so registering one of the listed
 * classes needs no reflective scan of its methods. A static block fills one map keyed by
 * subscriber class. Each value names that class's handler methods, the event type each takes and
 * its thread mode. getSubscriberInfo only reads that map, which is filled once when the class
 * loads and not changed afterwards. The table takes effect only when an instance is added to an
 * EventBus builder, and each listed name and event type must match a real method on that class.
 */
package com.dortefen.guchejia;

import com.android.gmacs.conversation.item.TalkItemWrapper;
import com.dortefen.guchejia.activity.AllCarActivity;
import com.dortefen.guchejia.activity.CarListActivity;
import com.dortefen.guchejia.activity.GoldValuerDetailActivity;
import com.dortefen.guchejia.activity.GoldvaluerActivity;
import com.dortefen.guchejia.activity.MainActivity;
import com.dortefen.guchejia.activity.MyActivity;
import com.dortefen.guchejia.activity.SettingActivity;
import com.dortefen.guchejia.controllers.filterctrl.FilterCtrlStack;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.ChangeTabEvent;
import com.dortefen.guchejia.event.LogRegEvent;
import com.dortefen.guchejia.event.SelectBrandEvent;
import com.dortefen.guchejia.event.SelectCiityEvent;
import com.dortefen.guchejia.fragment.CarListFragment;
import com.dortefen.guchejia.fragment.GServFragment;
import com.dortefen.guchejia.fragment.GuCheFragment;
import com.dortefen.guchejia.fragment.MyFragment;
import com.dortefen.guchejia.im.activity.ConversationListActivity;
import com.dortefen.guchejia.model.BaseQingkuangEvent;
import com.dortefen.guchejia.model.CarColorEvent;
import com.dortefen.guchejia.model.MileageEvent;
import com.dortefen.guchejia.model.RegisterDateEvent;
import com.dortefen.guchejia.model.TransferEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class WChatEventBusIndex implements SubscriberInfoIndex {
    /**
     * Maps each subscriber class to its handler description; a class with no entry here gets null
     * from getSubscriberInfo.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to go on to the superclass of CarListFragment and look up
        // its entry too, so inherited handlers are found; every entry here passes true.
        // ThreadMode.MAIN delivers each event on the Android main thread, whatever thread posted
        // it.
        putIndex(new SimpleSubscriberInfo(CarListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveCityEvent", SelectCiityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveSearch", BaseEvent.SearchCarEvent.class, ThreadMode.MAIN),
        }));

        // The three-argument SubscriberMethodInfo leaves priority at its default and sticky off,
        // and every handler in this table is built that way.
        putIndex(new SimpleSubscriberInfo(GoldvaluerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GServFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LogRegEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ConversationListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateTalk", TalkItemWrapper.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CarListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveCityEvent", SelectCiityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveSearch", BaseEvent.SearchCarEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveChangetab", ChangeTabEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveFeedBack", LogRegEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AllCarActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

        // EventBus looks the handler up by this exact name, receivEvent, with a SelectBrandEvent
        // parameter when the subscriber registers; if no declared method matches, registration
        // fails with an EventBusException.
        putIndex(new SimpleSubscriberInfo(FilterCtrlStack.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivEvent", SelectBrandEvent.class, ThreadMode.MAIN),
        }));

        // SelectBrandEvent is listed twice, for onReceiveCarType and for onReceiveDismissFilter,
        // so every posted SelectBrandEvent reaches both methods of a registered GuCheFragment.
        putIndex(new SimpleSubscriberInfo(GuCheFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveCityEvent", SelectCiityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveCarType", SelectBrandEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveMileage", MileageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveRegisterEvent", RegisterDateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveCarColorEvent", CarColorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveTransferEvent", TransferEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveSinglePickerEvent", BaseQingkuangEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveLogin", LogRegEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveDismissFilter", SelectBrandEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveEvent", BaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BaseEvent.AppriseCallEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GoldValuerDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCollectionBack", LogRegEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveFeedBack", LogRegEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the entry by its own subscriber class; a second entry for the same class would replace
     * the first, because HashMap.put overwrites.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // For a class with no entry, null goes back to EventBus, which then scans that class by
        // reflection instead.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
