package top.midsummer.merge;

import android.os.Bundle;

import com.dorvalor.plugin.api.DorvalorSDK;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start: loads the launch URL of res/xml/config.xml and starts the Dorvalor SDK.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK starts before the launch URL loads, with the activity as context.
        DorvalorSDK.init(this);
        loadUrl(launchUrl);
    }
}
