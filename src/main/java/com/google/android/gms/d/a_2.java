package com.google.android.gms.d;

/**
 * Told once its task completes.
 */
public interface a_2<TResult> {
    void a(b<TResult> task);
}
