// Stand-in for Google Mobile Ads (not served as a package here): no ad ever loads, so the
// listener is never called and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Does nothing, not even the SDK's check that the size and ad unit id were set, which throws
     * when they are missing.
     */
    public void loadAd(AdRequest request) {
    }
}
