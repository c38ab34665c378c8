// Stand-in for Google Mobile Ads (not served as a package here): no ad ever loads.
package com.google.android.gms.ads;

/**
 * Only three callbacks; the SDK's AdListener also has onAdOpened and onAdClicked.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
