/*
 * start runs MainActivity through Robolectric's full setup lifecycle. plugins reads
 * CordovaActivity's private appView field by reflection to reach the web view's PluginManager, so
 * it needs an activity that start has already set up.
 */
package top.midsummer.merge;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Starts the app under Robolectric as a user does, and hands out its PluginManager.
 */
public final class TestApp {
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static PluginManager plugins(MainActivity activity) {
        try {
            Field appView = CordovaActivity.class.getDeclaredField("appView");
            appView.setAccessible(true);
            return ((CordovaWebView) appView.get(activity)).getPluginManager();
        } catch (ReflectiveOperationException e) {
            // If the field is renamed or missing, the test fails with an AssertionError instead of
            // a checked exception.
            throw new AssertionError(e);
        }
    }
}
