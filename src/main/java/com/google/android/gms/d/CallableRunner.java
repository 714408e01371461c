/*
 * Bridges an executor and a TaskImpl: the executor runs this object, and the callable's outcome
 * becomes the task's single completion.
 */
package com.google.android.gms.d;

import java.util.concurrent.Callable;

/**
 * Runs the callable and completes the task with its result or its exception.
 */
final class CallableRunner<TResult> implements Runnable {
    private final TaskImpl<TResult> task;
    private final Callable<TResult> callable;

    CallableRunner(TaskImpl<TResult> task, Callable<TResult> callable) {
        this.task = task;
        this.callable = callable;
    }

    @Override
    public final void run() {
        // Any Exception, checked or runtime, completes the task as failed; an Error thrown by the
        // callable is not caught here.
        try {
            this.task.setResult(this.callable.call());
        } catch (Exception exception) {
            this.task.setException(exception);
        }
    }
}
