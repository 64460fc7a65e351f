/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): one ad of an ads
 * manager.
 */
package com.google.ads.interactivemedia.v3.api;

public interface Ad {

    String getContentType();
}
