/*
 * Pairs a completion listener with its executor so that ListenerQueue can notify each listener on
 * its own executor.
 */
package com.google.android.gms.d;

import java.util.concurrent.Executor;

/**
 * A completion listener with the executor it is told on.
 */
final class ExecutorListener<TResult> {
    private final Executor executor;
    private final OnCompleteListener<TResult> listener;

    ExecutorListener(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * The listener isn't called directly; the call is posted to the executor, so it may run later
     * and on another thread than the one that completed the task.
     */
    final void onComplete(final Task<TResult> task) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(task);
            }
        });
    }
}
