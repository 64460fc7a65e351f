/*
 * Stand-in for the IMA preroll SDK (an ad service that can't be had here): the error an ad error
 * event carries.
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {

    public AdError(String message) {
        super(message);
    }
}
