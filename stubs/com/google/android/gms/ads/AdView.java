package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad library's banner: an empty view that layouts can inflate. Ads are not
 * rebuilt here, so loading one shows nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The body is empty, so no ad is requested or drawn, unlike the Google Mobile Ads AdView,
     * which fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
