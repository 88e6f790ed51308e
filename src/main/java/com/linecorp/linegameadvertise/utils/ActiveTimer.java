/*
 * Runs one Runnable once after a delay on its own named Timer thread. Setting a new timer cancels
 * the pending one. isRunning reports whether a task is still waiting.
 */
package com.linecorp.linegameadvertise.utils;

import java.util.Timer;
import java.util.TimerTask;

public class ActiveTimer {
    private Timer timer = null;
    private TimerTask timerTask = null;

    public boolean isRunning() {
        return timerTask != null;
    }

    public void setTimer(long delay, String timerName, final Runnable runnable) {
        // A pending task and its Timer are cancelled; the new task takes their place.
        cancelTimer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task cancels its own Timer and clears the pending task before running
                    // the callback. So isRunning is already false inside the callback, and the
                    // callback may set a new timer.
                    timer.cancel();
                    timer.purge();
                    timerTask = null;

                    runnable.run();
                }
            };
        }

        timer = new Timer(timerName);
        timer.schedule(timerTask, delay);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timerTask = null;
        }
    }
}
