/*
 * Repeats a callback at a fixed period on the thread whose Looper the Handler is bound to. start
 * and stop each check the running flag, so repeated calls do not schedule or cancel twice.
 */
package ru.mirilia.findwords.tools;

import android.os.Handler;
import android.util.Log;

public class Ticker {
    static String TAG = "Ticker";

    public interface TickerListener {
        void onTick();
    }

    long period;
    TickerListener listener;
    Handler handler;
    boolean running;
    /**
     * Re-posts itself after each tick while running, so ticks repeat until stop, also from onTick.
     */
    Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onTick();
            if (running) handler.postDelayed(this, period);
        }
    };

    public Ticker(long period, TickerListener listener) {
        this.listener = listener;
        this.period = period;
        running = false;
        // The no-argument Handler binds to the constructing thread's Looper, so the Ticker must be
        // created on a thread that has one, and ticks run on that thread.
        handler = new Handler();
    }

    public void start() {
        if (running) return;
        // The first tick comes one period after start, not immediately.
        handler.postDelayed(tick, period);
        running = true;
        Log.d(TAG,"Started");
    }

    public void stop() {
        if (!running) return;
        handler.removeCallbacks(tick);
        running = false;
        Log.d(TAG,"Stopped");
    }
}
