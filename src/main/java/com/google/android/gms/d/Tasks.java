/*
 * Factory methods for TaskImpl instances: ones already completed with a result or an exception,
 * and ones completed later by a CallableRunner on a given executor.
 */
package com.google.android.gms.d;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    /**
     * Returns a task already failed with the given exception; listeners added later are still
     * notified because addOnCompleteListener flushes the queue once complete.
     */
    public static <TResult> Task<TResult> forException(Exception exception) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.setException(exception);
        return task;
    }

    /**
     * Completed before it is returned, so isSuccessful is already true and a listener added later
     * is notified at once on its executor.
     */
    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.setResult(result);
        return task;
    }

    /**
     * The task is returned right after the work is handed to the executor, so it may still be
     * incomplete when the caller gets it.
     */
    public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        // Nulls are rejected before any task is created or any work is queued.
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Preconditions.checkNotNull(callable, "Callback must not be null");
        TaskImpl<TResult> task = new TaskImpl<>();
        // With an executor that runs work on the calling thread, the callable runs here and the
        // task is complete on return.
        executor.execute(new CallableRunner<>(task, callable));
        return task;
    }
}
