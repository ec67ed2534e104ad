/*
 * Cordova plugin that forwards JavaScript actions to static calls on the Tracking SDK. The app key
 * and channel live in static fields shared by all plugin instances; the getters fill them lazily
 * from the passed Cordova preferences, or from the first instance's preferences, and then keep the
 * cached value. On start the resolved pair is written to a private SharedPreferences file. The
 * "init" action can override the pair, and empty arguments reset the cache so preferences are read
 * again.
 */
package cordova.plugin.trackingio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.reyun.tracking.sdk.Tracking;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class TrackingIO extends CordovaPlugin {
    public static final String TAG = "TrackingIO";
    public static final String VERSION = "1.0.1";

    public static final String PREFS_NAME = "Cordova.Plugin.TrackingIo";
    public static final String TRACKINGIO_APPKEY = "TRACKINGIO_APPKEY";
    public static final String TRACKINGIO_CHANNEL = "TRACKINGIO_CHANNEL";
    protected static String appId;
    protected static String channelId;
    /**
     * Set by the first instance to initialize and used by the static getters when they are given
     * null preferences.
     */
    protected static CordovaPreferences defaultPreferences;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Only the first instance's preferences are kept; later instances do not replace them.
        if( defaultPreferences == null ) {
            defaultPreferences = this.preferences;
        }
        String appId = getAppId(preferences);
        String channelId = getChannelId(preferences);
        Context context = cordova.getActivity();
        saveAppIdAndChannelId(context, appId, channelId);
        Log.d(TAG, "plugin initialized.");
    }

    public static void saveAppIdAndChannelId(Context context, String appId, String channelId) {
        // An empty key or channel skips the whole write, so neither value is saved.
        if( appId != null && appId.isEmpty() ) return;
        if( channelId != null && channelId.isEmpty() ) return;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TRACKINGIO_APPKEY, appId);
        editor.putString(TRACKINGIO_CHANNEL, channelId);
        // commit writes synchronously, so the values are stored before pluginInitialize logs and
        // returns.
        editor.commit();
    }

    public static String getAppId(CordovaPreferences preferences) {
        // Once non-null, even as "" from a missing preference, the value is cached and only the
        // "init" action changes it.
        if( appId == null ) {
            if( preferences != null ) {
                appId = preferences.getString(TRACKINGIO_APPKEY,"");
            } else if( defaultPreferences != null ) {
                appId = defaultPreferences.getString(TRACKINGIO_APPKEY,"");
            }
        }
        return appId;
    }

    public static String getChannelId(CordovaPreferences preferences) {
        if( channelId == null ) {
            if( preferences != null ) {
                channelId = preferences.getString(TRACKINGIO_CHANNEL,"");
            } else if( defaultPreferences != null ) {
                channelId = defaultPreferences.getString(TRACKINGIO_CHANNEL, "");
            }
        }
        return channelId;
    }

    protected void initTrackingIOAPI() {
        // Uses the values passed to "init" when they were non-empty; otherwise it reads the
        // configured preferences.
        String KEY = getAppId(preferences);
        String CHANNEL_ID = getChannelId(preferences);
        Log.v(TAG,  "APPID:" + KEY + "   CHANNEL_ID:" + CHANNEL_ID);
        Tracking.initWithKeyAndChannelId( cordova.getActivity().getApplication(), KEY, CHANNEL_ID);
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        if ("init".equals(action)) {
            // getString throws JSONException when fewer than two arguments arrive, and execute
            // passes it on to Cordova.
            appId = args.getString(0);
            channelId = args.getString(1);
            // empty values fall back to the configured preferences
            if( "".equals(appId) ) {
                appId = null;
            }
            if( "".equals(channelId) ) {
                channelId = null;
            }
            initTrackingIOAPI();
            callbackContext.success();
            return true;
        } else if ("setDebugMode".equals(action)) {
            boolean debug = args.getBoolean(0);
            Tracking.setDebugMode(debug);
            callbackContext.success();
            return true;
        } else if ("getTrackingChannel".equals(action)) {
            callbackContext.success(getChannelId(preferences));
            return true;
        } else if ("getDeviceId".equals(action)) {
            callbackContext.success( Tracking.getDeviceId() );
            return true;
        } else if ("setRegisterWithAccountID".equals(action)) {
            Tracking.setRegisterWithAccountID(args.getString(0));
            callbackContext.success();
            return true;
        } else if ("setLoginSuccessBusiness".equals(action)) {
            Tracking.setLoginSuccessBusiness(args.getString(0));
            callbackContext.success();
            return true;
        } else if ("setPayment".equals(action)) {
            // The amount arrives as a string and is parsed here; a non-numeric value throws an
            // uncaught NumberFormatException.
            Tracking.setPayment(args.getString(0), args.getString(1), args.getString(2),Float.parseFloat(args.getString(3)));
            callbackContext.success();
            return true;
        } else if ("setEvent".equals(action)) {
            Tracking.setEvent(args.getString(0));
            callbackContext.success();
            return true;
        } else if ("setOrder".equals(action)) {
            Tracking.setOrder(args.getString(0), args.getString(1), Float.parseFloat(args.getString(3)));
            callbackContext.success();
            return true;
        } else if ("exitSdk".equals(action)){
            Tracking.exitSdk();
            callbackContext.success();
            return true;
        } else {
            // Returning false tells Cordova that the action is not handled here.
            return false;
        }
    }

    /**
     * Builds a name such as "<package>.R$layout" and reads that class's static int field named
     * targetName by reflection; any failure is printed and -1 is returned.
     */
    public int getCompentID(String type, String targetName) {
        int componentId = -1;
        try{
            String className = cordova.getContext().getPackageName()+".R$"+type;
            Class clazz = Class.forName(className);
            componentId = clazz.getField(targetName).getInt(clazz);
        }catch(Exception e){
            e.printStackTrace();
        }
        return componentId;
    }

    private View getView() {
        try {
            // Uses the webView's getView method when it exists; if the lookup or call fails,
            // webView itself is cast to View.
            return (View) webView
                    .getClass()
                    .getMethod("getView", new Class[] {})
                    .invoke(webView);
        } catch (Exception e) {
            return (View) webView;
        }
    }
}
