/*
 * Stand-in for the Google Mobile Ads interstitial (an ad service that can't be had here). No ad
 * can be had, so every load reports no fill to the listener later on the main looper, as the real
 * SDK answers asynchronously; the listener set after loadAd gets it.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class PublisherInterstitialAd {

    private static final String TAG = "PublisherInterstitialAd";

    private String adUnitId;
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i(TAG, "loadAd " + adUnitId + ": no fill");
        // If no listener is set when the posted task runs, the failure is dropped.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Logs only and shows nothing, where the real SDK displays the loaded ad.
     */
    public void show() {
        Log.i(TAG, "show " + adUnitId);
    }
}
