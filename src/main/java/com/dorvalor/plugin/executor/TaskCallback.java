package com.dorvalor.plugin.executor;

/**
 * @Description: task 回调（Task 持有，由子类决定是否使用）
 */

public interface TaskCallback {
}
