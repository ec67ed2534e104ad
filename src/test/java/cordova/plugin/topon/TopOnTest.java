/*
 * Calls the TopOn Cordova plugin's actions through the plugin that the started activity's plugin
 * manager holds, and checks what each callback context receives. exec runs an action and drains
 * the main looper so that posted work finishes. idle moves the looper clock forward to fire timers
 * such as the splash countdown. sent turns the results into short strings: the JSON event type, or
 * else the message, with errors prefixed "ERROR ". The tests cover the init guard, the
 * one-at-a-time slots for splash, interstitial and banner ads, rewarded video, native ads and
 * dip2px.
 */
package cordova.plugin.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import top.midsummer.merge.MainActivity;
import top.midsummer.merge.R;
import top.midsummer.merge.RecordingCallbackContext;
import top.midsummer.merge.TestApp;

/** TopOn's actions through the app's PluginManager. */
@RunWith(RobolectricTestRunner.class)
public class TopOnTest {
    /**
     * Error text the plugin returns for actions called before init; it must match the plugin's
     * text exactly.
     */
    private static final String NOT_INIT = "未初始化，请先调用init方法！";
    private MainActivity activity;
    private TopOn topOn;

    @Before
    public void setUp() {
        activity = TestApp.start();
        topOn = (TopOn) TestApp.plugins(activity).getPlugin("TopOn");
    }

    private RecordingCallbackContext exec(String action, String args) throws JSONException {
        RecordingCallbackContext ctx = new RecordingCallbackContext();
        topOn.execute(action, new JSONArray(args), ctx);
        // Idling lets work the action posted to the main looper run before the results are read.
        ShadowLooper.idleMainLooper();
        return ctx;
    }

    private void init() throws JSONException {
        // Most tests call this first, since actions are refused until init.
        exec("init", "[\"app\", \"key\", true]");
    }

