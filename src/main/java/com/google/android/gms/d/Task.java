/*
 * The abstract view of a one-shot asynchronous outcome that callers read and observe; TaskImpl is
 * the implementation that sets the outcome.
 */
package com.google.android.gms.d;

import java.util.concurrent.Executor;

/**
 * A task: its outcome is set once, and listeners added with addOnCompleteListener are told of it.
 */
public abstract class Task<TResult> {
    /**
     * Returns the same task so calls can be chained; the listener runs on the given executor.
     */
    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    /** Whether the task completed with a result. */
    public abstract boolean isSuccessful();

    /** The failure the task completed with, or null. */
    public abstract Exception getException();
}
