/*
 * Renders native ads into a single layout, inflated once from native_ad_item and reused for every
 * ad. createView() detaches that view from any earlier parent before returning it. renderAdView()
 * finds the title, description, button, source, icon, logo and image areas and clears what the
 * previous ad left. It then fills them with the ad's media view or, when there is none, with a
 * main image loaded by URL. Express ads hide the local text and image parts, and only the
 * call-to-action button is listed as a click view.
 */
package cordova.plugin.topon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开发者需要实现ATNativeAdRenderer的两个方法
 * （1）在createView方法中创建展示广告的View,并返回
 * （2）在renderAdView方法中渲染广信息到View上
 */
public class NativeAdRender implements ATNativeAdRenderer<CustomNativeAd> {
    /**
     * Used to create image views while rendering; the context passed to createView is used only
     * for inflation.
     */
    Context mContext;
    int mNetworkType;

    public NativeAdRender(Context context) {
        this.mContext = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        // The same view is returned on every call, so each ad overwrites the content of the last
        // one.
        if (mDevelopView == null) {
            mDevelopView = LayoutInflater.from(context).inflate(TopOn.getCompentID("layout", "native_ad_item"), null);
        }
        // Stored here but not read anywhere in this class.
        mNetworkType = networkType;

        // The reused view may still be attached to a previous container, and adding a view that
        // already has a parent to a new one throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mDevelopView.getParent();

        if (parent != null) {
            parent.removeView(mDevelopView);
        }
        return mDevelopView;
    }

    View mDevelopView;

    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {

        TextView titleView = view.findViewById(TopOn.getCompentID("id", "native_ad_title"));
        TextView descView = view.findViewById(TopOn.getCompentID("id", "native_ad_desc"));
        TextView ctaView = view.findViewById(TopOn.getCompentID("id", "native_ad_install_btn"));
        TextView mediaView = view.findViewById(TopOn.getCompentID("id", "native_ad_from"));

        FrameLayout mainImageView = view.findViewById(TopOn.getCompentID("id", "native_ad_content_image_area"));
        FrameLayout contentImageview = view.findViewById(TopOn.getCompentID("id", "native_ad_content_area"));

        //展示大图(Optional)
        View contentAdMediaView = customNativeAd.getAdMediaView(mainImageView, mainImageView.getWidth());

        //展示icon(Optional)，没有icon view时用图片地址加载
        View iconView = customNativeAd.getAdIconView();
        FrameLayout iconViewLayout = view.findViewById(TopOn.getCompentID("id", "native_ad_image"));
        // The reused root view still holds the previous ad's icon, so the container is cleared
        // before this ad's icon view is added.
        iconViewLayout.removeAllViews();
        // A new image view is made on each render but attached only when the ad supplies no icon
        // view of its own.
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
        simpleDraweeView.setImageDrawable(null);
        if (iconView == null) {
            iconViewLayout.addView(simpleDraweeView);
            simpleDraweeView.setImageURI(customNativeAd.getIconImageUrl());
        } else {
            iconViewLayout.addView(iconView);
        }
        SimpleDraweeView adChoiceMediaView = view.findViewById(TopOn.getCompentID("id", "native_ad_logo"));
        // The choices logo is shown only when the ad provides a URL for it.
        if (!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
            adChoiceMediaView.setVisibility(View.VISIBLE);
            adChoiceMediaView.setImageURI(customNativeAd.getAdChoiceIconUrl());
        } else {
            adChoiceMediaView.setVisibility(View.GONE);
        }

        //clear view
        mainImageView.removeAllViews();
        // Both image areas are emptied and the text views made visible again, so nothing hidden by
        // an earlier express ad stays hidden.
        contentImageview.removeAllViews();
        titleView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        ctaView.setVisibility(View.VISIBLE);
        mainImageView.setVisibility(View.VISIBLE);
        // A media view fills the content area at full size; without one, the content area is
        // hidden and the main image is loaded from its URL.
        if (contentAdMediaView != null) {//视频视图
            // Express ads draw their own title, text, button and images, so the local ones are
            // hidden. They are made visible again above for a later non-express ad.
            if (customNativeAd.isNativeExpress()) { //模板渲染
                titleView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                ctaView.setVisibility(View.GONE);
                adChoiceMediaView.setVisibility(View.GONE);
                simpleDraweeView.setVisibility(View.GONE);

                mainImageView.setVisibility(View.GONE);
            }

            contentImageview.setVisibility(View.VISIBLE);
            contentImageview.addView(contentAdMediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            //没有视频视图时隐藏视频区域，改为显示大图
            contentImageview.setVisibility(View.GONE);
            SimpleDraweeView image = new SimpleDraweeView(mContext);
            image.setImageURI(customNativeAd.getMainImageUrl());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(params);
            mainImageView.addView(image, params);
        }
        titleView.setText(customNativeAd.getTitle());
        descView.setText(customNativeAd.getDescriptionText());
        ctaView.setText(customNativeAd.getCallToActionText());
        // The source line appears only when the ad names a source.
        if (!TextUtils.isEmpty(customNativeAd.getAdFrom())) {
            mediaView.setText(customNativeAd.getAdFrom());
            mediaView.setVisibility(View.VISIBLE);
        } else {
            mediaView.setVisibility(View.GONE);
        }

        // Rebuilt on every render, so the list holds only the current ad's button.
        mClickView.clear();
        mClickView.add(ctaView);
    }
    List<View> mClickView = new ArrayList<>(); //需要点击的view集合

    /**
     * Returns the list field itself, so a later render changes the contents the caller already
     * holds.
     */
    public List<View> getClickView() {
        return mClickView;
    }
}
