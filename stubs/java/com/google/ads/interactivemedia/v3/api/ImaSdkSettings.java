/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): the SDK settings.
 */
package com.google.ads.interactivemedia.v3.api;

public final class ImaSdkSettings {

    private String language;

    /**
     * Only stored; nothing reads it.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
