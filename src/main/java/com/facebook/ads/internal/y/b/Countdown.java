package com.facebook.ads.internal.y.b;

import android.os.Handler;

/**
 * Counts down once per second, reporting each tick and the end of the count to a listener.
 */
public class Countdown {

    private final Countdown.Listener listener;

    private final Handler handler;

    private int remainingSeconds;

    private boolean running = false;

    private boolean finishReported;

    private Runnable tick;

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one; all ticks and callbacks then run on that thread.
     */
    public Countdown(final int seconds, final Countdown.Listener listener) {
        this(seconds, listener, new Handler());
    }

    Countdown(final int seconds, final Countdown.Listener listener, final Handler handler) {
        this.remainingSeconds = seconds;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Starts or resumes the count and returns false if it is already running or already at zero.
     * At zero, it reports the end unless a tick already reported it.
     */
    public boolean start() {
        if (isFinished() && !finishReported) {
            this.listener.onFinish();
        }

        if (isFinished() || isRunning()) {
            return false;
        }

        running = true;

        // The current value is reported at once, before the first one-second wait.
        listener.onTick(remainingSeconds);

        this.handler.postDelayed(tick = new Runnable() {
            @Override
            public void run() {
                if (isRunning()) {
                    remainingSeconds--;
                    listener.onTick(remainingSeconds);
                    // finishReported lets a tick report the end at most once. Clearing running
                    // makes the next posted run do nothing, which ends the loop.
                    if (remainingSeconds == 0 && !finishReported) {
                        finishReported = true;
                        listener.onFinish();
                        running = false;
                    }
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
        return true;
    }

    /**
     * Pauses but keeps the remaining count, so a later start() resumes from it. Returns false if the
     * count was not running.
     */
    public boolean pause() {
        if (!isRunning()) {
            return false;
        }

        // The pending tick is removed too, so a resume within the second starts a single new chain
        // instead of running beside the old one.
        running = false;
        handler.removeCallbacks(tick);

        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFinished() {
        return remainingSeconds <= 0;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public interface Listener {

        void onTick(int remainingSeconds);

        void onFinish();
    }
}
