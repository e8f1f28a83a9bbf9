// Stand-in for the ad network's ad request and its builder a, which are not rebuilt.
package com.google.android.gms.ads;

public class c_2 {

    public static class a {
        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
