// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the member that
// MainActivity calls. An ad service is not rebuilt, so this reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Both arguments are ignored here, whereas the SDK's initialize sets up the ad service.
 */
public class MobileAds {

    /** Initialises the ad service with the app's ad unit: the stand-in has nothing to set up. */
    public static void initialize(Context context, String adUnitId) {
    }
}
