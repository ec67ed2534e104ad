package top.midsummer.merge;

import static org.junit.Assert.assertTrue;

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
    public void startHandsOutThePluginsThatConfigXmlRegisters() {
        PluginManager plugins = TestApp.plugins(TestApp.start());
        assertTrue(plugins.getPlugin("TopOn") instanceof TopOn);
        assertTrue(plugins.getPlugin("TrackingIO") instanceof TrackingIO);
        assertTrue(plugins.getPlugin("Wechat") instanceof Wechat);
    }
}
