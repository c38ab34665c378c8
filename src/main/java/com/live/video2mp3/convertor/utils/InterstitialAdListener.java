/*
 * An AdListener that keeps no state, overrides no callback and ignores the context it is given.
 */
package com.live.video2mp3.convertor.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

// The base of the screens' interstitial listeners.
public class InterstitialAdListener extends AdListener {

    public InterstitialAdListener(Context context) {
    }
}
