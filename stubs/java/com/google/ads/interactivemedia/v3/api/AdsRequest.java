/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): a request for the ads
 * of a VAST tag.
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdsRequest {

    /**
     * An interface in the IMA SDK, a class here.
     */
    String adTagUrl;

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }
}
