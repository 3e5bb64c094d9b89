package com.dortefen.guchejia.carlist.view;

/**
 * A loading indicator that can be started and stopped.
 */
public interface ILoadingAnimation {
    void startAnimation();

    void stopAnimation();
}
