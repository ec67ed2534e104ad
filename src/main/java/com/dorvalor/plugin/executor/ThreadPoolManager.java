/*
 * Holds three executors, all created when the lazily built singleton is first requested: a
 * two-thread fixed pool, a cached pool and a single-thread pool. execute() routes a Task to one of
 * them by type constant. executeDelayed() wraps a plain Runnable in a Task that sleeps for the
 * delay on a pool thread, logs the time it was created and then runs it. Every delayed task is
 * sent to the cached pool.
 */
package com.dorvalor.plugin.executor;

import com.dorvalor.plugin.receiver.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: ThreadPool manger
 */

public final class ThreadPoolManager {// 单例
    private static ThreadPoolManager instance;

    // 固定线程池的大小
    private final int poolSize = 2;
    // 固定大小
    private ExecutorService fixedPool = null;
    // 创建一个可缓存的线程池
    private ExecutorService cachedPool = null;
    // 创建一个单线程化的线程池
    private ExecutorService singlePool = null;
    // 单一线程，FIFO
    public static final int SINGLE_THREAD = 1;
    // 可以自定大小，一般由系统决定，适用更多场景
    public static final int CACHED_THREAD = 2;
    // 固定大小线程池
    public static final int FIXED_THREAD = 3;

    /**
     * Constructor
     */
    protected ThreadPoolManager() {
        fixedPool = Executors.newFixedThreadPool(poolSize);
        cachedPool = Executors.newCachedThreadPool();
        singlePool = Executors.newSingleThreadExecutor();
    }

    /**
     * 提供全局访问点，且保证资源共享
     *
     * @return ThreadPoolManager instance
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * set instance
     *
     * @param instance
     */
    private static void setInstance(ThreadPoolManager instance) {
        ThreadPoolManager.instance = instance;
    }

    /**
     * 根据type执行任务，未知的type不执行
     *
     * @param task task
     * @param type 线程池类型
     */
    public final void execute(Task task, int type) {
        // A type outside 1 to 3 falls to default, so the task is neither run nor reported.
        switch (type) {
            case SINGLE_THREAD:
                singlePool.execute(task);//执行单线程
                break;
            case CACHED_THREAD:
                cachedPool.execute(task);//缓存线程池
                break;
            case FIXED_THREAD:
                fixedPool.execute(task);//可控大小线程池
                break;
            default:
                break;
        }
    }

    /**
     * 执行缓存线程任务
     *
     * @param task
     */
    private void executeCached(Task task) {
        execute(task, CACHED_THREAD);
    }

    /**
     * 立即执行任务
     *
     * @param runnable
     */
    private void executeNow(final Runnable runnable) {
        executeDelayed(runnable, 0);
    }

    /**
     * 按要求延时执行指定任务
     *
     * @param runnable the task
     * @param delay    (ms)
     */
    public final void executeDelayed(final Runnable runnable, final long delay) {
        // A null runnable is ignored rather than queued.
        if (runnable != null) {
            Task task = new Task() {
                @Override
                public final void doWork() {
                    try {
                        // The delay is spent sleeping inside a cached-pool thread, so each pending
                        // delayed task holds its own thread; an interrupt ends the sleep early and
                        // the runnable still runs.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }
                    Logger.d("t", "thread-" + this.timestamp);
                    runnable.run();
                }
            };
            // Milliseconds are divided by 1000 and cast to int, giving whole seconds; for example
            // 5,250 ms becomes 5.
            task.timestamp = (int) (System.currentTimeMillis() / 1000);
            execute(task, CACHED_THREAD);
        }
    }

    // 释放所有线程池的资源
    private void shutdownPools() {
        // shutdown() stops new submissions, but tasks already queued still run.
        singlePool.shutdown();
        cachedPool.shutdown();
        fixedPool.shutdown();
    }
}
