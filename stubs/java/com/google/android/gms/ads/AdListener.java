/*
 * Stand-in for the Google Mobile Ads listener (an ad service that can't be had here): the
 * callbacks that MainActivity overrides, doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
