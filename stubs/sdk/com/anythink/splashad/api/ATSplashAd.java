// Stand-in for the ad SDK: a plain local substitute so the plugin code runs; not the real SDK.
package com.anythink.splashad.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Loads on construction; once loaded, puts a text view named after the placement into the
 * container, ticks each second for SHOW_MS, then dismisses (or at once when skipView is clicked).
 */
public class ATSplashAd {
    private static final long SHOW_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private final View skipView;
    private final ATSplashAdListener listener;
    private final ATAdInfo info;

    public ATSplashAd(Activity activity, ViewGroup container, View skipView, String placementId,
                      ATSplashAdListener listener, Map<String, Object> localExtra) {
        this.container = container;
        this.skipView = skipView;
        this.listener = listener;
        this.info = new ATAdInfo(placementId);
        handler.post(() -> {
            AdError error = ATSDK.loadError(placementId);
            if (error != null) {
                listener.onNoAdError(error);
                return;
            }
            listener.onAdLoaded();
            TextView ad = new TextView(activity);
            ad.setText(placementId);
            ad.setOnClickListener(v -> listener.onAdClick(info));
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            skipView.setOnClickListener(v -> dismiss());
            listener.onAdShow(info);
            for (long shown = 0; shown < SHOW_MS; shown += 1000) {
                long left = SHOW_MS - shown;
                handler.postDelayed(() -> listener.onAdTick(left), shown);
            }
            handler.postDelayed(this::dismiss, SHOW_MS);
        });
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        skipView.setOnClickListener(null);
        container.removeAllViews();
        listener.onAdDismiss(info);
    }
}
