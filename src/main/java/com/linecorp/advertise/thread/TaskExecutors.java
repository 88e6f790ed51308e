/*
 * Lazily creates one single-thread scheduler and five single-thread executors, each running its
 * tasks in submission order on its own thread. Each method creates its executor on first use: it
 * checks for null, locks on this instance, checks again, then submits the Runnable. Tasks given to
 * the same method run one after another. Tasks given to different methods run on separate threads
 * and never wait for each other.
 */
package com.linecorp.advertise.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {

    private ScheduledExecutorService scheduler;
    private Executor primaryExecutor;
    private Executor quaternaryExecutor;
    private Executor quinaryExecutor;
    private Executor secondaryExecutor;
    private Executor tertiaryExecutor;

    /**
     * The task runs once after a fixed delay of 2000 in the given unit, so the unit alone sets the
     * wait. For example, TimeUnit.MILLISECONDS means two seconds. The returned future can cancel
     * the run before it starts.
     */
    public final ScheduledFuture schedule(Runnable runnable, TimeUnit unit) {
        if (scheduler == null) {
            synchronized (this) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an executor; the same pattern guards the other five fields.
                if (scheduler == null) {
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                }
            }
        }
        return scheduler.schedule(runnable, 2000, unit);
    }

    final public void execute(Runnable runnable) {
        if (primaryExecutor == null) {
            synchronized (this) {
                if (primaryExecutor == null) {
                    primaryExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        primaryExecutor.execute(runnable);
    }

    public final void executeSecondary(Runnable runnable) {
        if (secondaryExecutor == null) {
            synchronized (this) {
                if (secondaryExecutor == null) {
                    secondaryExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        secondaryExecutor.execute(runnable);
    }

    public final void executeTertiary(Runnable runnable) {
        if (tertiaryExecutor == null) {
            synchronized (this) {
                if (tertiaryExecutor == null) {
                    tertiaryExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        tertiaryExecutor.execute(runnable);
    }

    public final void executeQuaternary(Runnable runnable) {
        if (quaternaryExecutor == null) {
            synchronized (this) {
                if (quaternaryExecutor == null) {
                    quaternaryExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        quaternaryExecutor.execute(runnable);
    }

    /**
     * AdvertisingIdLoader.fetch submits here, so the id lookup never queues behind work sent to
     * the other executors.
     */
    public final void executeQuinary(Runnable runnable) {
        if (quinaryExecutor == null) {
            synchronized (this) {
                if (quinaryExecutor == null) {
                    quinaryExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        quinaryExecutor.execute(runnable);
    }
}
