/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): the event that hands on
 * a loaded ads manager (never sent here, as no ad loads).
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
