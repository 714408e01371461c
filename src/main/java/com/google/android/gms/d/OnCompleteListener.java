/*
 * A callback type that TaskImpl delivers through ExecutorListener on the executor given for it.
 */
package com.google.android.gms.d;

/**
 * Told once its task completes.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
