/*
 * A first-in, first-out queue of ExecutorListener that TaskImpl fills through add and drains
 * through flush.
 */
package com.google.android.gms.d;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The listeners of a task, each handed to its executor once when the task has completed.
 */
final class ListenerQueue<TResult> {
    private final Object lock = new Object();
    private final Queue<ExecutorListener<TResult>> queue = new ArrayDeque<>();

    final void add(ExecutorListener<TResult> listener) {
        synchronized (this.lock) {
            this.queue.add(listener);
        }
    }

    /**
     * Each listener is polled under the lock but notified outside it. A polled listener is
     * removed, so even when two threads flush at once, every listener is handed over only once;
     * the loop ends when the queue is empty.
     */
    final void flush(Task<TResult> task) {
        while (true) {
            ExecutorListener<TResult> listener;
            synchronized (this.lock) {
                listener = this.queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.onComplete(task);
        }
    }
}
