/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): no ad can be had here,
 * so every request reports an ad error to the error listeners later on the main looper, as the real
 * SDK answers asynchronously; the loaded listeners are never called.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdsLoader {

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        // no ad loads here, so this listener is never called
    }

    public void requestAds(AdsRequest request) {
        Log.i("AdsLoader", "requestAds " + request.adTagUrl);
        AdError error = new AdError("No ads for " + request.adTagUrl);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                listener.onAdError(() -> error);
            }
        });
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}
