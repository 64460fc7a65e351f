/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): an ad error and its
 * listener.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
