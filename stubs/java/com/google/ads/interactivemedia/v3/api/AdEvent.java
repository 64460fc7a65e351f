/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): an ad event, its types
 * and its listener.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType {
        LOADED, CLICKED, ALL_ADS_COMPLETED
    }
}
