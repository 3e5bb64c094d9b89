/*
 * Takes WBSchedulers' executor for level 2 and queues two tasks on it, the first sleeping 300 ms
 * before it records itself. The test then checks that both tasks end within 5 s and that the first
 * is recorded before the second. If the tasks ran in parallel, the short second task would be
 * recorded first.
 */
package com.dortefen.guchejia.carlist.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/** The car list's thread pools, as WBSchedulers hands them out by level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WBSchedulersTest {

    @Test
    public void theSingleLevelRunsItsTasksOneAfterAnotherInOrder() throws Exception {
        // 2 is the single-thread level (WBSchedulers.SINGLE, not public)
        Executor single = WBSchedulers.executor(2);
        // Synchronized because the tasks append from the executor's thread while the test thread
        // reads.
        final List<String> finished = Collections.synchronizedList(new ArrayList<String>());
        // Counts to 2, one count per task, so the await below waits for both tasks.
        final CountDownLatch done = new CountDownLatch(2);
        single.execute(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            finished.add("first");
            done.countDown();
        });
        single.execute(() -> {
            finished.add("second");
            done.countDown();
        });

        // If either task has not counted down within 5 s the test fails here, before the order is
        // checked.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("first", "second"), finished);
    }
}
