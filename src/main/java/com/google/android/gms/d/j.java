package com.google.android.gms.d;

import java.util.concurrent.Callable;

/**
 * Runs the callable and completes the task with its result or its exception.
 */
final class j<TResult> implements Runnable {
    private final i<TResult> a;
    private final Callable<TResult> b;

    j(i<TResult> task, Callable<TResult> callable) {
        this.a = task;
        this.b = callable;
    }

    @Override
    public final void run() {
        try {
            this.a.a(this.b.call());
        } catch (Exception exception) {
            this.a.a(exception);
        }
    }
}
