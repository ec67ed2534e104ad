// Stand-in for the ad SDK: a plain local substitute so the plugin code runs; not the real SDK.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

/** Text from the placement id; images are framework drawables (res:/// URIs), no media or icon view. */
public class CustomNativeAd {
    private final String placementId;

    public CustomNativeAd(String placementId) {
        this.placementId = placementId;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return "res:///" + android.R.drawable.sym_def_app_icon;
    }

    public String getAdChoiceIconUrl() {
        return "res:///" + android.R.drawable.ic_dialog_info;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public String getMainImageUrl() {
        return "res:///" + android.R.drawable.ic_menu_gallery;
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getDescriptionText() {
        return "Native ad of placement " + placementId;
    }

    public String getCallToActionText() {
        return "Open";
    }

    public String getAdFrom() {
        return "placement " + placementId;
    }
}
