// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain placeholder
// banner that shows a solid strip with the word "Ad" once an ad is loaded. No network, no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is ignored and no ad size or unit id is needed, unlike the SDK's AdView, which
     * throws when those are unset and fetches over the network.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
