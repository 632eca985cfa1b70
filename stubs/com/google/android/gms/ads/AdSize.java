/*
 * Stand-in for the ad service's AdSize (the real ad SDK is not available here): only the member
 * that Settings calls. The height is in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
