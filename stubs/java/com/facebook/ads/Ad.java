// Stand-in for Facebook Audience Network (its classes fail verification under Robolectric): no ad
// ever loads.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares destroy().
 */
public interface Ad {
}
