package app.bridge;

import java.util.concurrent.CountDownLatch;

/** Runs a call on the thread it is posted to and lets another thread wait until it has run. */
public class BlockingTask implements Runnable {
    private final Runnable call;
    private final CountDownLatch done = new CountDownLatch(1);

    public BlockingTask(Runnable call) {
        this.call = call;
    }

    public void run() {
        try {
            call.run();
        } finally {
            done.countDown();
        }
    }

    public void awaitCompletion() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
