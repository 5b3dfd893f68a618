// Stand-in for the youmi ad SDK's AdManager: no ad network is reached, and init does nothing.
package net.youmi.android;

import android.content.Context;

public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean testMode) {
    }
}
