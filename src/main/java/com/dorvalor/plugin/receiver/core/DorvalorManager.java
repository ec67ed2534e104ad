/*
 * Keeps one process-wide instance holding the context and the strategy in force. updateStrategy
 * asks StrategyManager whether the strategy has expired and only then has it fetch one, passing
 * applyStrategy as the callback that makes each result current.
 */
package com.dorvalor.plugin.receiver.core;

import android.content.Context;

import com.dorvalor.plugin.receiver.util.Logger;
import com.dorvalor.plugin.strategy.PluginStrategy;
import com.dorvalor.plugin.strategy.StrategyManager;

/**
 * @Description: SDK 核心管理（单例）：持有 context 与当前策略
 */

public final class DorvalorManager {
    private static DorvalorManager instance;

    public Context context;
    /**
     * 当前生效的策略
     */
    public volatile PluginStrategy strategy;

    private DorvalorManager() {
    }

    public static synchronized DorvalorManager getInstance() {
        if (instance == null) {
            instance = new DorvalorManager();
        }
        return instance;
    }

    /**
     * 应用策略：成为 SDK 当前的策略
     */
    public void applyStrategy(PluginStrategy strategy) {
        // The field is volatile, so a strategy set here on one thread is seen by readers on
        // others.
        this.strategy = strategy;
        Logger.d("m", "apply strategy " + strategy.settingId);
    }

    /**
     * 策略缺失或过期时，向服务器获取新策略，并应用获取到的策略
     */
    public void updateStrategy(Context context) {
        StrategyManager manager = StrategyManager.getInstance(context);
        if (manager.isStrategyExpired()) {
            manager.fetchStrategy(this::applyStrategy);
        }
    }
}
