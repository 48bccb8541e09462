// Stand-in for the mobile ads SDK's banner view (ad services are not rebuilt here): an empty
// frame that serves no ads, so it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * The id is ignored here, while the SDK's AdView keeps it and lets it be set only once.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** Serves no ads. */
    public void loadAd(AdRequest request) {
    }

    /** Destroys the banner. */
    public void destroy() {
    }
}
