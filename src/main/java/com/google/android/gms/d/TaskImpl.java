/*
 * Implements Task with a completed flag, a result and an exception, all guarded by a lock, plus a
 * ListenerQueue. One call to setResult, setException or trySetException completes the task. Both
 * the completion and each newly added listener drain the queue after the lock is released. As a
 * result, listeners added before or after completion are each notified once, on their own
 * executor.
 */
package com.google.android.gms.d;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

final class TaskImpl<TResult> extends Task<TResult> {
    // The completed flag, the result and the failure, all guarded by the lock
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * Guards complete, result and exception; no listener runs while it is held.
     */
    private final Object lock = new Object();
    // Queue of listeners notified once the task completes
    private final ListenerQueue<TResult> listeners = new ListenerQueue<>();

    /**
     * Callers hold the lock; checkState fails the call when the task is already complete.
     */
    private final void checkNotComplete() {
        Preconditions.checkState(!this.complete, "Task is already complete");
    }

    /**
     * The completion flag is read under the lock, but listeners are notified outside it, so no
     * listener runs while the lock is held.
     */
    private final void flushIfComplete() {
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }
        this.listeners.flush(this);
    }

    /**
     * The listener is queued before flushIfComplete() runs, so one added after completion is still notified.
     */
    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        this.listeners.add(new ExecutorListener<>(executor, listener));
        flushIfComplete();
        return this;
    }

    public final void setException(Exception exception) {
        // Rejected before the lock is taken; a null exception would make isSuccessful report
        // success, since it tests exception == null.
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            this.exception = exception;
        }
        // Listeners queued before completion are told here; ones added later are told by
        // addOnCompleteListener.
        this.listeners.flush(this);
    }

    /**
     * checkNotComplete() checks the task is not yet complete; trySetException is the variant that returns false
     * instead.
     */
    public final void setResult(TResult result) {
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            // A null result is accepted, and the task still counts as successful because only
            // exception is tested.
            this.result = result;
        }
        this.listeners.flush(this);
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // An incomplete task is never successful, even though exception is still null.
            return this.complete && this.exception == null;
        }
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    /**
     * When already complete this returns false and keeps the first outcome.
     */
    public final boolean trySetException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            // Returning here leaves the first outcome and skips the flush, because the first
            // completion already flushed.
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = exception;
        }
        this.listeners.flush(this);
        return true;
    }
}
