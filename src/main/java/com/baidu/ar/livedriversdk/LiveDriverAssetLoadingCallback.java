/*
 * Adapts the base asset-loading callback to a Java listener. Each of the two overridden events is
 * forwarded to the matching listener method, and a null listener makes both do nothing.
 */
package com.baidu.ar.livedriversdk;

final class LiveDriverAssetLoadingCallback extends IAssetLoadingCallback {
    private AssetLoadingCallbackListener listener;

    LiveDriverAssetLoadingCallback(AssetLoadingCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnAssetLoadingStarted() {
        if (listener != null) {
            listener.onAssetLoadingStarted();
        }
    }

    @Override
    public void OnAssetLoadingFinished() {
        if (listener != null) {
            listener.onAssetLoadingFinished();
        }
    }

    interface AssetLoadingCallbackListener {
        void onAssetLoadingStarted();

        void onAssetLoadingFinished();
    }
}
