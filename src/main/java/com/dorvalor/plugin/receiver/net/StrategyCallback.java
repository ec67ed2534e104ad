/*
 * Single-method callback for a fetched strategy, so lambdas fit it.
 */
package com.dorvalor.plugin.receiver.net;

import com.dorvalor.plugin.strategy.PluginStrategy;

/**
 * @Description: 策略获取回调
 */

public interface StrategyCallback {
    void onResult(PluginStrategy strategy);
}
