// Stand-in for the ad network's ad request and its builder, which are not rebuilt.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Offers only build(), unlike the real builder with its setters.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
