// Stand-in for the mobile ads SDK's banner sizes.
package com.google.android.gms.ads;

public final class AdSize {

    /** The banner size that the app asks for. */
    public static final AdSize SMART_BANNER = new AdSize();
}
