// Stand-in for Facebook Audience Network (its classes fail verification under Robolectric): no ad
// ever loads, so no method here is ever called.
package com.facebook.ads;

/**
 * Declares all five callbacks itself; in the SDK four come from its parent AdListener.
 */
public interface NativeAdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
