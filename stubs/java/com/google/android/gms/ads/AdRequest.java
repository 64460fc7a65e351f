/*
 * Stand-in for the Google Mobile Ads request (an ad service that can't be had here): the one
 * error code that MainActivity reads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;
}
