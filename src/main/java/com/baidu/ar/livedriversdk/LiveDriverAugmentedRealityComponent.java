/*
 * Java front end for the native augmented reality component. It forwards asset loading, trigger,
 * audio and mirroring calls, and turns native trigger and asset-loading callbacks into Android
 * Handler messages. The constructor registers one adapter per callback kind and destroy removes
 * them. Handlers sit in two lists, each guarded by its own lock for add, remove and dispatch.
 * Asset lists and attributes cross to native code as JSON strings.
 */
package com.baidu.ar.livedriversdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDriverAugmentedRealityComponent extends LiveDriverComponent
    implements LiveDriverAssetLoadingCallback.AssetLoadingCallbackListener,
    LiveDriverTriggerFiredCallback.TriggerFiredCallbackListener {
    /**
     * This shares value 1 with MESSAGE_ASSET_LOADING_STARTED, but trigger messages go only to
     * triggerFiredHandlers, so each code is read according to the list the handler joined.
     */
    public static final int MESSAGE_TRIGGER_FIRED = 1;
    public static final int MESSAGE_ASSET_LOADING_STARTED = 1;
    public static final int MESSAGE_ASSET_LOADING_FINISHED = 2;
    public static final String Name = LiveDriverSDKJavaConstants.LDSDK_AUGMENTED_REALITY_COMPONENT_NAME;
    private final List<Handler> triggerFiredHandlers = new ArrayList<>();
    private final List<Handler> assetLoadingHandlers = new ArrayList<>();
    private LiveDriverTriggerFiredCallback liveDriverTriggerFiredCallback;
    private LiveDriverAssetLoadingCallback liveDriverAssetLoadingCallback;
    private IAugmentedRealityComponent component;

    public LiveDriverAugmentedRealityComponent(IComponent component) {
        // The cast throws if the component is not an augmented reality component. When the object
        // is built through LiveDriver's reflection, that failure is caught there and the component
        // is skipped.
        this.component = (IAugmentedRealityComponent) component;
        this.liveDriverTriggerFiredCallback = new LiveDriverTriggerFiredCallback(this);
        this.liveDriverAssetLoadingCallback = new LiveDriverAssetLoadingCallback(this);
        // The adapters were built with this as their listener, so native events registered here
        // reach the on... methods below.
        this.component.AddTriggerFiredCallback(this.liveDriverTriggerFiredCallback);
        this.component.AddAssetLoadingCallback(this.liveDriverAssetLoadingCallback);
    }

    /**
     * Clear all loaded assets
     */
    public void clearAssets() {
        component.ClearAssets();
    }

    @Override
    void destroy() {
        // Removes the same adapter instances the constructor registered; the handler lists are not
        // cleared.
        component.RemoveTriggerFiredCallback(this.liveDriverTriggerFiredCallback);
        component.RemoveAssetLoadingCallback(this.liveDriverAssetLoadingCallback);
    }

    /**
     * Get render mirroring mode
     *
     * @return RenderMirroring
     */
    public IAugmentedRealityComponent.RenderMirroring getRenderMirroring() {
        com.baidu.ar.livedriversdk.IAugmentedRealityComponent.RenderMirroring augmentedRealityOutputRenderMirroring;
        augmentedRealityOutputRenderMirroring = component.GetRenderMirroring();
        return augmentedRealityOutputRenderMirroring;
    }

    /**
     * Get all triggers for this asset
     */
    public List<String> getTriggerList() {
        StrVector triggerStrVector = component.GetTriggerList();
        List<String> triggerList = new ArrayList<>();
        // A null vector gives an empty list rather than null.
        if (triggerStrVector == null) {
            return triggerList;
        }

        // The native size is narrowed to int for the loop.
        int triggerSize = (int) triggerStrVector.size();
        for (int i = 0; i < triggerSize; i++) {
            String trigger = triggerStrVector.get(i);
            // Example: entries wave, scene_intro, an empty string and [] yield only wave, because
            // any entry containing scene is dropped.
            if (TextUtils.isEmpty(trigger) || trigger.contains("scene") || "[]".equals(trigger)) {
                // skip empty entries, scene entries and empty lists
                continue;
            }
            triggerList.add(trigger);
        }
        return triggerList;
    }

    /**
     * Load single asset
     *
     * @param assetBundle
     */
    public void loadAsset(File assetBundle) {
        // Passes the absolute path, so a relative File still names the same file to native code.
        component.LoadAsset(assetBundle.getAbsolutePath());
    }

    /**
     * Load asset list
     *
     * @param assetBundleList
     */
    public void loadAssets(String assetBundleList) {
        component.LoadAssets(assetBundleList);
    }

    /**
     * Load asset list
     */
    public void loadAssets(List<File> assetBundleList) {
        // Builds one JSON array string of absolute paths and hands it to the string overload; an
        // empty list sends an empty array.
        JSONArray jsonArray = new JSONArray();
        for (File assetBundle : assetBundleList) {
            jsonArray.put(assetBundle.getAbsolutePath());
        }
        String assetBundleFilepath = jsonArray.toString();
        loadAssets(assetBundleFilepath);
    }

    @Override
    public void onAssetLoadingFinished() {
        // Sending while holding the lock makes a concurrent add or remove wait instead of changing
        // the list mid-loop. sendMessage only queues, so each Handler does its work later on its
        // Looper's thread.
        synchronized (assetLoadingHandlers) {
            for (Handler handler : assetLoadingHandlers) {
                handler.sendMessage(handler.obtainMessage(MESSAGE_ASSET_LOADING_FINISHED));
            }
        }
    }

    @Override
    public void onAssetLoadingStarted() {
        synchronized (assetLoadingHandlers) {
            for (Handler handler : assetLoadingHandlers) {
                handler.sendMessage(handler.obtainMessage(MESSAGE_ASSET_LOADING_STARTED));
            }
        }
    }

    @Override
    public void onTriggerFired(String triggerName) {
        synchronized (triggerFiredHandlers) {
            for (Handler handler : triggerFiredHandlers) {
                Message msg = handler.obtainMessage(MESSAGE_TRIGGER_FIRED);
                // The trigger name travels in msg.obj.
                msg.obj = triggerName;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Pause audio
     */
    public void pauseAudio() {
        component.PauseAudio();
    }

    /**
     * Resume audio
     */
    public void resumeAudio() {
        component.ResumeAudio();
    }

    /**
     * Set asset attributes
     */
    public void setAssetAttributes(List<File> assetBundleList, Map<String, Object> assetAttributes) {
        // Both strings sent to native code are JSON text, despite the Filepath variable names: an
        // array of paths and an object built from the attribute map.
        JSONArray jsonArray = new JSONArray();
        for (File assetBundle : assetBundleList) {
            jsonArray.put(assetBundle.getAbsolutePath());
        }
        String assetBundleFilepath = jsonArray.toString();
        JSONObject assetAttributesJSONObject = new JSONObject(assetAttributes);
        String assetAttributesFilepath = assetAttributesJSONObject.toString();
        component.SetAssetAttributes(assetBundleFilepath, assetAttributesFilepath);
    }

    /**
     * Set how the renderer mirrors output
     *
     * @param renderMirroring RenderMirroring
     */
    public void setRenderMirroring(com.baidu.ar.livedriversdk.IAugmentedRealityComponent
            .RenderMirroring renderMirroring) {
        component.SetRenderMirroring(renderMirroring);
    }

    /**
     * Trigger event
     *
     * @param triggerId TriggerId
     */
    public void triggerEvent(String triggerId) {
        component.TriggerEvent(triggerId);
    }

    /**
     * Add a asset loading handler
     *
     * @param handler android handler
     */
    public void addAssetLoadingHandler(Handler handler) {
        synchronized (this.assetLoadingHandlers) {
            // Duplicates are allowed, so a Handler added twice receives each message twice.
            this.assetLoadingHandlers.add(handler);
        }
    }

    /**
     * Add a trigger fired handler
     *
     * @param handler android handler
     */
    public void addTriggerFiredHandler(Handler handler) {
        synchronized (this.triggerFiredHandlers) {
            this.triggerFiredHandlers.add(handler);
        }
    }

    /**
     * Remove a asset loading handler
     *
     * @param handler android handler
     */
    public void removeAssetLoadingHandler(Handler handler) {
        synchronized (this.assetLoadingHandlers) {
            // List.remove drops only the first matching entry, so a Handler added twice needs two
            // removals.
            this.assetLoadingHandlers.remove(handler);
        }
    }

    /**
     * Remove a trigger fired handler
     *
     * @param handler android handler
     */
    public void removeTriggerFiredHandler(Handler handler) {
        synchronized (this.triggerFiredHandlers) {
            this.triggerFiredHandlers.remove(handler);
        }
    }
}
