package com.google.android.gms.d;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The listeners of a task, each handed to its executor once when the task has completed.
 */
final class h<TResult> {
    private final Object a = new Object();
    private final Queue<e<TResult>> b = new ArrayDeque<>();

    final void a(e<TResult> listener) {
        synchronized (this.a) {
            this.b.add(listener);
        }
    }

    final void a(b<TResult> task) {
        while (true) {
            e<TResult> listener;
            synchronized (this.a) {
                listener = this.b.poll();
            }
            if (listener == null) {
                return;
            }
            listener.a(task);
        }
    }
}
