/*
 * Runs DorvalorSDK.init against a StubServer and checks the strategy path end to end: fetch, save,
 * apply, report, reuse of a saved strategy, refetch when expired, and quiet failure on bad
 * answers. The SDK singletons outlive a test, so setUp clears them with resetSdk and points
 * serverUrl at a fresh stub.
 */
package com.dorvalor.plugin.strategy;

import static org.junit.Assert.*;

import android.app.Application;

import com.dorvalor.plugin.api.DorvalorSDK;
import com.dorvalor.plugin.receiver.core.DorvalorManager;
import com.dorvalor.plugin.receiver.core.SdkConstants;
import com.dorvalor.plugin.receiver.util.StringCodec;
import com.dorvalor.stub.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DorvalorSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DorvalorManager manager = DorvalorManager.getInstance();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        resetSdk();
        server = new StubServer();
        // HttpRequest reads serverUrl when it is built, so this must be set before init.
        SdkConstants.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The singletons outlive a test: forget the last app's StrategyManager and strategies. */
    public static void resetSdk() throws ReflectiveOperationException {
        // Nulling StrategyManager's static instance by reflection makes the next getInstance build
        // one for this test's app.
        Field instance = StrategyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StrategyManager.cachedStrategy = null;
        DorvalorManager.getInstance().strategy = null;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            // The assertion inside the loop fails with "timed out" once five seconds pass without
            // the condition holding; the condition is polled every 20 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Reported events of that type (and setting_id, when given). */
    public static int events(StubServer server, int type, String settingId) {
        int n = 0;
        for (String r : server.reports) {
            try {
                JSONObject e = new JSONObject(r).getJSONObject("event");
                // A report counts when its event type matches and, if settingId is given, its
                // setting_id is equal, e.g. (14, "s1") counts only type-14 events for strategy s1.
                n += e.getInt("type") == type && (settingId == null || settingId.equals(e.optString("setting_id"))) ? 1 : 0;
            } catch (JSONException x) {
                throw new AssertionError(r, x);
            }
        }
        return n;
    }

    @Test
    public void initFetchesSavesReportsAppliesThenUsesCache() throws Exception {
        server.strategy = "{\"setting_id\":\"s1\",\"valid_period\":600000}";
        DorvalorSDK.init(app);
        // All three results come from worker threads: the applied strategy, one type-14 report for
        // s1 and one type-1 start report.
        await(() -> manager.strategy != null && events(server, 14, "s1") == 1 && events(server, 1, null) == 1);
        assertEquals("s1", manager.strategy.settingId);
        String saved = app.getSharedPreferences(SdkConstants.sdkId, 0).getString("P_SY", "");
        assertEquals("s1", PluginStrategy.parse(StringCodec.decode(saved)).settingId);

        // next start: the saved strategy is applied at once and nothing is fetched
        StrategyManager.cachedStrategy = null;
        manager.strategy = null;
        DorvalorSDK.init(app);
        // Checked with no wait: a saved, unexpired strategy is applied during init itself.
        assertEquals("s1", manager.strategy.settingId);
        assertFalse(StrategyManager.getInstance(app).fetching);
        await(() -> events(server, 1, null) == 2);
        assertEquals(1, server.strategyRequests.get());
    }

    @Test
    public void expiredStrategyIsFetchedAgain() throws Exception {
        // updateTime 1 plus a 1000 ms period lies far in the past, so the saved strategy is
        // expired, yet it stays applied until the new one arrives.
        StrategyManager.saveStrategy(app, "{\"setting_id\":\"old\",\"valid_period\":1000,\"updateTime\":1}");
        server.strategy = "{\"setting_id\":\"new\",\"valid_period\":600000}";
        DorvalorSDK.init(app);
        assertEquals("old", manager.strategy.settingId);
        await(() -> manager.strategy.settingId.equals("new"));
        assertEquals(1, server.strategyRequests.get());
    }

    @Test
    public void badAnswersLeaveNoStrategyAndFetchingFalse() throws Exception {
        StrategyManager sm = StrategyManager.getInstance(app);
        // a body that isn't JSON, a server error, no server at all
        for (int i = 0; i < 3; i++) {
            server.strategy = "not json";
            // Round 0 answers 200 with a non-JSON body, round 1 answers with a 500 status, and
            // round 2 finds the server stopped.
            server.status = i == 1 ? 500 : 200;
            if (i == 2) {
                server.stop();
            }
            DorvalorSDK.init(app); // fetching is set before init returns
            await(() -> !sm.fetching);
            assertNull(manager.strategy);
            assertNull(sm.getStrategy());
        }
        // Only rounds 0 and 1 reached the server, and without a strategy no type-14 report was
        // sent.
        assertEquals(2, server.strategyRequests.get());
        assertEquals(0, events(server, 14, null));
    }
}
