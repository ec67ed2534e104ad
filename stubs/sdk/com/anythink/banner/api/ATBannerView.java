// Stand-in for the ad SDK: a plain local substitute so the plugin code runs; not the real SDK.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** Loads a plain text view named after the unit, then refreshes it every 30 s until clean(). */
public class ATBannerView extends FrameLayout {
    private static final long REFRESH_MS = 30_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATBannerListener listener;
    private String unitId;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Here loading fetches nothing: failure comes only from ATSDK.loadError, and the ad is a text
     * view showing the unit id, where the real SDK requests its ad from the network.
     */
    public void loadAd() {
        handler.post(() -> {
            AdError error = ATSDK.loadError(unitId);
            if (error != null) {
                listener.onBannerFailed(error);
                return;
            }
            ATAdInfo info = new ATAdInfo(unitId);
            TextView ad = new TextView(getContext());
            ad.setText(unitId);
            ad.setOnClickListener(v -> listener.onBannerClicked(info));
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded();
            listener.onBannerShow(info);
            handler.postDelayed(new Runnable() {
                public void run() {
                    listener.onBannerAutoRefreshed(info);
                    handler.postDelayed(this, REFRESH_MS);
                }
            }, REFRESH_MS);
        });
    }

    public void clean() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
