/*
 * Exposes the AnyThink ad SDK's splash, banner, interstitial, rewarded video and native ads to
 * JavaScript through Cordova's execute dispatch. execute matches an action string to a method, and
 * each method does its view and SDK work on the activity's UI thread. Every SDK listener event is
 * reported as a JSON object whose "type" field names the event. The callback stays open for
 * intermediate events and is closed by terminal ones such as failure, close or dismiss. Splash,
 * banner and interstitial each hold one callback slot, which refuses a second request until a
 * terminal event or hide clears it. Rewarded video and native ads are kept in maps keyed by ad id,
 * and banner, native and splash ads are drawn in translucent dialog windows placed at pixel
 * coordinates.
 */
package cordova.plugin.topon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopOn extends CordovaPlugin {
    public static final String TAG = "TopOn";
    public static final String VERSION = "1.0.1";
    /**
     * Values sent in the "type" field of banner events. The other ad kinds write their type
     * strings as literals inside their listeners.
     */
    public static final String ON_BANNER_CLICK = "onBannerClick";
    public static final String ON_BANNER_HIDE = "onBannerHide";
    public static final String ON_BANNER_CLOSE = "onBannerClose";
    public static final String ON_BANNER_LOADED = "onBannerLoaded";
    public static final String ON_BANNER_SHOW = "onBannerShow";

    /**
     * Held only while a splash request is in progress; finish() in the splash listener sets it
     * back to null.
     */
    ATSplashAd splashAd;
    ATBannerView mBannerView;
    ATInterstitial mInterstitialAd;
    /**
     * Looked up from the splash layout in showSplash. onAdLoaded and onAdTick write the
     * skip/countdown text into it.
     */
    TextView skipView;
    /**
     * Static, so every instance of this class loaded in the process shares it. Each action except
     * init is refused until it becomes true.
     */
    private static Boolean hasInit = false;
    /**
     * Static and reused while non-null. Clearing it in finish() makes the next showSplash build a
     * fresh dialog.
     */
    private static Dialog splashDialog;
    /**
     * Static like splashDialog; hideBanner and onBannerFailed set it back to null so the next
     * showBanner creates a new window.
     */
    private static Dialog bannerDialog;
    /**
     * Filled in initialize and read by getCompentID to locate the app's generated R classes.
     */
    private static String packageName;
    /**
     * A non-null value marks a splash request in progress; hasSplash reports 1 from it and
     * showSplash refuses a second request.
     */
    private CallbackContext callbackContext_splash;
    /**
     * A non-null value marks a banner as requested or shown; hasBanner reads it together with
     * bannerDialog.
     */
    private CallbackContext callbackContext_banner;
    /**
     * A non-null value marks an interstitial as loading or showing; it is cleared on load failure,
     * close or video error.
     */
    private CallbackContext callbackContext_interstitial;
    /**
     * Rewarded video objects keyed by video ad id. loadVideo stores them, showVideo reuses them,
     * and failure or close removes them.
     */
    private Map<String, ATRewardVideoAd> videoDic = new HashMap<>();
    /**
     * Native ads that are currently displayed, keyed by ad id. showNativeAd adds them, and
     * hasNativeAd, pause, resume and hide consult this map; a loaded but not yet shown ad is not
     * in it.
     */
    private Map<String, NativeAd> nativeAdDic = new HashMap<>();
    /**
     * At most one dialog per native ad id; showNativeAd replaces it and hideNativeAd dismisses and
     * removes it.
     */
    private Map<String, Dialog> dialogDic = new HashMap<>();
    /**
     * Native ad loaders keyed by ad id. showNativeAd asks the loader for a ready ad, and load
     * failure removes the entry.
     */
    private Map<String, ATNative> atNativeAdDic = new HashMap<>();
    /**
     * Sizes recorded on native load under the keys id + "_w" and id + "_h"; for example, id
     * "feed1" loaded at 300x250 stores "feed1_w" as 300 and "feed1_h" as 250.
     */
    private HashMap<String, Integer> nativeAdSize = new HashMap<>();

    /**
     * Cordova calls this before any execute. It records the package name for resource lookup and
     * initialises the Fresco and Stetho libraries with the application context.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        packageName = cordova.getContext().getPackageName();
        Fresco.initialize(cordova.getContext());
        Stetho.initializeWithDefaults(cordova.getContext());
    }

    /**
     * Resolves a resource id by name at run time by reflecting on the app's generated R class. For
     * example, ("layout", "splash_ad_show") loads <package>.R$layout and reads its static int
     * field splash_ad_show. Because the field is static, the argument passed to getInt is ignored.
     * Any failure returns -1, including a missing class, a missing field, or packageName not yet
     * set.
     */
    public static int getCompentID(String type, String targetName) {
        try {
            Class rClass = Class.forName(packageName + ".R$" + type);
            Field field = rClass.getField(targetName);
            return field.getInt(rClass);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns true when the action was accepted. It returns false for an unknown action, before
     * init, or when a one-at-a-time slot is already taken. Arguments are read by position, and a
     * missing or mistyped argument throws JSONException back to Cordova.
     */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if ("init".equals(action)) {
            // The flag is set once ATSDK.init has run. If reading the arguments throws, the
            // plugin does not count as initialised.
            ATSDK.init(cordova.getContext(), args.getString(0), args.getString(1));
            ATSDK.setNetworkLogDebug(args.getBoolean(2));
            hasInit = true;
            callbackContext.success();
            return true;
        }
        // Every action except init takes this path until init has succeeded once, so JavaScript
        // gets an error and false.
        if (!hasInit) {
            callbackContext.error("未初始化，请先调用init方法！");
            return false;
        }
        if ("showSplash".equals(action)) {
            return showSplash(args.getString(0), callbackContext);
        } else if ("hasSplash".equals(action)) {
            this.hasSplash(callbackContext);
            return true;
        } else if ("showInterstitial".equals(action)) {
            return showInterstitial(args.getString(0), callbackContext);
        } else if ("hasInterstitial".equals(action)) {
            this.hasInterstitial(callbackContext);
            return true;
        } else if ("loadVideo".equals(action)) {
            return loadVideo(args.getString(0), callbackContext);
        } else if ("showVideo".equals(action)) {
            return showVideo(args.getString(0), callbackContext);
        } else if ("loadNativeAd".equals(action)) {
            // Arguments are width, height, then ad id. The null callback means no show is chained,
            // so the load result closes the JavaScript callback.
            return loadNativeAd(args.getInt(0), args.getInt(1), args.getString(2), callbackContext, null);
        } else if ("hasNativeAd".equals(action)) {
            // The result is sent as the integer 1 or 0, not as a boolean.
            callbackContext.success(hasNativeAd(args.getString(0)) ? 1 : 0);
            return true;
        } else if ("showNativeAd".equals(action)) {
            // Argument order is left, top, width, height, color, autoPlay, ad id. The positions
            // are in pixels, and color is an ARGB int used as the window background.
            return showNativeAd(args.getInt(0), args.getInt(1), args.getInt(2), args.getInt(3), args.getInt(4), args.getBoolean(5), args.getString(6), callbackContext);
        } else if ("hideNativeAd".equals(action)) {
            hideNativeAd(args.getString(0), callbackContext);
            return true;
        } else if ("resumeNativeAd".equals(action)) {
            resumeNativeAd(args.getString(0), callbackContext);
            return true;
        } else if ("pauseNativeAd".equals(action)) {
            pauseNativeAd(args.getString(0), callbackContext);
            return true;
        } else if ("showBanner".equals(action)) {
            // Argument order is left, top, width, height, color, ad id, all in pixels except the
            // ARGB color and the id.
            return showBanner(args.getInt(0), args.getInt(1), args.getInt(2), args.getInt(3), args.getInt(4), args.getString(5), callbackContext);
        } else if ("hideBanner".equals(action)) {
            hideBanner(callbackContext);
            return true;
        } else if ("dip2px".equals(action)) {
            // Lets JavaScript convert its dp sizes to the pixel values that showBanner and
            // showNativeAd expect.
            callbackContext.success(dip2px(args.getDouble(0)));
            return true;
        } else if ("hasBanner".equals(action)) {
            hasBanner(callbackContext);
            return true;
        }
        return false;
    }

    /**
     * Shorthand that sends the event with OK status.
     */
    public static void sendUpdate(CallbackContext callbackContext, JSONObject info, boolean keepCallback) {
        sendUpdate(callbackContext, info, keepCallback, PluginResult.Status.OK);
    }

    /**
     * A null context is skipped, so events for a slot that was already cleared are dropped.
     * keepCallback true keeps the JavaScript callback open for later results; false ends it after
     * this result.
     */
    public static void sendUpdate(CallbackContext callbackContext, JSONObject info, boolean keepCallback, PluginResult.Status status) {
        if (callbackContext != null) {
            PluginResult result = new PluginResult(status, info);
            result.setKeepCallback(keepCallback);
            callbackContext.sendPluginResult(result);
        }
    }

    /**
     * Multiplies by the screen density and adds 0.5 before the int cast so positive results round
     * to nearest. For example, 50 dp at density 2.75 gives 137.5 + 0.5 = 138.0, which becomes 138.
     */
    public int dip2px(double dpValue) {
        final float scale = cordova.getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reports 1 only when both the slot and the dialog are set. The dialog is created later on the
     * UI thread, so a call made right after showBanner returns can still report 0.
     */
    public void hasBanner(CallbackContext callbackContext) {
        if (this.callbackContext_banner == null || bannerDialog == null) {
            callbackContext.success(0);
        } else {
            callbackContext.success(1);
        }
    }

    /**
     * Runs on the UI thread because it dismisses a dialog and cleans a view. With no banner, it
     * only reports success to the caller.
     */
    public void hideBanner(final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callbackContext_banner == null || bannerDialog == null) {
                    callbackContext.success();
                    return;
                }
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("type", ON_BANNER_HIDE);
                    // keepCallback false sends the hide event to the banner's own callback and
                    // closes it.
                    sendUpdate(callbackContext_banner, obj, false);
                    bannerDialog.dismiss();
                } catch (JSONException e) {
                    LOG.e(TAG, "URI passed in has caused a JSON error.");
                }
                // These lines sit outside the try, so the view is cleaned and all three fields are
                // reset even when building the JSON fails. After this, hasBanner reports 0 and
                // showBanner accepts a new request.
                mBannerView.clean();
                callbackContext_banner = null;
                bannerDialog = null;
                mBannerView = null;
                callbackContext.success();
            }
        });
    }

    /**
     * Reserves the single banner slot synchronously on the calling thread, then builds and loads
     * the banner on the UI thread. Returns false only when the slot is already held.
     */
    public Boolean showBanner(final int left, final int top, final int width, final int height, final int color, final String bannerId, final CallbackContext callbackContext) {
        if (this.callbackContext_banner != null) {
            LOG.e(TAG, "已经存在banner!");
            callbackContext.error("已经存在banner!");
            return false;
        }
        // The slot stays taken until hideBanner clears it, or onBannerFailed releases it after a
        // failed load.
        this.callbackContext_banner = callbackContext;
        cordova.getActivity().runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            public void run() {
                LOG.i(TAG, "创建banner! [left:" + left + ",top:" + top + ",width:" + width + ",height:" + height + "]");
                final Context context = cordova.getContext();
                // Reuses a dialog or view left from earlier; after hideBanner or a failed load,
                // both are null and get recreated.
                if (bannerDialog == null) {
                    bannerDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                }
                if (mBannerView == null) {
                    mBannerView = new ATBannerView(context);
                }
                // The banner view fills the dialog's content, while the window itself is sized and
                // placed below.
                bannerDialog.setContentView(mBannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                bannerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Window bannerWindow = bannerDialog.getWindow();
                bannerWindow.setBackgroundDrawable(new ColorDrawable(color));
                WindowManager.LayoutParams windowParams = bannerWindow.getAttributes();
                // This assignment replaces every flag set earlier, so only translucent navigation
                // and not-focusable remain. Not-focusable keeps key input going to the activity
                // behind the banner.
                windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // With LEFT|TOP gravity, x and y are offsets from the top-left corner. For
                // example, left 0 and top 1200 place the banner 1200 px down at the left edge.
                windowParams.gravity = Gravity.LEFT | Gravity.TOP;
                windowParams.x = left;
                windowParams.y = top;
                windowParams.width = width;
                windowParams.height = height;
                bannerWindow.setAttributes(windowParams);

                // setContentView above gave the view FrameLayout params, so this is not null and
                // can be resized in place.
                ViewGroup.LayoutParams layoutParams = mBannerView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                mBannerView.setLayoutParams(layoutParams);
                //点击空白处不会关闭弹窗
                bannerDialog.setCancelable(false);

                //banner广告事件监听
                mBannerView.setBannerAdListener(new ATBannerListener() {
                    @Override
                    public void onBannerLoaded() {
                        // The dialog is shown only after a successful load, so a failed load never
                        // puts an empty window on screen.
                        bannerDialog.show();
                        Log.i(TAG, "onBannerLoaded");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", ON_BANNER_LOADED);
                            // keepCallback true lets the later show, click, refresh and close
                            // events reach the same JavaScript callback.
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onBannerFailed(AdError adError) {
                        // error() ends the JavaScript callback. The slot and views are then
                        // released so showBanner can be retried. The dialog is dropped without
                        // dismiss because it is only shown in onBannerLoaded.
                        Log.i(TAG, "onBannerFailed：" + adError.printStackTrace());
                        callbackContext.error(adError.printStackTrace());
                        mBannerView.clean();
                        callbackContext_banner = null;
                        bannerDialog = null;
                        mBannerView = null;
                    }

                    @Override
                    public void onBannerClicked(ATAdInfo entity) {
                        Log.i(TAG, "onBannerClicked");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", ON_BANNER_CLICK);
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onBannerShow(ATAdInfo entity) {
                        Log.i(TAG, "onBannerShow");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", ON_BANNER_SHOW);
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onBannerClose() {
                        Log.i(TAG, "onBannerClose");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", ON_BANNER_CLOSE);
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        // Calls hideBanner with the banner's own context, so that context first
                        // receives the hide event and then a success that closes it. The guard
                        // skips this when the banner was already hidden.
                        if (callbackContext_banner != null && bannerDialog != null) {
                            hideBanner(callbackContext_banner);//自动调用
                        }
                    }

                    @Override
                    public void onBannerAutoRefreshed(ATAdInfo entity) {
                        Log.i(TAG, "onBannerAutoRefreshed");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onBannerAutoRefreshed");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onBannerAutoRefreshFail(AdError adError) {
                        // A refresh failure leaves the callback open and the banner displayed.
                        // Only the error text is reported.
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onBannerAutoRefreshFail");
                            obj.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }

                        Log.i(TAG, "onBannerAutoRefreshFail");
                    }
                });

                // The unit id and listener are both set before loadAd, so every load result
                // reaches this listener.
                mBannerView.setUnitId(bannerId);
                mBannerView.loadAd();
            }
        });
        return true;
    }

    /**
     * Preloads a rewarded video without showing it. Only load success and failure are reported,
     * and both close the callback. Calling again with the same id replaces the map entry with a
     * new object.
     */
    public Boolean loadVideo(final String videoId, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LOG.i(TAG, "创建video! ");
                final ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(cordova.getActivity(), videoId);
                // Stored before load so showVideo can find the object even while it is still
                // loading.
                videoDic.put(videoId, mRewardVideoAd);
                mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Log.i(TAG, "onRewardedVideoAdLoaded");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onRewardedVideoAdLoaded");
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    // The play events are left empty here because showVideo installs its own
                    // listener, which replaces this one before any play happens.
                    @Override
                    public void onReward(ATAdInfo entity) {
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    }

                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    }

                    @Override
                    public void onRewardedVideoAdFailed(AdError adError) {
                        Log.e(TAG, "onRewardedVideoAdFailed");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onRewardedVideoAdFailed");
                            obj.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        // Removed on failure so the next showVideo constructs a fresh object
                        // instead of reusing a failed one.
                        videoDic.remove(videoId);
                    }
                });
                mRewardVideoAd.load();
            }
        });
        return true;
    }

    /**
     * Shows a rewarded video for the id, reusing a preloaded object from videoDic or creating one.
     * Its listener replaces any listener set by loadVideo. If the ad is not ready yet, it loads it
     * and shows it from onRewardedVideoAdLoaded.
     */
    public Boolean showVideo(final String videoId, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            // Kept as a field of the Runnable because it is reassigned below and the listener must
            // still read it; a reassigned local could not be captured.
            ATRewardVideoAd mRewardVideoAd;

            @Override
            public void run() {
                LOG.i(TAG, "显示video! ");
                if (mRewardVideoAd == null) {
                    mRewardVideoAd = videoDic.get(videoId);
                    if (mRewardVideoAd == null) {
                        mRewardVideoAd = new ATRewardVideoAd(cordova.getActivity(), videoId);
                    }
                }
                mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Log.i(TAG, "onRewardedVideoAdLoaded");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onRewardedVideoAdLoaded");
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        // Covers the path where isAdReady was false and load was started, so the
                        // ad shows as soon as it arrives.
                        mRewardVideoAd.show();
                    }

                    @Override
                    public void onRewardedVideoAdFailed(AdError errorCode) {
                        Log.e(TAG, "onRewardedVideoAdFailed");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onRewardedVideoAdFailed");
                            obj.put("error", errorCode.printStackTrace());
                            // A load failure closes the callback and forgets the id, so a later
                            // show starts over with a new object.
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        videoDic.remove(videoId);
                    }


                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {

                        Log.i(TAG, "onRewardedVideoAdPlayStart");
                        try {
                            JSONObject obj = new JSONObject();

                            obj.put("type", "onRewardedVideoAdPlayStart");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

                        Log.i(TAG, "onRewardedVideoAdPlayEnd");


                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onRewardedVideoAdPlayEnd");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                        Log.i(TAG, "onRewardedVideoAdPlayFailed");


                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onRewardedVideoAdPlayFailed");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            obj.put("error", errorCode.printStackTrace());
                            // A play failure is terminal: the callback closes and the id is
                            // dropped from videoDic.
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        videoDic.remove(videoId);
                    }

                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo entity) {
                        Log.i(TAG, "onRewardedVideoAdClosed");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onRewardedVideoAdClosed");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            // Close is terminal as well, so each show needs a fresh load after
                            // this.
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        videoDic.remove(videoId);
                    }

                    @Override
                    public void onReward(ATAdInfo entity) {
                        Log.i(TAG, "onReward");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onReward");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                        Log.i(TAG, "onRewardedVideoAdPlayClicked");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onRewardedVideoAdPlayClicked");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }
                });
                // A ready ad, for example one preloaded by loadVideo, shows at once; otherwise
                // load() leads to onRewardedVideoAdLoaded above.
                if (mRewardVideoAd.isAdReady()) {
                    mRewardVideoAd.show();
                } else {
                    mRewardVideoAd.load();
                }

            }
        });
        return true;
    }

    /**
     * Creates and registers a native ad loader for the id, then requests an ad. callback is null
     * when JavaScript calls this directly. showNativeAd passes a callback to display the ad once
     * loading succeeds, and in that case the JavaScript callback stays open for the display
     * events.
     */
    public Boolean loadNativeAd(final int width, final int height, final String nativeAdId, final CallbackContext callbackContext, final ICallback<Void> callback) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LOG.i(TAG, "创建信息流! ");

                // A new loader is made on every call and replaces any earlier one stored under the
                // same id.
                ATNative atn = new ATNative(cordova.getActivity(), nativeAdId, new ATNativeNetworkListener() {

                    /**
                     * 原生广告加载失败回调，包含错误具体原因
                     * @param adError 错误原因
                     */
                    @Override
                    public void onNativeAdLoadFail(AdError adError) {
                        Log.e(TAG, "onNativeAdLoadFail");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onNativeAdLoadFail");
                            obj.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        // Both maps drop the id on failure, so a later showNativeAd sees no loader
                        // and starts a fresh load.
                        nativeAdDic.remove(nativeAdId);
                        atNativeAdDic.remove(nativeAdId);
                    }

                    /**
                     * 原生广告加载成功回调
                     */
                    @Override
                    public void onNativeAdLoaded() {
                        Log.i(TAG, "onNativeAdLoaded");

                        // Sizes are recorded only on success; showNativeAd reads these keys when
                        // it builds the window.
                        nativeAdSize.put(nativeAdId + "_w", width);
                        nativeAdSize.put(nativeAdId + "_h", height);

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onNativeAdLoaded");
                            // The callback stays open only when a chained show will send further
                            // events on it.
                            sendUpdate(callbackContext, obj, null != callback);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }

                        if (null != callback) {
                            callback.doCallback();
                        }
                    }

                });
                // Stored before the request so showNativeAd can reach the loader once the ad has
                // arrived.
                atNativeAdDic.put(nativeAdId, atn);
                // Raw map of local options handed to the loader. The key names are passed exactly
                // as written.
                Map localExtra = new HashMap();
                localExtra.put("tt_image_wdith", width);
                localExtra.put("tt_image_height", height);
                atn.setLocalExtra(localExtra);

                //请求原生广告，附加参数以键值对放入map
                HashMap<String, String> mMapLocal = new HashMap<>();
                // Fixed key/value pairs sent with every native ad request.
                mMapLocal.put("age", "22");
                mMapLocal.put("sex", "lady");
                //请求广告
                atn.makeAdRequest(mMapLocal);

            }
        });
        return true;
    }

    /**
     * True only for an ad that showNativeAd put on screen and hideNativeAd has not yet removed. An
     * ad that is merely loaded reports false.
     */
    public Boolean hasNativeAd(final String nativeAdId) {
        NativeAd nativeAd = nativeAdDic.get(nativeAdId);
        LOG.i(TAG, "是否存在信息流: " + ((nativeAd==null)?"否":"是"));
        if(nativeAd!=null)
            return true;
        else
            return false;
    }

    /**
     * Displays the native ad for the id in its own dialog. It first hides any ad already shown for
     * that id, then asks the loader for a ready ad. With no ad, it loads one and calls itself
     * again from the load callback. If that load fails, the chain stops and JavaScript gets
     * onNativeAdLoadFail on a closed callback.
     */
    public Boolean showNativeAd(final int left, final int top, final int width, final int height, final int color, final Boolean autoPlay, final String nativeAdId, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasNativeAd(nativeAdId)) {
                    // A null callback makes the hide silent; it destroys the old ad and dismisses
                    // its dialog before the new one is built.
                    hideNativeAd(nativeAdId, null);
                }

                ATNative atNative = atNativeAdDic.get(nativeAdId);
                NativeAd nativeAd = null;
                if (null != atNative) {
                    // A null loader, or a loader with no ready ad, both lead to the load-and-retry
                    // branch below.
                    nativeAd = atNative.getNativeAd();
                }
                if (nativeAd == null) {
                    // 尚无可用广告时先加载，加载完成后再次调用本方法显示
                    loadNativeAd(width, height, nativeAdId, callbackContext,
                            new ICallback() {
                                public Object doCallback() {
                                    showNativeAd(left, top, width, height, color, autoPlay, nativeAdId, callbackContext);
                                    return null;
                                }
                            }
                    );
                    // Returning here means the dialog is built only when an ad object exists. The
                    // retry posts a new UI-thread task through the recursive call.
                    return;
                }


                LOG.i(TAG, "显示信息流! ");
                // Registering here is what makes hasNativeAd, pauseNativeAd, resumeNativeAd and
                // hideNativeAd see this ad.
                nativeAdDic.put(nativeAdId, nativeAd);
                //展示原生广告
                ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(cordova.getActivity());
                //创建一个样式对象，该对象可以复用
                NativeAdRender nativeAdRender = new NativeAdRender(cordova.getActivity());

                // Dismisses a dialog that is still stored under this id, so two dialogs for one id
                // are never left open.
                Dialog oldDialog = dialogDic.get(nativeAdId);
                if (null != oldDialog) {
                    oldDialog.dismiss();
                }
                final Context context = cordova.getContext();
                Dialog nativeAdDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

                dialogDic.put(nativeAdId, nativeAdDialog);

                // Kept hidden until renderAdView has filled it, then made visible further below.
                anyThinkNativeAdView.setVisibility(View.GONE);
                nativeAdDialog.setContentView(anyThinkNativeAdView,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                nativeAdDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Window nativeAdWindow = nativeAdDialog.getWindow();
                nativeAdWindow.setBackgroundDrawable(new ColorDrawable(color));
                WindowManager.LayoutParams windowParams = nativeAdWindow.getAttributes();
                windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                windowParams.gravity = Gravity.LEFT | Gravity.TOP;
                windowParams.x = left;
                windowParams.y = top;

                // Width comes from the size recorded at load. If that is 0 it falls back to the
                // requested width, and if that is also 0 it becomes WRAP_CONTENT. For example,
                // recorded 0 and requested 320 gives 320, and both 0 gives WRAP_CONTENT.
                windowParams.width = nativeAdSize.get(nativeAdId + "_w");
                if (windowParams.width == 0)
                    windowParams.width = width;
                if (windowParams.width == 0)
                    windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

                // put returns the height recorded at load and stores the current one in its place.
                // For example, an ad loaded at 250 and now shown at 300 uses 250 for this window
                // and leaves 300 in the map. Zero then falls back as with the width.
                windowParams.height = nativeAdSize.put(nativeAdId + "_h", height);
                if (windowParams.height == 0)
                    windowParams.height = height;
                if (windowParams.height == 0)
                    windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                nativeAdWindow.setAttributes(windowParams);

                // The ad view takes the final window size, so the view and the window always
                // match.
                ViewGroup.LayoutParams layoutParams = anyThinkNativeAdView.getLayoutParams();
                layoutParams.width = windowParams.width;
                layoutParams.height = windowParams.height;
                anyThinkNativeAdView.setLayoutParams(layoutParams);
                //点击空白处不会关闭弹窗
                nativeAdDialog.setCancelable(false);

                // A final copy so the event listener below can call onResume or onPause on this
                // ad.
                final NativeAd nf = nativeAd;
                /**
                 * Callback object used when dispatching view events from the {@link NativeAd}
                 */
                nativeAd.setNativeEventListener(new ATNativeEventListener() {
                    /**
                     * notify ad showed
                     * when ad showed call back
                     *
                     * @param view the show NativeAdView
                     */
                    @Override
                    public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                        Log.i(TAG, "native ad onAdImpressed--------\n" + entity.printInfo());
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onAdImpressed");
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }

                        // Right after the impression, autoPlay decides whether the ad is resumed
                        // or paused; pauseNativeAd and resumeNativeAd can change this later.
                        if (autoPlay) {
                            nf.onResume();
                        } else {
                            nf.onPause();
                        }
                    }

                    /**
                     * notify ad be click
                     * when ad clicked call back
                     *
                     * @param view the show NativeAdView
                     */
                    @Override
                    public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                        Log.i(TAG, "native ad onAdClicked--------\n" + entity.printInfo());
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onAdClicked");
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    /**
                     *  notify start play video
                     * when start play video call back
                     *
                     * @param view the show NativeAdView
                     */
                    @Override
                    public void onAdVideoStart(ATNativeAdView view) {
                        Log.i(TAG, "native ad onAdVideoStart--------");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onAdVideoStart");
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    /**
                     * notify video play end
                     * when play video end call back
                     *
                     * @param view the show NativeAdView
                     */
                    @Override
                    public void onAdVideoEnd(ATNativeAdView view) {
                        Log.i(TAG, "native ad onAdVideoEnd--------");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onAdVideoEnd");
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    /**
                     * notify video play progress
                     *
                     * @param view the show NativeAdView
                     * @param progress the current video progress
                     */
                    @Override
                    public void onAdVideoProgress(ATNativeAdView view, int progress) {
                        Log.i(TAG, "native ad onAdVideoProgress--------:" + progress);
                        try {
                            JSONObject obj = new JSONObject();
                            // Only the event type is sent; the progress value itself appears only
                            // in the log.
                            obj.put("type", "onAdVideoProgress");
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }
                });


                //渲染
                nativeAd.renderAdView(anyThinkNativeAdView, nativeAdRender);
                anyThinkNativeAdView.setVisibility(View.VISIBLE);
                nativeAd.prepare(anyThinkNativeAdView);

                nativeAdDialog.show();
            }
        });


        return true;
    }

    /**
     * Dismisses and forgets the dialog, then destroys and forgets the displayed ad. It reports
     * success whether or not anything was shown. The loader and the recorded sizes are kept, so a
     * later showNativeAd can ask the same loader again. A null callbackContext, as in the internal
     * call from showNativeAd, sends no result.
     */
    public void hideNativeAd(final String nativeAdId, final CallbackContext callbackContext) {
        Dialog nativeAdDialog = dialogDic.get(nativeAdId);
        if (null != nativeAdDialog) {
            nativeAdDialog.dismiss();
            dialogDic.remove(nativeAdId);
        }
        NativeAd nativeAd = nativeAdDic.get(nativeAdId);

        if (null != nativeAd) {
            nativeAd.destory();
            nativeAdDic.remove(nativeAdId);
            if (null != callbackContext) {
                callbackContext.success();
            }
        } else {
            if (null != callbackContext) {
                callbackContext.success();
            }
        }
    }

    /**
     * Works only on an ad currently in nativeAdDic; an id that was loaded but not shown gets an
     * error.
     */
    public void pauseNativeAd(final String nativeAdId, final CallbackContext callbackContext) {
        NativeAd nativeAd = nativeAdDic.get(nativeAdId);

        if (null != nativeAd) {
            nativeAd.onPause();
            if (null != callbackContext) {
                callbackContext.success();
            }
        } else {
            if (null != callbackContext) {
                callbackContext.error("没有正在显示的广告!");
            }
        }
    }

    /**
     * Mirror of pauseNativeAd: it resumes the displayed ad, or reports an error when the id is not
     * shown.
     */
    public void resumeNativeAd(final String nativeAdId, final CallbackContext callbackContext) {
        NativeAd nativeAd = nativeAdDic.get(nativeAdId);

        if (null != nativeAd) {
            nativeAd.onResume();
            if (null != callbackContext) {
                callbackContext.success();
            }
        } else {
            if (null != callbackContext) {
                callbackContext.error("没有正在显示的广告!");
            }
        }
    }

    /**
     * Reserves the single interstitial slot, then loads and shows on the UI thread. The ad object
     * and the slot are cleared together on load failure, close or video error, so the next call
     * builds a new ATInterstitial with the id it is given.
     */
    public Boolean showInterstitial(final String interstitialId, final CallbackContext callbackContext) {
        if (this.callbackContext_interstitial != null) {
            LOG.e(TAG, "已经存在interstitial!");
            callbackContext.error("已经存在interstitial!");
            return false;
        }
        this.callbackContext_interstitial = callbackContext;
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LOG.i(TAG, "创建interstitial! ");
                if (mInterstitialAd == null) {
                    mInterstitialAd = new ATInterstitial(cordova.getActivity(), interstitialId);
                }
                // The listener is replaced on each call so events go to the current caller's
                // callback.
                mInterstitialAd.setAdListener(new ATInterstitialListener() {
                    @Override
                    public void onInterstitialAdLoaded() {
                        Log.i(TAG, "onInterstitialAdLoaded");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onInterstitialAdLoaded");
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        // Shows as soon as loading finishes, so JavaScript only needs to make one
                        // call.
                        mInterstitialAd.show();
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        Log.e(TAG, "onInterstitialAdLoadFail");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onInterstitialAdLoadFail");
                            obj.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        // A load failure releases the slot, so hasInterstitial reports 0 and a new
                        // request is accepted.
                        callbackContext_interstitial = null;
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onInterstitialAdClicked(ATAdInfo entity) {
                        Log.i(TAG, "onInterstitialAdClicked");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onInterstitialAdClicked");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onInterstitialAdShow(ATAdInfo entity) {
                        Log.i(TAG, "onInterstitialAdShow");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onInterstitialAdShow");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo entity) {
                        Log.i(TAG, "onInterstitialAdClose");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onInterstitialAdClose");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        callbackContext_interstitial = null;
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onInterstitialAdVideoStart() {
                        Log.i(TAG, "onInterstitialAdVideoStart");


                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onInterstitialAdVideoStart");
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onInterstitialAdVideoEnd() {
                        Log.i(TAG, "onInterstitialAdVideoEnd");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onInterstitialAdVideoEnd");
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        Log.e(TAG, "onInterstitialAdVideoError");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onInterstitialAdVideoError");
                            obj.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        callbackContext_interstitial = null;
                        mInterstitialAd = null;
                    }
                });
                // When an ad is already loaded it shows at once; otherwise load() leads to
                // onInterstitialAdLoaded, which shows it.
                if (mInterstitialAd.isAdReady()) {
                    mInterstitialAd.show();
                } else {
                    mInterstitialAd.load();
                }
            }
        });
        return true;
    }

    /**
     * Reports 1 from the time of the request until load failure, close or video error clears the
     * slot.
     */
    public void hasInterstitial(CallbackContext callbackContext) {
        if (this.callbackContext_interstitial != null) {
            callbackContext.success(1);
        } else {
            callbackContext.success(0);
        }

    }

    /**
     * Reserves the splash slot, then builds a full-screen dialog from the app's splash layout on
     * the UI thread and hands its container and skip view to the SDK. The dialog appears on
     * onAdLoaded. finish() tears everything down after a no-ad error or a dismiss.
     */
    public Boolean showSplash(final String splashId, final CallbackContext callbackContext) {
        if (this.callbackContext_splash != null) {
            LOG.e(TAG, "已经存在splash!");
            callbackContext.error("已经存在splash!");
            return false;
        }
        LOG.i(TAG, "创建splash! ");
        this.callbackContext_splash = callbackContext;
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Context context = cordova.getContext();
                if (splashDialog == null) {
                    splashDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                }
                // The layout and view ids are looked up by name at run time through getCompentID.
                splashDialog.setContentView(getCompentID("layout", "splash_ad_show"));
                splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                FrameLayout splashContainer = splashDialog.findViewById(getCompentID("id", "splash_ad_container"));
                skipView = splashDialog.findViewById(getCompentID("id", "splash_ad_skip"));
                Window splashWindow = splashDialog.getWindow();
                splashWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                WindowManager.LayoutParams windowParams = splashWindow.getAttributes();
                // Flags are replaced by this assignment, leaving only not-focusable. Unlike the
                // banner, translucent navigation is not set here.
                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                windowParams.gravity = Gravity.LEFT | Gravity.TOP;
                windowParams.x = 0;
                windowParams.y = 0;
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                splashWindow.setAttributes(windowParams);
                //点击空白处不会关闭弹窗
                splashDialog.setCancelable(false);
                splashAd = new ATSplashAd(cordova.getActivity(), splashContainer, skipView, splashId, new ATSplashAdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log.i(TAG, "onAdLoaded");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onAdLoaded");
                            // keepCallback true keeps the callback open for the show, click and
                            // dismiss events that follow.
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        // The skip label is set before the dialog appears; onAdTick later rewrites
                        // it with the countdown.
                        skipView.setText("SKIP");
                        splashDialog.show();

                    }

                    @Override
                    public void onNoAdError(AdError adError) {
                        Log.i(TAG, "onNoAdError");

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onNoAdError");
                            obj.put("error", adError.printStackTrace());
                            // No ad is terminal: the callback closes and finish() frees the slot
                            // for another showSplash.
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        finish();
                    }

                    @Override
                    public void onAdShow(ATAdInfo entity) {
                        Log.i(TAG, "onAdShow");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onAdShow");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onAdClick(ATAdInfo entity) {
                        Log.i(TAG, "onAdClick");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onAdClick");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, obj, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onAdDismiss(ATAdInfo entity) {
                        Log.i(TAG, "onAdDismiss");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "onAdDismiss");
                            obj.put("networkType", entity.getNetworkType());
                            obj.put("adsourceId", entity.getAdsourceId());
                            // Dismiss is the other terminal event; it closes the callback before
                            // finish() resets the state.
                            sendUpdate(callbackContext, obj, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        finish();
                    }

                    @Override
                    public void onAdTick(long millisUntilFinished) {
                        // Integer division gives whole seconds; for example, 3500 ms shows "3|
                        // SKIP" and 800 ms shows "0| SKIP".
                        skipView.setVisibility(View.VISIBLE);
                        Log.i(TAG, "onAdTick---------：" + millisUntilFinished);
                        skipView.setText(String.valueOf(millisUntilFinished / 1000) + "| SKIP");
                    }

                    // Dismisses the dialog and clears the static dialog, the ad and the slot, so
                    // hasSplash reports 0 and the next showSplash builds everything again.
                    private void finish() {
                        splashDialog.dismiss();
                        splashDialog = null;
                        splashAd = null;
                        callbackContext_splash = null;
                    }
                }, null);
            }
        });
        return true;

    }

    /**
     * Reports 1 from the time showSplash reserves the slot until finish() runs.
     */
    public void hasSplash(CallbackContext callbackContext) {
        if (this.callbackContext_splash != null) {
            callbackContext.success(1);
        } else {
            callbackContext.success(0);
        }

    }


    /**
     * Single-method hook that loadNativeAd calls after a successful load; showNativeAd uses it to
     * retry its display, and the return value is ignored.
     */
    public interface ICallback<T> {
        T doCallback();
    }

    /**
     * Calls a public getView method on the web view by reflection and returns its result. If that
     * call throws for any reason, it casts the web view object itself to View.
     */
    private View getView() {
        try {
            return (View) webView.getClass().getMethod("getView").invoke(webView);
        } catch (Exception e) {
            return (View) webView;
        }
    }
}
