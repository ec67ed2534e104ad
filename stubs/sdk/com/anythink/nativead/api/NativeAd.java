// Stand-in for the ad SDK: a plain local substitute so the plugin code runs; not the real SDK.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/** An ad without video: onResume/onPause have nothing to play or stop. */
public class NativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final CustomNativeAd ad;
    private final ATAdInfo info;
    private ATNativeEventListener listener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.ad = new CustomNativeAd(placementId);
        this.info = new ATAdInfo(placementId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer<CustomNativeAd> renderer) {
        View view = renderer.createView(context, info.getNetworkType());
        renderer.renderAdView(view, ad);
        adView.removeAllViews();
        adView.addView(view);
    }

    public void prepare(ATNativeAdView adView) {
        adView.setOnClickListener(v -> listener.onAdClicked(adView, info));
        handler.post(() -> listener.onAdImpressed(adView, info));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destory() {
        handler.removeCallbacksAndMessages(null);
    }
}
