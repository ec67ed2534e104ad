/*
 * Checks that starting MainActivity under Robolectric initialises DorvalorManager with the
 * application context, registers the TopOn, TrackingIO and Wechat plugins, and makes the SDK
 * report its start to a local StubServer and apply the strategy that server serves. setUp points
 * SdkConstants.serverUrl at a fresh stub before each test, and tearDown stops it.
 */
package top.midsummer.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorvalor.plugin.receiver.core.DorvalorManager;
import com.dorvalor.plugin.receiver.core.SdkConstants;
import com.dorvalor.plugin.strategy.DorvalorSdkTest;
import com.dorvalor.stub.StubServer;

import cordova.plugin.topon.TopOn;
import cordova.plugin.trackingio.TrackingIO;

import org.apache.cordova.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xu.li.cordova.wechat.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // the app starts with the SDK's server replacement, whatever ran before it in this sandbox
        DorvalorSdkTest.resetSdk();
        server = new StubServer();
        // The served setting_id "start" is the value the test expects later in
        // manager.strategy.settingId.
        server.strategy = "{\"setting_id\":\"start\",\"valid_period\":3600000}";
        // This must be set before TestApp.start, so the SDK the activity starts talks to this
        // stub.
        SdkConstants.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startInitsTheSdkAndHandsOutThePluginsThatConfigXmlRegisters() throws Exception {
        MainActivity activity = TestApp.start();
        DorvalorManager manager = DorvalorManager.getInstance();
        // assertSame requires the manager to hold the application context itself, not the
        // activity.
        assertSame(activity.getApplicationContext(), manager.context);
        PluginManager plugins = TestApp.plugins(activity);
        assertTrue(plugins.getPlugin("TopOn") instanceof TopOn);
        assertTrue(plugins.getPlugin("TrackingIO") instanceof TrackingIO);
        assertTrue(plugins.getPlugin("Wechat") instanceof Wechat);
        // the started SDK reported its start to the server and applied the strategy it served
        DorvalorSdkTest.await(() -> manager.strategy != null && DorvalorSdkTest.events(server, 1, null) > 0);
        // This runs only after the await, because the strategy arrives asynchronously once the
        // stub has answered.
        assertEquals("start", manager.strategy.settingId);
    }
}
