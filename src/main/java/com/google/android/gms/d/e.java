package com.google.android.gms.d;

import java.util.concurrent.Executor;

/**
 * A completion listener with the executor it is told on.
 */
final class e<TResult> {
    private final Executor a;
    private final a_2<TResult> b;

    e(Executor executor, a_2<TResult> listener) {
        this.a = executor;
        this.b = listener;
    }

    final void a(final b<TResult> task) {
        this.a.execute(new Runnable() {
            @Override
            public void run() {
                e.this.b.a(task);
            }
        });
    }
}
