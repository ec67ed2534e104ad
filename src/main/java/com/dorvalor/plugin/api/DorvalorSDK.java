/*
 * Starts the SDK from a caller's Context. It stores the application context on the shared
 * DorvalorManager and queues an InitRunnable on the cached thread pool. It then applies any
 * strategy already saved in preferences and asks the manager to update the strategy. Exceptions
 * raised after the application context is obtained are caught and ignored.
 */
package com.dorvalor.plugin.api;

import android.content.Context;

import com.dorvalor.plugin.receiver.core.InitRunnable;
import com.dorvalor.plugin.receiver.core.DorvalorManager;
import com.dorvalor.plugin.executor.ThreadPoolManager;
import com.dorvalor.plugin.strategy.PluginStrategy;
import com.dorvalor.plugin.strategy.StrategyManager;

/**
 * Dorvalor SDK 对外暴露的api
 */

public class DorvalorSDK {

    public static void init(Context context) {
        DorvalorManager manager = DorvalorManager.getInstance();
        // The application context is kept rather than the one passed in; if it is null, nothing is
        // set up.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            try {
                // Get context
                manager.context = appContext;
                // Async init
                ThreadPoolManager.getInstance().executeDelayed(new InitRunnable(manager), 0);
                // The saved strategy is applied on the calling thread, so it may be applied before
                // the queued InitRunnable has started.
                PluginStrategy strategy = StrategyManager.getInstance(appContext).getStrategy();
                if (strategy != null) {
                    manager.applyStrategy(strategy);
                }
                manager.updateStrategy(appContext);
            } catch (Exception e) {
            }
        }
    }

}
