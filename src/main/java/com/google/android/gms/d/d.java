package com.google.android.gms.d;

import com.google.android.gms.common.internal.ah;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class d {
    /**
     * Returns a task already failed with the given exception; listeners added later are still
     * notified because i.a(listener) flushes the queue once complete.
     */
    public static <TResult> b<TResult> a(Exception exception) {
        i<TResult> task = new i<>();
        task.a(exception);
        return task;
    }

    public static <TResult> b<TResult> a(TResult result) {
        i<TResult> task = new i<>();
        task.a(result);
        return task;
    }

    /**
     * The task is returned right after the work is handed to the executor, so it may still be
     * incomplete when the caller gets it.
     */
    public static <TResult> b<TResult> a(Executor executor, Callable<TResult> callable) {
        ah.a(executor, "Executor must not be null");
        ah.a(callable, "Callback must not be null");
        i<TResult> task = new i<>();
        executor.execute(new j(task, callable));
        return task;
    }
}
