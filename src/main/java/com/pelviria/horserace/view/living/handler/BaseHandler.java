/*
 * Repeats a listener callback on a fixed delay through a Handler bound to the creating thread's
 * looper. startRunnable posts the first run after delay, each run reposts itself before calling
 * the listener, and stopRunnable removes the pending post. The running flag keeps repeated starts
 * from adding a second loop.
 */
package com.pelviria.horserace.view.living.handler;

import android.os.Handler;

public class BaseHandler {
    protected final Handler handler = new Handler();
    protected OnRunnableListener onRunnableListener;
    protected long delay;
    private volatile boolean running;
    protected final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next run is queued before the listener runs, so a listener calling stopRunnable
            // cancels it. Because delay is read on each repost, setDelay takes effect from the
            // next run.
            handler.postDelayed(this, delay);
            if (onRunnableListener != null) {
                onRunnableListener.onRunnable();
            }
        }
    };

    public void setOnRunnableListener(OnRunnableListener onRunnableListener) {
        this.onRunnableListener = onRunnableListener;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Does nothing while the loop runs, so that a second start adds no second loop.
     */
    public void startRunnable() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(runnable, delay);
    }

    public void stopRunnable() {
        running = false;
        handler.removeCallbacks(runnable);
    }

    public boolean isRunning() {
        return running;
    }

    public interface OnRunnableListener {
        void onRunnable();
    }
}
