/*
 * Checks ThreadPoolManager under Robolectric: execute runs a Task on each known pool type and
 * drops an unknown type, and executeDelayed runs on a worker after at least the delay.
 */
package com.dorvalor.plugin.executor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest {
    private final ThreadPoolManager pools = ThreadPoolManager.getInstance();

    @Test
    public void executeRunsOnEachPoolAndDropsUnknownType() throws Exception {
        ConcurrentHashMap<Integer, Thread> ran = new ConcurrentHashMap<>();
        CountDownLatch latch = new CountDownLatch(3);
        // Type 99 matches no pool, so only three tasks should count down the latch of three; a run
        // under 99 would show up as a key in the map.
        for (int type : new int[]{99, ThreadPoolManager.SINGLE_THREAD, ThreadPoolManager.CACHED_THREAD,
                ThreadPoolManager.FIXED_THREAD}) {
            pools.execute(new Task() {
                @Override
                public void doWork() {
                    ran.put(type, Thread.currentThread());
                    latch.countDown();
                }
            }, type);
        }
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(3, ran.size());
        assertFalse(ran.containsKey(99));
        // No task may run on the test thread, so each pool really hands its work to another
        // thread.
        assertFalse(ran.containsValue(Thread.currentThread()));
    }

    @Test
    public void executeDelayedRunsAfterDelayOnWorker() throws Exception {
        long start = System.nanoTime();
        long[] at = new long[1];
        Thread[] on = new Thread[1];
        CountDownLatch latch = new CountDownLatch(1);
        pools.executeDelayed(() -> {
            at[0] = System.nanoTime();
            on[0] = Thread.currentThread();
            latch.countDown();
        }, 300);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The gap is measured from a nanoTime taken before the call, so it proves the 300 ms delay
        // was kept.
        assertTrue(at[0] - start >= TimeUnit.MILLISECONDS.toNanos(300));
        assertNotSame(Thread.currentThread(), on[0]);
    }
}