    private static void idle(long seconds) {
        // Runs the tasks scheduled within the given number of seconds while moving the fake clock,
        // e.g. idle(3) takes the splash countdown from 5 to 2.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** What the context got: the event type of JSON results, else the message; errors as "ERROR ...". */
    private static List<String> sent(RecordingCallbackContext ctx) throws JSONException {
        List<String> out = new ArrayList<>();
        for (PluginResult r : ctx.results) {
            // A result carries either a plain string or an encoded message; one starting with { is
            // an event object, so only its type is kept.
            String m = r.getStrMessage() != null ? r.getStrMessage() : r.getMessage();
            if (m.startsWith("{")) m = new JSONObject(m).getString("type");
            // Status is compared by ordinal because PluginResult keeps it as an int.
            out.add(r.getStatus() == PluginResult.Status.ERROR.ordinal() ? "ERROR " + m : m);
        }
        return out;
    }

    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    private String answer(String action, String args) throws JSONException {
        return sent(exec(action, args)).get(0);
    }

    @Test
    public void everyActionRefusedUntilInit() throws Exception {
        // The init flag is static and outlives a test: start as a new process does.
        Field hasInit = TopOn.class.getDeclaredField("hasInit");
        // Without this reset, an init from an earlier test in the same JVM would let every action
        // through.
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        // A plain helper like dip2px is refused before init just as an ad action is.
        assertEquals(list("ERROR " + NOT_INIT), sent(exec("showSplash", "[\"s\"]")));
        assertEquals(list("ERROR " + NOT_INIT), sent(exec("dip2px", "[1]")));
        RecordingCallbackContext ctx = exec("init", "[\"app\", \"key\", false]");
        assertEquals(list("OK"), sent(ctx));
        // After init with false, the splash slot starts empty, answered as "0".
        assertEquals("0", answer("hasSplash", "[]"));
    }

    @Test
    public void splashShowsTicksAndDismissesInOneSlot() throws JSONException {
        init();
        RecordingCallbackContext ctx = exec("showSplash", "[\"splash1\"]");
        // Load and show arrive on the same context, which stays open for the later dismiss.
        assertEquals(list("onAdLoaded", "onAdShow"), sent(ctx));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("5| SKIP", ((TextView) dialog.findViewById(R.id.splash_ad_skip)).getText().toString());
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.splash_ad_container)).getChildCount());
        assertEquals("1", answer("hasSplash", "[]"));
        // Only one splash at a time: a second request is refused while the first one shows.
        assertEquals("ERROR 已经存在splash!", answer("showSplash", "[\"splash2\"]"));
        idle(3);
        assertEquals("2| SKIP", ((TextView) dialog.findViewById(R.id.splash_ad_skip)).getText().toString());
        // Two more seconds reach the end of the five-second countdown, which dismisses the ad and
        // frees the slot.
        idle(2);
        assertEquals(list("onAdLoaded", "onAdShow", "onAdDismiss"), sent(ctx));
        assertTrue(!dialog.isShowing());
        assertEquals("0", answer("hasSplash", "[]"));

        // No ad for an empty placement: onNoAdError frees the slot.
        assertEquals(list("onNoAdError"), sent(exec("showSplash", "[\"\"]")));
        assertEquals("0", answer("hasSplash", "[]"));
    }

    @Test
    public void interstitialLoadsShowsAndClosesInOneSlot() throws JSONException {
        init();
        RecordingCallbackContext ctx = exec("showInterstitial", "[\"inter1\"]");
        assertEquals(list("onInterstitialAdLoaded", "onInterstitialAdShow", "onInterstitialAdVideoStart"), sent(ctx));
        assertEquals("1", answer("hasInterstitial", "[]"));
        assertEquals("ERROR 已经存在interstitial!", answer("showInterstitial", "[\"inter2\"]"));
        idle(5);
        // Five seconds later the video ends and the ad closes, reported on the same context, and
        // the slot is freed.
        assertEquals(list("onInterstitialAdLoaded", "onInterstitialAdShow", "onInterstitialAdVideoStart",
                "onInterstitialAdVideoEnd", "onInterstitialAdClose"), sent(ctx));
        assertEquals("0", answer("hasInterstitial", "[]"));
    }

    @Test
    public void rewardedVideoLoadsThenPlaysOrLoadsOnShow() throws JSONException {
        init();
        // loadVideo only loads; the later showVideo of the same placement plays with no further
        // load event.
        assertEquals(list("onRewardedVideoAdLoaded"), sent(exec("loadVideo", "[\"video1\"]")));
        RecordingCallbackContext ctx = exec("showVideo", "[\"video1\"]");
        idle(5);
        List<String> play = list("onRewardedVideoAdPlayStart", "onReward", "onRewardedVideoAdPlayEnd", "onRewardedVideoAdClosed");
        assertEquals(play, sent(ctx));

        // Showing a placement that was never loaded loads it first, so this context gets
        // onRewardedVideoAdLoaded before the play sequence.
        RecordingCallbackContext direct = exec("showVideo", "[\"video2\"]");
        idle(5);
        List<String> loadAndPlay = new ArrayList<>(list("onRewardedVideoAdLoaded"));
        loadAndPlay.addAll(play);
        assertEquals(loadAndPlay, sent(direct));

        assertEquals(list("onRewardedVideoAdFailed"), sent(exec("loadVideo", "[\"\"]")));
    }

    @Test
    public void nativeAdLoadsShowsPausesResumesAndHides() throws JSONException {
        init();
        assertEquals(list("onNativeAdLoaded"), sent(exec("loadNativeAd", "[300, 200, \"native1\"]")));
        // Loading alone does not count as showing: hasNativeAd stays "0" until showNativeAd.
        assertEquals("0", answer("hasNativeAd", "[\"native1\"]"));
        RecordingCallbackContext ctx = exec("showNativeAd", "[0, 0, 300, 200, 0, true, \"native1\"]");
        assertEquals(list("onAdImpressed"), sent(ctx));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's title, description and source text are all built from the ad's placement
        // id.
        assertEquals("Ad native1", ((TextView) dialog.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Native ad of placement native1", ((TextView) dialog.findViewById(R.id.native_ad_desc)).getText().toString());
        assertEquals("placement native1", ((TextView) dialog.findViewById(R.id.native_ad_from)).getText().toString());
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.native_ad_content_image_area)).getChildCount());
        assertEquals("1", answer("hasNativeAd", "[\"native1\"]"));
        // Pause and resume succeed while the ad shows, and hide closes its dialog and clears the
        // ad, so hasNativeAd answers "0".
        assertEquals("OK", answer("pauseNativeAd", "[\"native1\"]"));
        assertEquals("OK", answer("resumeNativeAd", "[\"native1\"]"));
        assertEquals("OK", answer("hideNativeAd", "[\"native1\"]"));
        assertTrue(!dialog.isShowing());
        assertEquals("0", answer("hasNativeAd", "[\"native1\"]"));
    }

    @Test
    public void nativeAdRules() throws JSONException {
        init();
        // Pause and resume act only on an ad on screen.
        assertEquals("ERROR 没有正在显示的广告!", answer("pauseNativeAd", "[\"native3\"]"));
        assertEquals("ERROR 没有正在显示的广告!", answer("resumeNativeAd", "[\"native3\"]"));
        // A show without a prior load loads, then shows on the same callback.
        RecordingCallbackContext ctx = exec("showNativeAd", "[0, 0, 300, 200, 0, false, \"native3\"]");
        assertEquals(list("onNativeAdLoaded", "onAdImpressed"), sent(ctx));
        // The load result keeps the callback, so the impression can still arrive on this context.
        assertTrue(ctx.results.get(0).getKeepCallback());
        assertEquals("1", answer("hasNativeAd", "[\"native3\"]"));
    }

    @Test
    public void nativeAdRenderResetsItsReusedViewForTheNextAd() {
        // An express ad is rendered first, then an ordinary ad into a newly created view. The
        // image slot must then hold exactly one child, and the text, button and image area must
        // all be visible, so the express render leaves nothing behind for the next ad.
        NativeAdRender render = new NativeAdRender(activity);
        CustomNativeAd express = new CustomNativeAd("express") {
            @Override
            public boolean isNativeExpress() {
                return true;
            }

            @Override
            public View getAdMediaView(Object... args) {
                return new View(activity);
            }
        };
        render.renderAdView(render.createView(activity, 0), express);
        View view = render.createView(activity, 0);
        render.renderAdView(view, new CustomNativeAd("native4"));
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.native_ad_image)).getChildCount());
        for (int id : new int[]{R.id.native_ad_title, R.id.native_ad_desc, R.id.native_ad_install_btn, R.id.native_ad_content_image_area}) {
            assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
        }
    }

    @Test
    public void bannerShowsRefreshesAndHidesInOneSlot() throws JSONException {
        init();
        RecordingCallbackContext ctx = exec("showBanner", "[0, 0, 320, 50, 0, \"banner1\"]");
        assertEquals(list("onBannerLoaded", "onBannerShow"), sent(ctx));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1", answer("hasBanner", "[]"));
        // One banner at a time: a second show is refused while the first is up.
        assertEquals("ERROR 已经存在banner!", answer("showBanner", "[0, 0, 320, 50, 0, \"banner2\"]"));
        // Thirty seconds of fake time yield exactly one auto-refresh event before the hide.
        idle(30);
        assertEquals("OK", answer("hideBanner", "[]"));
        assertEquals(list("onBannerLoaded", "onBannerShow", "onBannerAutoRefreshed", "onBannerHide"), sent(ctx));
        // The hide event, the fourth result, releases the callback instead of keeping it.
        assertTrue(!ctx.results.get(3).getKeepCallback());
        assertTrue(!dialog.isShowing());
        assertEquals("0", answer("hasBanner", "[]"));

        // A failed load frees the slot for the next banner.
        assertEquals(list("ERROR placement id is empty"), sent(exec("showBanner", "[0, 0, 320, 50, 0, \"\"]")));
        assertEquals("0", answer("hasBanner", "[]"));
        assertEquals(list("onBannerLoaded", "onBannerShow"), sent(exec("showBanner", "[0, 0, 320, 50, 0, \"banner3\"]")));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dip2pxUsesTheScreenDensity() throws JSONException {
        init();
        // xhdpi has a density of 2, so 50 dp becomes 100 px.
        assertEquals("100", answer("dip2px", "[50]"));
    }
}
