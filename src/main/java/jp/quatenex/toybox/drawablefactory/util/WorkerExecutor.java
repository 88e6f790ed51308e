/*
 * Each worker is named from the given prefix and a counter and is a daemon only if asked; tasks
 * beyond the thread count wait in an unbounded queue.
 */
package jp.quatenex.toybox.drawablefactory.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool of a fixed number of named worker threads for the bitmap requests; idle workers end
 * after 30 seconds.
 */
public final class WorkerExecutor extends ThreadPoolExecutor {

    public WorkerExecutor(final String name, int threadCount, final boolean daemon) {
        // Core and maximum are equal and the queue never fills, so the pool never grows past
        // threadCount.
        super(threadCount, threadCount, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Core threads time out too, so an idle pool keeps no threads.
        allowCoreThreadTimeOut(true);
        final AtomicInteger count = new AtomicInteger();
        setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Numbering starts at 1 per pool: prefix "img" gives img-1, img-2.
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(daemon);
                return thread;
            }
        });
    }
}
