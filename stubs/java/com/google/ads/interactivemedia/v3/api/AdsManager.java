/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): the manager of loaded
 * ads (never made here, as no ad loads).
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void destroy();

    Ad getCurrentAd();
}
