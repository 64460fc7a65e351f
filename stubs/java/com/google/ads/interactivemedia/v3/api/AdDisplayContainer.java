/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): the view group an ad
 * would play in.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public final class AdDisplayContainer {

    private ViewGroup adContainer;

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }
}
