// Stand-in for Facebook Audience Network (its classes fail verification under Robolectric): no ad
// ever loads, so this view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    /**
     * Only the inflation constructor exists; the SDK's MediaView can also be built from a Context
     * alone.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
