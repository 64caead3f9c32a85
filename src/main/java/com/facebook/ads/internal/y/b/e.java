package com.facebook.ads.internal.y.b;

import android.os.Handler;

/**
 * Counts down once per second, reporting each tick and the end of the count to a listener.
 */
public class e {

    private final e.a_2 b;

    private final Handler a;

    private int c;

    private boolean d = false;

    private boolean e_3;

    private Runnable f;

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one; all ticks and callbacks then run on that thread.
     */
    public e(final int seconds, final e.a_2 listener) {
        this(seconds, listener, new Handler());
    }

    e(final int seconds, final e.a_2 listener, final Handler handler) {
        this.c = seconds;
        this.b = listener;
        this.a = handler;
    }

    /**
     * Starts or resumes the count and returns false if it is already running or already at zero.
     * At zero, it reports the end unless a tick already reported it.
     */
    public boolean a() {
        if (d() && !e_3) {
            this.b.a();
        }

        if (d() || c()) {
            return false;
        }

        d = true;

        // The current value is reported at once, before the first one-second wait.
        b.a(c);

        this.a.postDelayed(f = new Runnable() {
            @Override
            public void run() {
                if (c()) {
                    c--;
                    b.a(c);
                    // e_3 lets a tick report the end at most once. Clearing d makes the next
                    // posted run do nothing, which ends the loop.
                    if (c == 0 && !e_3) {
                        e_3 = true;
                        b.a();
                        d = false;
                    }
                    a.postDelayed(this, 1000);
                }
            }
        }, 1000);
        return true;
    }

    /**
     * Pauses but keeps the remaining count, so a later a() resumes from it. Returns false if the
     * count was not running.
     */
    public boolean b() {
        if (!c()) {
            return false;
        }

        // The pending tick is removed too, so a resume within the second starts a single new chain
        // instead of running beside the old one.
        d = false;
        a.removeCallbacks(f);

        return true;
    }

    public boolean c() {
        return d;
    }

    public boolean d() {
        return c <= 0;
    }

    public int e() {
        return c;
    }

    public interface a_2 {

        void a(int remainingSeconds);

        void a();
    }
}
