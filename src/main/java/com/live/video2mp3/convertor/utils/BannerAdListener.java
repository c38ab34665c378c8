/*
 * Passes the ads library's banner callback on to the screen's Handler by posting empty message 121
 * when a banner loads. The context passed in is not kept.
 */
package com.live.video2mp3.convertor.utils;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

public class BannerAdListener extends AdListener {

    private Handler handler;

    public BannerAdListener(Context context, Handler handler) {
        this.handler = handler;
    }

    // Message 121 tells the screen to show the banner's container.
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        handler.sendEmptyMessage(121);
    }
}
