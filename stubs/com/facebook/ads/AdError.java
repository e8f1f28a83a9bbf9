// Stand-in for the second ad network's ad error, which is not rebuilt.
package com.facebook.ads;

/**
 * Holds no code or message, unlike the real AdError.
 */
public class AdError {
}
