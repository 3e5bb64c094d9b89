/*
 * Contract for a car-buyer clue detail screen: the view supplies URLs, request parameters and an
 * id, and receives detail, submit and phone responses, or shows no-network and error states.
 */
package com.dortefen.guchejia.interfaces;

import com.dortefen.guchejia.proxy.ProxyEntity;

import java.util.HashMap;

public interface CarBuyerCluesDetailView {
    String getUrl();
    HashMap<String, String> getRequestParamers();
    void onGetClueDetailResponseAction(ProxyEntity entity);
    void showNoNetView();
    void showErrorView(String message);
    int getAdviceId();

    HashMap<String, String> getSubmitRequestParamers();
    void onSubmitResponseAction(ProxyEntity entity);
    String getSubmitUrl();

    void onGetPhoneResponseAction(ProxyEntity entity);
}
