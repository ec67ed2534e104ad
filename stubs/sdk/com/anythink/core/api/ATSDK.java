// Stand-in for the ad SDK: a plain local substitute so the plugin code runs; not the real SDK.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static boolean initialised;
    private static boolean debug;

    public static void init(Context context, String appId, String appKey) {
        initialised = true;
    }

    public static void setNetworkLogDebug(boolean debug) {
        ATSDK.debug = debug;
    }

    /** The error a load of this placement answers, or null when it can load. */
    public static AdError loadError(String placementId) {
        AdError error = !initialised ? new AdError("SDK not initialised: call ATSDK.init first")
                : placementId == null || placementId.isEmpty() ? new AdError("placement id is empty") : null;
        if (debug) Log.d("ATSDK", placementId + ": " + (error == null ? "loaded" : error.printStackTrace()));
        return error;
    }
}
