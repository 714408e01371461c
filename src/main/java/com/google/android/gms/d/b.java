package com.google.android.gms.d;

import java.util.concurrent.Executor;

/**
 * A task: its outcome is set once, and listeners added with a(Executor, a_2) are told of it.
 */
public abstract class b<TResult> {
    public abstract b<TResult> a(Executor executor, a_2<TResult> listener);

    /** Whether the task completed with a result. */
    public abstract boolean a();

    /** The failure the task completed with, or null. */
    public abstract Exception b();
}
