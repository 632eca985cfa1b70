/*
 * Stand-in for the ad service's AdRequest (the real ad SDK is not available here): only the
 * members that Settings calls. It carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
