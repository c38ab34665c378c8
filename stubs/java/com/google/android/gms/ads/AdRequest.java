// Stand-in for Google Mobile Ads (not served as a package here): no ad ever loads.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    public static final class Builder {

        /**
         * Drops the adapter class and extras; the SDK's builder keeps them in the built request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
