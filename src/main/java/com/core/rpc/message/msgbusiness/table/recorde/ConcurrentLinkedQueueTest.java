/*
 * Runs one producer and one consumer on a thread pool to time passing 100000 integers through a
 * ConcurrentLinkedQueue. Offer enqueues each value and then releases one semaphore permit, so
 * every permit Poll acquires matches an element already in the queue. Poll keeps going until the
 * producer has published its final count and the queue is drained. Both tasks count down a shared
 * latch that mytest awaits before logging the elapsed time.
 */
package com.core.rpc.message.msgbusiness.table.recorde;

import com.dorroro.xyx.utils.LogSelf;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ConcurrentLinkedQueueTest{

    private static ConcurrentLinkedQueue<Integer> queue = new ConcurrentLinkedQueue<Integer>();
    private static int count = 2;
    private static CountDownLatch latch = new CountDownLatch(count);
    private static volatile Semaphore mSemaphore = new Semaphore(0);

    public static void mytest() {
        ExecutorService es = null;
        long timeStart = System.currentTimeMillis();
        es = Executors.newFixedThreadPool(4);
        es.submit(new Offer());
        es.submit(new Poll());
        try {
            latch.await();
        } catch (Exception e) {
        }
        LogSelf.i("cost time " + (System.currentTimeMillis() - timeStart) + "ms");
        System.out.println("cost 222 time " + (System.currentTimeMillis() - timeStart) + "ms");
        es.shutdown();
    }

    private static AtomicInteger atomicInteger = new AtomicInteger(0);

    static class Poll implements Runnable {
        @Override
        public void run() {
            try {
                while (atomicInteger.get() != 100000 || !queue.isEmpty()){
                    // The one-second timeout lets the loop re-check its exit condition when no
                    // permit arrives, instead of blocking forever after the last element.
                    if (!mSemaphore.tryAcquire(1000, TimeUnit.MILLISECONDS)) {
                        continue;
                    }
                    System.out.println(queue.poll());
                }
                LogSelf.i("data atomicInteger.get():"+atomicInteger.get());


            } catch (Exception e) {
                LogSelf.i("poll failed: " + e);
            }
            latch.countDown();
        }
    }

    static class Offer implements Runnable {
        @Override
        public void run() {
            for (int i = 0; i < 100000; i++) {
                queue.offer(i);
                // Releasing after the offer, not before, guarantees the element is already queued
                // when the consumer takes the permit.
                mSemaphore.release();
            }
            atomicInteger.set(100000);
            LogSelf.i("data 100000");
            latch.countDown();

        }
    }
}
