// Stand-in for the mobile ads SDK's interstitial ad (ad services are not rebuilt here): a load
// ends with an empty ad, and showing it closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    /** The load state of an interstitial. */
    public static final class State {
        boolean loaded;

        /** Whether an ad is loaded. */
        public boolean a() {
            return loaded;
        }
    }

    public final State a = new State();
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        a.loaded = true;
    }

    /** Shows the loaded ad, which closes at once. */
    public void a() {
        if (!a.loaded) {
            return;
        }
        a.loaded = false;
        if (listener != null) {
            listener.a();
        }
    }
}
