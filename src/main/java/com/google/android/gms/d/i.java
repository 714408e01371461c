package com.google.android.gms.d;

import com.google.android.gms.common.internal.ah;

import java.util.concurrent.Executor;

final class i<TResult> extends b<TResult> {
    // c: completed flag, d: result, e: failure; all guarded by the lock a
    private boolean c;
    private TResult d;
    private Exception e;

    private final Object a = new Object();
    // Queue of listeners notified once the task completes
    private final h<TResult> b = new h<>();

    private final void c() {
        ah.a(!this.c, "Task is already complete");
    }

    /**
     * The completion flag is read under the lock, but listeners are notified outside it, so no
     * listener runs while a is held.
     */
    private final void d() {
        synchronized (this.a) {
            if (!this.c) {
                return;
            }
        }
        this.b.a(this);
    }

    /**
     * The listener is queued before d() runs, so one added after completion is still notified.
     */
    @Override
    public final b<TResult> a(Executor executor, a_2<TResult> listener) {
        this.b.a(new e(executor, listener));
        d();
        return this;
    }

    public final void a(Exception exception) {
        ah.a(exception, "Exception must not be null");
        synchronized (this.a) {
            c();
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
    }

    /**
     * c() checks the task is not yet complete; b(Exception) is the variant that returns false
     * instead.
     */
    public final void a(TResult result) {
        synchronized (this.a) {
            c();
            this.c = true;
            this.d = result;
        }
        this.b.a(this);
    }

    @Override
    public final boolean a() {
        synchronized (this.a) {
            return this.c && this.e == null;
        }
    }

    @Override
    public final Exception b() {
        synchronized (this.a) {
            return this.e;
        }
    }

    /**
     * When already complete this returns false and keeps the first outcome.
     */
    public final boolean b(Exception exception) {
        ah.a(exception, "Exception must not be null");
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
        return true;
    }
}
