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

    private <T> List<b<T>> listen(b<T> task, Executor executor) {
        List<b<T>> told = new ArrayList<>();
        task.a(executor, told::add);
        return told;
    }

    @Test
    public void eachFactoryReachesItsListenerWithTheOutcome() {
        b<String> done = d.a("result");
        assertEquals(1, listen(done, direct).size());
        assertTrue(done.a());
        assertNull(done.b());

        IllegalArgumentException failure = new IllegalArgumentException("boom");
        b<String> failed = d.a((Exception) failure);
        assertEquals(1, listen(failed, direct).size());
        assertFalse(failed.a());
        assertSame(failure, failed.b());

        b<Integer> ran = d.a(queue, () -> 42);
        List<b<Integer>> told = listen(ran, direct);
        assertTrue("not done before the executor runs it", told.isEmpty());
        queued.remove(0).run();
        assertEquals(1, told.size());
        assertTrue(ran.a());

        b<Integer> threw = d.a(direct, () -> {
            throw new IllegalStateException("callable failed");
        });
        assertEquals("callable failed", threw.b().getMessage());
    }

    @Test
    public void aListenerAddedAfterCompletionIsToldOnItsExecutor() {
        b<String> done = d.a("result");
        List<b<String>> told = listen(done, queue);
        assertTrue(told.isEmpty());
        queued.remove(0).run();
        assertEquals(1, told.size());
        assertTrue(queued.isEmpty());
    }

    @Test
    public void completingTwiceFails() {
        i<String> task = new i<>();
        task.a("first");
        try {
            task.a("second");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Task is already complete", expected.getMessage());
        }
        assertFalse(task.b(new Exception("late")));
        assertTrue(task.a());
        try {
            d.a((java.util.concurrent.Executor) null, () -> "x");
            fail();
        } catch (NullPointerException expected) {
            assertEquals("Executor must not be null", expected.getMessage());
        }
    }
}
