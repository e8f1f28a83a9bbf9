// Stand-in for the second ad network's interstitial, which is not rebuilt: it takes the calls and
// never loads an ad, so it is never loaded and never shown.
package com.facebook.ads;

import android.content.Context;

public class g implements a_2 {

    public g(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(i listener) {
    }

    /** Loads an ad: the stand-in loads none. */
    public void a() {
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad. */
    public void c() {
    }
}
