// Stand-in for the ad SDK: a plain local substitute so the plugin code runs; not the real SDK.
package com.anythink.core.api;

public class ATAdInfo {
    /** Network of the local stand-in: 0. */
    private static final int NETWORK_LOCAL = 0;
    private final String adsourceId;

    public ATAdInfo(String placementId) {
        this.adsourceId = placementId;
    }

    public int getNetworkType() {
        return NETWORK_LOCAL;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public String printInfo() {
        return "networkType=" + NETWORK_LOCAL + ", adsourceId=" + adsourceId;
    }
}
