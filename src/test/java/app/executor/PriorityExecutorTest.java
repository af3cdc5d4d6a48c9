package app.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriorityExecutorTest {

    @Test
    public void workRunsOnThePoolAndWaitsWhilePaused() throws Exception {
        CountDownLatch first = new CountDownLatch(1);
        PriorityExecutor.INSTANCE.execute(5, first::countDown);
        assertTrue(first.await(5, TimeUnit.SECONDS));

        PriorityExecutor.INSTANCE.pause();
        CountDownLatch held = new CountDownLatch(1);
        try {
            PriorityExecutor.INSTANCE.execute(5, held::countDown);
            assertFalse(held.await(300, TimeUnit.MILLISECONDS));
        } finally {
            PriorityExecutor.INSTANCE.resume();
        }
        assertTrue(held.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void queuedWorkIsTakenHighestPriorityFirst() {
        List<Integer> order = new ArrayList<>();
        PriorityBlockingQueue<PriorityExecutor.PriorityRunnable> queue = new PriorityBlockingQueue<>();
        for (int p : new int[]{0, 10, 5}) {
            queue.add(new PriorityExecutor.PriorityRunnable(p, () -> order.add(p)));
        }
        while (!queue.isEmpty()) {
            queue.poll().run();
        }
        assertEquals(List.of(10, 5, 0), order);
    }
}
