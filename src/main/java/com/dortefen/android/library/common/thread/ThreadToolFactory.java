/*
 * Lazily creates one shared CustomExecutor, using double-checked locking on the class and a
 * volatile static field. All three factory methods share that field, so whichever runs first
 * decides the configuration. Later calls to any of them return that same instance and ignore their
 * arguments.
 */
package com.dortefen.android.library.common.thread;

public class ThreadToolFactory {
    private static final String TAG = "ThreadToolFactory";
    /**
     * The field is public and writable, so setting it to null lets the next factory call build a
     * new executor.
     */
    public static volatile CustomExecutor customExecutor;

    public static CustomExecutor createDefaultExecutor() {
        if (customExecutor == null) {
            synchronized (ThreadToolFactory.class) {
                if (customExecutor == null) {
                    customExecutor = new CustomExecutor();

                }
            }
        }
        return customExecutor;
    }

    public static CustomExecutor createPriorityExecutor(int priority) {
        if (customExecutor == null) {
            synchronized (ThreadToolFactory.class) {
                if (customExecutor == null) {
                    customExecutor = new CustomExecutor(priority);

                }
            }
        }
        return customExecutor;
    }

    public static CustomExecutor createCustomExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, int threadPriority) {
        if (customExecutor == null) {
            synchronized (ThreadToolFactory.class) {
                if (customExecutor == null) {
                    customExecutor = new CustomExecutor(corePoolSize, maximumPoolSize, keepAliveTime, threadPriority);
                }
            }
        }
        return customExecutor;
    }
}
