package app.util2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    public static final ThreadFactory taskThreadFactory = new ThreadFactory() {

        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + counter.getAndIncrement());
        }
    };

    public static final ThreadFactory dbThreadFactory = new ThreadFactory() {

        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "DataBase Operate#" + counter.getAndIncrement());
        }
    };

    /**
     * The task queue holds at most 30 tasks; the database queue has no limit. With 3 core and 5
     * maximum threads, a 4th and 5th task thread start only once 30 tasks are waiting.
     */
    public static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(30);

    public static final BlockingQueue<Runnable> dbQueue = new LinkedBlockingQueue<>();

    /**
     * When 5 threads are busy and 30 tasks wait, DiscardOldestPolicy silently drops the
     * longest-waiting task to admit the new one.
     */
    public static final Executor taskExecutor = new ThreadPoolExecutor(3, 5, 1,
            TimeUnit.SECONDS, taskQueue, taskThreadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * One thread, so database tasks run one at a time in submission order.
     */
    public static final Executor dbExecutor = new ThreadPoolExecutor(1, 1, 1,
            TimeUnit.SECONDS, dbQueue, dbThreadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());


    public static void clearTaskQueue() {
        if (taskQueue.size() >= 30) {
            taskQueue.clear();
        }
    }
}
