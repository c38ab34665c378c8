// Stand-in for Google Mobile Ads (not served as a package here): no ad ever loads.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Carries no width or height, unlike the SDK's size constants.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
