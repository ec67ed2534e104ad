/*
 * Base for pooled work units: run() just calls the subclass's doWork(), and ThreadPoolManager sets
 * the package-private seconds timestamp before queuing.
 */
package com.dorvalor.plugin.executor;

/**
 * @Description: task
 */

public abstract class Task implements Runnable {
    /**
     * Priority values, where a smaller number means a higher priority; the default of 1 equals
     * PRIORITY_HIGH.
     */
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;
    public static final int PRIORITY_LOW = 3;

    protected TaskCallback callback;
    /**
     * 是否允许 Task 执行 (外部对任务状态的控制)
     */
    protected boolean enabled = true;

    /**
     * 优先级(数字越小越优先) ；1、2、3，默认为 1
     */
    protected int priority = 1;
    /**
     * 当前时间戳（秒）
     */
    int timestamp = 0;

    /**
     * @param time_stamp
     */
    private void setTimestamp(int time_stamp) {
        timestamp = time_stamp;
    }

    /**
     * 获取当前时间戳
     */
    private int getTimestamp() {
        return timestamp;
    }

    /**
     * set callback
     *
     * @param callback
     */
    private void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // run() does not check enabled, priority or callback, so doWork() always runs on the
        // thread executing the task.
        doWork();
    }

    /**
     * to do
     */
    public abstract void doWork();
}
