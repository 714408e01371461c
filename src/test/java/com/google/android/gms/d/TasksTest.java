/*
 * Checks the factories and completion rules of Tasks and TaskImpl in this package. Each factory's
 * task reaches its completion listener with the right outcome. A listener added after completion
 * is still told, but through its own executor. A task completes only once. Two executors control
 * the timing: queue only stores runnables in queued, so a test runs them by hand, while direct
 * runs them at once.
 */
package com.google.android.gms.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TasksTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final Executor queue = queued::add;
    private final Executor direct = Runnable::run;

    /**
     * Registers told::add as the listener, so the returned list grows by one each time the
     * executor runs the callback with the task.
     */
    private <T> List<Task<T>> listen(Task<T> task, Executor executor) {
        List<Task<T>> told = new ArrayList<>();
        task.addOnCompleteListener(executor, told::add);
        return told;
    }

    @Test
    public void eachFactoryReachesItsListenerWithTheOutcome() {
        Task<String> done = Tasks.forResult("result");
        assertEquals(1, listen(done, direct).size());
        assertTrue(done.isSuccessful());
        assertNull(done.getException());

        IllegalArgumentException failure = new IllegalArgumentException("boom");
        Task<String> failed = Tasks.forException(failure);
        assertEquals(1, listen(failed, direct).size());
        assertFalse(failed.isSuccessful());
        assertSame(failure, failed.getException());

        // Under queue the callable has not run yet, so the listener has nothing to report. Running
        // the first queued runnable completes the task successfully and fires the direct listener
        // once.
        Task<Integer> ran = Tasks.call(queue, () -> 42);
        List<Task<Integer>> told = listen(ran, direct);
        assertTrue("not done before the executor runs it", told.isEmpty());
        queued.remove(0).run();
        assertEquals(1, told.size());
        assertTrue(ran.isSuccessful());

        // Under direct the callable runs inside call, so its exception is already the task's
        // failure when call returns.
        Task<Integer> threw = Tasks.call(direct, () -> {
            throw new IllegalStateException("callable failed");
        });
        assertEquals("callable failed", threw.getException().getMessage());
    }

    @Test
    public void aListenerAddedAfterCompletionIsToldOnItsExecutor() {
        Task<String> done = Tasks.forResult("result");
        // The task is already complete, yet the callback still waits in queue until it is run. The
        // final isEmpty check shows that exactly one runnable was queued.
        List<Task<String>> told = listen(done, queue);
        assertTrue(told.isEmpty());
        queued.remove(0).run();
        assertEquals(1, told.size());
        assertTrue(queued.isEmpty());
    }

    @Test
    public void completingTwiceFails() {
        TaskImpl<String> task = new TaskImpl<>();
        // A second setResult throws IllegalStateException. trySetException instead returns false,
        // and the first result stays in place.
        task.setResult("first");
        try {
            task.setResult("second");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Task is already complete", expected.getMessage());
        }
        assertFalse(task.trySetException(new Exception("late")));
        assertTrue(task.isSuccessful());
        try {
            // A null executor is rejected at once with a NullPointerException carrying this
            // message, before any callable runs.
            Tasks.call(null, () -> "x");
            fail();
        } catch (NullPointerException expected) {
            assertEquals("Executor must not be null", expected.getMessage());
        }
    }
}
