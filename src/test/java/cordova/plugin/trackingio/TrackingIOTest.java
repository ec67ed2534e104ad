/*
 * Drives the TrackingIO plugin through the started app's plugin manager. Tracking.getEvents lists
 * each call the plugin made, with its name, key, channel, debug flag and values, so the tests
 * compare recorded events. setUp clears the plugin's static appId and channelId as a new process
 * would, then reads the app key and channel from the Cordova config, both of which must be
 * non-empty. run requires execute to return true with an OK first result, and returns that
 * result's string message.
 */
package cordova.plugin.trackingio;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.reyun.tracking.sdk.Tracking;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import top.midsummer.merge.MainActivity;
import top.midsummer.merge.RecordingCallbackContext;
import top.midsummer.merge.TestApp;

/** TrackingIO jobs 8-11 through the app's PluginManager, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TrackingIOTest {
    private MainActivity a;
    private TrackingIO p;
    private String key, channel;

    @Before
    public void start() {
        // a fresh app process: the plugin's static cache starts empty
        TrackingIO.appId = null;
        TrackingIO.channelId = null;
        a = TestApp.start();
        p = (TrackingIO) TestApp.plugins(a).getPlugin("TrackingIO");
        CordovaPreferences config = p.webView.getPreferences();
        key = config.getString(TrackingIO.TRACKINGIO_APPKEY, "");
        channel = config.getString(TrackingIO.TRACKINGIO_CHANNEL, "");
        assertFalse(key.isEmpty() || channel.isEmpty());
    }

    private String run(String action, String args) throws Exception {
        RecordingCallbackContext c = new RecordingCallbackContext();
        assertTrue(p.execute(action, new JSONArray(args), c));
        assertEquals(PluginResult.Status.OK.ordinal(), c.results.get(0).getStatus());
        return c.results.get(0).getStrMessage();
    }

    private Tracking.Event last() {
        List<Tracking.Event> ev = Tracking.getEvents();
        return ev.get(ev.size() - 1);
    }

    private SharedPreferences saved() {
        return a.getSharedPreferences(TrackingIO.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void startSavesConfigKeyAndChannel() {
        // Starting the app alone stores the config key and channel in the plugin's preferences
        // file.
        assertEquals(key, saved().getString(TrackingIO.TRACKINGIO_APPKEY, null));
        assertEquals(channel, saved().getString(TrackingIO.TRACKINGIO_CHANNEL, null));
    }

    @Test
    public void initUsesGivenValuesAndEmptyOnesFallBackToConfig() throws Exception {
        run("init", "['k9','c9']");
        // Given values pass straight into the startup event.
        assertEquals("startup k9 c9", last().name + " " + last().appKey + " " + last().channel);
        run("init", "['','']");
        assertEquals(key + " " + channel, last().appKey + " " + last().channel);
        // The fallback works per value: an empty channel takes the config one, while the given key
        // k9 stays.
        run("init", "['k9','']");
        assertEquals("k9 " + channel, last().appKey + " " + last().channel);
    }

    @Test
    public void eventsReachSdkWithTheirValues() throws Exception {
        run("init", "['k10','c10']");
        int n = Tracking.getEvents().size();
        // Debug mode, set once here, marks every later event; turning it on or off adds no event
        // of its own.
        run("setDebugMode", "[true]");
        run("setRegisterWithAccountID", "['u1']");
        run("setLoginSuccessBusiness", "['u1']");
        run("setPayment", "['p1','alipay','CNY','6.5']");
        run("setEvent", "['level_up']");
        // The amount "12" is recorded as 12.0, and the empty third argument is not among the
        // values.
        run("setOrder", "['o1','CNY','','12']");
        run("exitSdk", "[]");
        // After exitSdk, setEvent still answers OK through run but records nothing, since the
        // expected text ends at exit[].
        run("setEvent", "['after_exit']");
        run("setDebugMode", "[false]");
        StringBuilder s = new StringBuilder();
        for (Tracking.Event e : Tracking.getEvents().subList(n, Tracking.getEvents().size())) {
            // Every recorded event carries the init key and channel with debug true.
            assertTrue(e.debug && "k10".equals(e.appKey) && "c10".equals(e.channel));
            s.append(e.name).append(e.values);
        }
        assertEquals("register[u1]loggedin[u1]payment[p1, alipay, CNY, 6.5]event[level_up]order[o1, CNY, 12.0]exit[]",
                s.toString());
    }

    @Test
    public void queriesAnswerChannelAndDeviceIdAndRefuseUnknownAction() throws Exception {
        // Robolectric lets the test set ANDROID_ID, which getDeviceId must return unchanged.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e01a7b3d846");
        run("init", "['k11','c11']");
        assertEquals("c11", run("getTrackingChannel", "[]"));
        assertEquals("5f2c9e01a7b3d846", run("getDeviceId", "[]"));
        RecordingCallbackContext c = new RecordingCallbackContext();
        // An unknown action makes execute return false without sending any result.
        assertFalse(p.execute("noSuchAction", new JSONArray(), c));
        assertTrue(c.results.isEmpty());
    }

    @Test
    public void nonNumericAmountThrowsAndRecordsNothing() throws Exception {
        run("init", "['k12','c12']");
        int n = Tracking.getEvents().size();
        RecordingCallbackContext c = new RecordingCallbackContext();
        try {
            // A non-numeric amount throws NumberFormatException out of execute itself, so neither
            // a result nor an event exists.
            p.execute("setPayment", new JSONArray("['p2','alipay','CNY','six']"), c);
            fail();
        } catch (NumberFormatException expected) {
        }
        assertEquals(n, Tracking.getEvents().size());
        assertTrue(c.results.isEmpty());
    }

    @Test
    public void emptyKeySkipsTheSave() {
        // An empty app key makes the save do nothing, so the values stored at start remain.
        TrackingIO.saveAppIdAndChannelId(a, "", "c13");
        assertEquals(key, saved().getString(TrackingIO.TRACKINGIO_APPKEY, null));
        assertEquals(channel, saved().getString(TrackingIO.TRACKINGIO_CHANNEL, null));
    }
}
