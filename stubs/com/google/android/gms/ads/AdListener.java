// Stand-in for the ad network's ad listener, which is not rebuilt.
package com.google.android.gms.ads;

/**
 * Lacks onAdFailedToLoad and other callbacks of the real AdListener.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
