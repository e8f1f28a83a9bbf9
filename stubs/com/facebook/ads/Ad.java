// Stand-in for the second ad network's ad type, which is not rebuilt.
package com.facebook.ads;

/**
 * Declares no methods, unlike the real Ad, which has destroy().
 */
public interface Ad {
}
