/*
 * Stand-in for the Google Mobile Ads publisher request (an ad service that can't be had here):
 * an empty request, as MainActivity builds it.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
