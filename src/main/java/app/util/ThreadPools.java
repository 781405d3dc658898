/*
 * Holds two process-wide executors: a general task pool and a single-threaded pool for database
 * work, each naming its threads with its own counter. The task pool runs 3 core threads and queues
 * up to 30 tasks. It grows to 5 threads only when that queue is full, and then discards the oldest
 * queued task to admit a new one. The database pool's queue has no bound, so its tasks wait
 * instead of being dropped and run one at a time in submission order.
 */
package app.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread Pools<br/>
 * 线程池创建，不使用AsyncTask
 */
public class ThreadPools {

    /**
     * 任务线程工厂，由ThreadPoolExecutor通过它产生线程
     */
    public static final ThreadFactory taskThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Names run "AsyncTask #1", "AsyncTask #2" and so on. The counter is atomic because
            // the pool can create threads from several submitting threads at once.
            return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };


    /**
     * 数据库操作 线程工厂</br> 其中将线程名称修改以区分开来
     */
    public static final ThreadFactory dbThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(
                1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "DataBase Operate#"
                    + threadNumber.getAndIncrement());
        }
    };

    /**
     * 队列容量
     */
    private static final int CAPACITY = 30;

    /**
     * Public, so callers can inspect or clear pending tasks. Clearing drops queued work without
     * running it and leaves running tasks alone.
     */
    public static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(
            CAPACITY);

    public static final BlockingQueue<Runnable> dbQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * 线程池-参数说明建下<br/>
     * 核心： 最大 时间值 时间单位 队列 线程工厂
     */
    public static final Executor taskExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
            taskQueue, taskThreadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * 数据库操作线程池
     */
    public static final Executor dbExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
            dbQueue, dbThreadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * 清理 Task队列
     */
    public static void trimTaskQueue() {
        // Clears only when the queue is at its 30-task capacity; 29 waiting tasks, for example,
        // are kept.
        if (taskQueue.size() >= CAPACITY) {
            taskQueue.clear();
        }
    }

    /**
     * 强制清除 Task队列
     */
    public static void clearTaskQueue() {
        taskQueue.clear();
    }

}
