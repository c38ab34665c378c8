// Stand-in for Google Mobile Ads' AdMob adapter (not served as a package here); it only names
// the network that AdRequest's extras are meant for.
package com.google.ads.mediation.admob;

/**
 * Has no members, unlike the SDK's adapter, which implements mediation.
 */
public final class AdMobAdapter {
}
