/*
 * Runs submitted jobs one at a time on a background thread that is started lazily. execute creates
 * and starts the thread when none exists, queues the job and wakes the thread. Queue access,
 * waiting and the instance field all use the class object's monitor. The thread clears the
 * instance and exits after about 30 seconds without work, so a later execute starts a new one.
 */
package jp.quatenex.toybox.common.util;

import java.util.LinkedList;

import jp.quatenex.toybox.CommonHolder;

public final class SingleThreadExecutor extends Thread {
    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();

    private static SingleThreadExecutor instance;

    private SingleThreadExecutor() {
        super("SingleThreadExecutor");
    }

    public static void execute(Runnable job) {
        synchronized (SingleThreadExecutor.class) {
            if (instance == null) {
                instance = new SingleThreadExecutor();
                instance.start();
            }
    
            instance.queue.add(job);
            SingleThreadExecutor.class.notifyAll();
        }
    }

    @Override
    public final void run() {
        int iddle = 0;
        while (true) {
            Runnable job;
            synchronized (SingleThreadExecutor.class) {
                if ((job = queue.poll()) == null) {
                    // Exits after six empty waits of up to 5 s each. Clearing instance under the
                    // same lock as execute has a consequence: a job queued before this point is
                    // polled here, and a job queued after it starts a fresh thread.
                    if (6 <= iddle) {
                        instance = null;
                        break;
                    }
                    ++iddle;
                    try {
                        SingleThreadExecutor.class.wait(5000);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            }
            
            // Any job resets the idle count. The job runs outside the lock, so execute can queue
            // more work meanwhile, and a throwing job does not end the thread.
            iddle = 0;
            try {
                job.run();
            } catch (Throwable t) {
                CommonHolder.getLogger();
            }
        }
    }
}
