// Stand-in for the youmi ad SDK's interstitial SpotManager: it loads and shows no ad, so there is
// never one for disMiss() to close.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {
    public static final int ANIM_NONE = 0;
    private static SpotManager instance;

    public static synchronized SpotManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpotManager();
        }
        return instance;
    }

    public void loadSpotAds() {
    }

    public void setSpotOrientation(int orientation) {
    }

    public void setAnimationType(int animationType) {
    }

    public void showSpotAds(Context context) {
    }

    /** Closes the ad on screen, if any; returns whether one was closed. */
    public boolean disMiss() {
        return false;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
