/*
 * Runs a one-second countdown on a daemon Timer thread and reports it to one listener through a
 * Handler. start resets the count and replaces any running timer and task. Each tick decrements
 * the count under the instance lock and posts message 0 (tick) or, once the count reaches zero or
 * below, message 1 (finish). The handler turns those messages into listener calls. One shared
 * instance comes from getInstance, and setListener may swap or clear the listener at any time
 * without stopping the count.
 */
package com.tortelix.translates.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {

    /**
     * Created lazily by getInstance; the handler field binds to the Looper of the thread that
     * first calls it, so that thread needs a Looper or the constructor throws.
     */
    private static CountdownTimer instance = null;

    private CountdownListener listener;

    private Timer timer;
    private TimerTask tickTask;

    /**
     * Volatile because the Timer thread writes it while handleMessage reads it on the handler's
     * thread.
     */
    private volatile long remainingSeconds;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // No listener while no login screen is open; the countdown goes on.
            if (listener == null) {
                return;
            }
            // Message 0 reports the current count, message 1 the end.
            switch (msg.what) {
                case 0:
                    listener.onTick(remainingSeconds);
                    break;
                case 1:
                    listener.onFinish();
                    break;
                default:
                    break;
            }
        }
    };

    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Decrements before reporting. start(3) shows 3 at once, then 2 and 1, then onFinish
            // in place of 0 after three seconds. A task that start has replaced does nothing.
            synchronized (CountdownTimer.this) {
                if (this != tickTask) {
                    return;
                }
                remainingSeconds--;
                // The test is <= rather than == so that start(0) or a negative start still ends:
                // start(0) shows 0, and the next tick gives -1 and onFinish.
                if(remainingSeconds <= 0){
                    timer.cancel();
                    tickTask.cancel();
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    public static CountdownTimer getInstance(){
        if(instance == null){
            instance = new CountdownTimer();
        }
        return instance;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized like run, so a tick never sees tickTask or the count halfway through the swap.
     * Calling it again restarts from the new value.
     */
    public synchronized void start(long seconds){
        remainingSeconds = seconds;
        if (timer != null) {
            timer.cancel();
        }
        if (tickTask != null) {
            tickTask.cancel();
        }
        tickTask = new CountdownTask();
        // True makes the thread a daemon, so the countdown alone does not keep the process alive.
        timer = new Timer(true);
        timer.schedule(tickTask, 1000, 1000);

        handler.sendEmptyMessage(0);
    }

    public interface CountdownListener {

        /**
         * 计时器tick事件
         * @param remainingSeconds
         */
        void onTick(long remainingSeconds);

        /**
         * 计时器结束
         */
        void onFinish();
    }

}
