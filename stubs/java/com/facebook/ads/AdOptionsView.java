// Stand-in for Facebook Audience Network (its classes fail verification under Robolectric): no ad
// ever loads, so this view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    /**
     * Ignores nativeAd and nativeAdLayout and adds no children, whereas the SDK builds the ad
     * choices icon.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
