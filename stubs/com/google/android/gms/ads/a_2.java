// Stand-in for the ad network's ad listener, which is not rebuilt.
package com.google.android.gms.ads;

public interface a_2 {
    void a();

    void b();

    void c();
}
