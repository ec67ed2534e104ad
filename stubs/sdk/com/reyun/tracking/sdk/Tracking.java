/*
 * Replacement for the tracking SDK: a small working stand-in written from the TrackingIO plugin's
 * calls, not the real SDK. It keeps the events it is given in memory, in order, each with the app key,
 * channel and device id it was recorded under, and sends nothing anywhere.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Tracking {
    private static final String TAG = "Tracking";
    private static final String PREFS = "tracking_sdk";
    private static final String KEY_DEVICE_ID = "device_id";

    /** One recorded event: its name and values, under the app key, channel and device id of the session. */
    public static final class Event {
        public final String name, appKey, channel, deviceId;
        public final List<Object> values;
        public final boolean debug;

        Event(String name, List<Object> values) {
            this.name = name;
            this.values = values;
            this.appKey = Tracking.appKey;
            this.channel = Tracking.channel;
            this.deviceId = Tracking.deviceId;
            this.debug = Tracking.debug;
        }

        @Override
        public String toString() {
            return name + values + " key=" + appKey + " channel=" + channel + " device=" + deviceId;
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static Application app;
    private static String appKey, channel, deviceId;
    private static boolean debug;

    /** Starts a session under this key and channel and records its start. */
    public static synchronized void initWithKeyAndChannelId(Application context, String key, String channelId) {
        app = context;
        appKey = key;
        channel = channelId;
        deviceId = null;
        getDeviceId();
        record("startup");
    }

    /** In debug mode every recorded event is also logged and marked as a debug event. */
    public static synchronized void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** The device's ANDROID_ID, or when it is empty a generated id kept in preferences; null before init. */
    public static synchronized String getDeviceId() {
        if (deviceId == null && app != null) {
            String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.isEmpty()) {
                SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                id = prefs.getString(KEY_DEVICE_ID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString(KEY_DEVICE_ID, id).commit();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("loggedin", accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        record("payment", transactionId, paymentType, currencyType, amount);
    }

    public static void setEvent(String eventName) {
        record("event", eventName);
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        record("order", orderId, currencyType, amount);
    }

    /** Records the end of the session; nothing is recorded after it until the next init. */
    public static synchronized void exitSdk() {
        record("exit");
        app = null;
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    private static synchronized void record(String name, Object... values) {
        if (app == null) {
            Log.w(TAG, "not initialized, dropped " + name);
            return;
        }
        Event event = new Event(name, Arrays.asList(values));
        events.add(event);
        if (debug) Log.d(TAG, event.toString());
    }
}
