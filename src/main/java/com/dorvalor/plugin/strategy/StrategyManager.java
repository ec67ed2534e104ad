/*
 * Keeps the plugin strategy, a JSON settings string stored encoded under key P_SY in the
 * preferences file named by SdkConstants.sdkId. The string is parsed into a PluginStrategy and
 * cached in a static field. getStrategy() fills that cache from preferences on first use.
 * fetchStrategy() starts an HTTP request, stamps the response with updateTime, saves and caches
 * it, reports an event with the setting id and passes the strategy to the callback. The fetching
 * flag is set in onStart and cleared on each outcome, and it is checked so that no new request
 * starts while it is set.
 */
package com.dorvalor.plugin.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvalor.plugin.receiver.core.SdkConstants;
import com.dorvalor.plugin.receiver.core.DorvalorManager;
import com.dorvalor.plugin.receiver.net.HttpRequest;
import com.dorvalor.plugin.receiver.net.RequestCallback;
import com.dorvalor.plugin.receiver.net.StrategyCallback;
import com.dorvalor.plugin.receiver.report.EventReporter;
import com.dorvalor.plugin.receiver.util.Logger;
import com.dorvalor.plugin.receiver.util.PreferenceUtils;
import com.dorvalor.plugin.receiver.util.StringCodec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Strategy manger
 */

public class StrategyManager {
    public static final String TAG = "b";
    private static StrategyManager instance;

    /**
     * May be null if the first getInstance call passed null; getStrategy then takes the manager's
     * context instead.
     */
    Context context;
    public boolean fetching;
    static PluginStrategy cachedStrategy;

    /**
     * private Constructor
     */
    private StrategyManager(Context context) {
        this.context = context;
        this.fetching = false;
    }

    public static StrategyManager getInstance(Context context) {
        // The context from the first call is kept, and contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 检测策略是否过期
     *
     * @return boolean
     */
    public boolean isStrategyExpired() {
        PluginStrategy strategy = getStrategy();
        if (strategy != null) {
            long validPeriod = strategy.validPeriod;
            long now = System.currentTimeMillis();
            // Both sides are in milliseconds: a strategy updated at time t with validPeriod
            // 3,600,000 stays valid until t plus one hour. A missing strategy counts as expired.
            if ((validPeriod + strategy.updateTime) > now) {
                return false;
            }
        }
        Logger.w(TAG, "plugin strategy invalid");
        return true;
    }

    /**
     * 获取策略
     * get strategy
     */
    public final synchronized PluginStrategy getStrategy() {
        // A read happens only while the cache is null, so an empty or unparsable saved value is
        // read again on every call.
        if (cachedStrategy == null) {
            try {
                if (context == null) {
                    // Falls back to the context DorvalorManager holds when the instance was built
                    // with a null one.
                    context = DorvalorManager.getInstance().context;
                }
                String strategy = PreferenceUtils.getString(context, SdkConstants.sdkId, "P_SY", "");
                if (!TextUtils.isEmpty(strategy)) {
                    // Stored text is decoded before parsing, matching the encoding applied in
                    // saveStrategy.
                    cachedStrategy = PluginStrategy.parse(StringCodec.decode(strategy));
                } else {
                    cachedStrategy = null;
                }
            } catch (Exception ignored) {
            }
        }
        return cachedStrategy;
    }

    /**
     * 读取缓存的plugin设置项
     *
     * @param context context
     * @return plugin 参数
     */
    private static PluginStrategy loadStrategy(Context context) {
        String strategy = PreferenceUtils.getString(context, SdkConstants.sdkId, "P_SY", "");
        if (!TextUtils.isEmpty(strategy)) {
            return PluginStrategy.parse(StringCodec.decode(strategy));
        }
        return null;
    }

    /**
     * 保存plugin设置策略
     *
     * @param context  Context
     * @param settings Plugin strategy
     * @return Plugin strategy
     */
    public static PluginStrategy saveStrategy(Context context, String settings) {
        // Only the stored copy is encoded; the returned strategy is parsed from the plain text, so
        // a result comes back even when the context is null or the write fails.
        String encoded = StringCodec.encode(settings);
        if (context != null) {
            try {
                // 保存到preference
                SharedPreferences.Editor editor = context.getSharedPreferences(SdkConstants.sdkId, Context.MODE_PRIVATE).edit();
                editor.putString("P_SY", encoded);
                // apply() writes to disk asynchronously, and the caller sets the in-memory cache,
                // so reads in this process do not wait for the write.
                editor.apply();
            } catch (Exception | Error ignored) {
            }
        }
        return PluginStrategy.parse(settings);
    }

    // 插件配置请求
    private void requestStrategy(RequestCallback callback) {
        // This repeats the check made in fetchStrategy.
        if (fetching) {
            return;
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.start(callback);
    }

    /**
     * 获取plugin策略
     *
     * @param callback 回调
     */
    public void fetchStrategy(final StrategyCallback callback) {
        RequestCallback requestCallback = new RequestCallback() {

            @Override
            public final void onStart() {
                fetching = true;
            }

            @Override
            public final void onSuccess(Object obj) {
                // Cleared before parsing, so a failure below still allows a later fetch.
                fetching = false;
                if (obj != null) {
                    String result = obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // updateTime is added because isStrategyExpired measures validity from it;
                        // if the body is not a JSON object, the text is saved unchanged without
                        // it.
                        jsonObject.put("updateTime", System.currentTimeMillis());
                        result = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A null parse result still replaces the cache, but it skips both the report
                    // and the callback.
                    cachedStrategy = saveStrategy(context, result); // 保存策略到sp
                    if (cachedStrategy != null) {
                        EventReporter reporter = EventReporter.getInstance();
                        String settingId = cachedStrategy.settingId;
                        JSONObject event = new JSONObject();
                        try {
                            // The event carries type 14 and the new setting id.
                            event.put("type", 14);
                            event.put("setting_id", settingId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.d(EventReporter.TAG, "settingId -> " + settingId);
                        reporter.report("2", null, event);
                        // The callback is reached only when a strategy was parsed; failure, cancel
                        // and a null body never call it.
                        callback.onResult(cachedStrategy);
                    }
                } else {
                    Logger.e(TAG, "plugin fail!");
                }
            }

            @Override
            public final void onCancel() {
                fetching = false;
            }

            @Override
            public final void onFailure() {
                fetching = false;
                Logger.e(TAG, "plugin fail!");
            }
        };

        if (!fetching) {
            requestStrategy(requestCallback);
        }
    }
}
