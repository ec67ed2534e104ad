// Stand-in for the ad SDK: a plain local substitute so the plugin code runs; not the real SDK.
package com.anythink.interstitial.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** A shown ad plays for PLAY_MS, then closes. */
public class ATInterstitial {
    private static final long PLAY_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Success here depends only on init and a non-empty placement id, and nothing is fetched,
     * unlike the real SDK, which loads the ad over the network.
     */
    public void load() {
        handler.post(() -> {
            AdError error = ATSDK.loadError(placementId);
            ready = error == null;
            if (ready) listener.onInterstitialAdLoaded();
            else listener.onInterstitialAdLoadFail(error);
        });
    }

    public void show() {
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        handler.post(() -> {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdVideoStart();
        });
        handler.postDelayed(() -> {
            listener.onInterstitialAdVideoEnd();
            listener.onInterstitialAdClose(info);
        }, PLAY_MS);
    }
}
