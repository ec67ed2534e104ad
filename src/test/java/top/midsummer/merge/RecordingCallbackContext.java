package top.midsummer.merge;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A CallbackContext that keeps every result a plugin sends, as JavaScript would receive them.
 */
public class RecordingCallbackContext extends CallbackContext {
    public final List<PluginResult> results = new ArrayList<>();

    public RecordingCallbackContext() {
        // The null web view is never reached, because sendPluginResult below records results
        // instead of sending them.
        super("test", null);
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        // Results are kept in arrival order: index 0 is the first.
        results.add(pluginResult);
    }
}
