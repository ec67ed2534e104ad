package top.midsummer.merge;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorvalor.plugin.receiver.core.DorvalorManager;

import cordova.plugin.topon.TopOn;
import cordova.plugin.trackingio.TrackingIO;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xu.li.cordova.wechat.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startInitsTheSdkAndHandsOutThePluginsThatConfigXmlRegisters() {
        MainActivity activity = TestApp.start();
        assertSame(activity.getApplicationContext(), DorvalorManager.getInstance().context);
        PluginManager plugins = TestApp.plugins(activity);
        assertTrue(plugins.getPlugin("TopOn") instanceof TopOn);
        assertTrue(plugins.getPlugin("TrackingIO") instanceof TrackingIO);
        assertTrue(plugins.getPlugin("Wechat") instanceof Wechat);
    }
}
