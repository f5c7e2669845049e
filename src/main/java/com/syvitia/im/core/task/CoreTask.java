/*
 * Keeps one process-wide single-thread executor, created lazily and created again after shutdown.
 * It also offers a reflection helper that reads a generic type argument from an object's direct
 * superclass, which the listener wrappers in this package use to filter listeners by type.
 */
package com.syvitia.im.core.task;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoreTask {

    public static volatile ExecutorService executor;

    public static Executor getExecutor() {
        ExecutorService current = executor;
        // The volatile read avoids locking on the fast path, and the second check inside the lock
        // keeps two racing callers from each creating an executor.
        if (current == null || current.isShutdown()) {
            synchronized (CoreTask.class) {
                current = executor;
                if (current == null || current.isShutdown()) {
                    current = Executors.newSingleThreadExecutor();
                    executor = current;
                }
            }
        }
        return current;
    }

    public static void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            synchronized (CoreTask.class) {
                if (executor != null && !executor.isShutdown()) {
                    executor.shutdown();
                    executor = null;
                }
            }
        }
    }

    /**
     * Returns null when the direct superclass is not parameterized, when the argument at pos is
     * not a plain Class (for example a type variable or List<String>), or when pos is out of
     * range, because the exception is swallowed.
     */
    public static Class getSuperTypeArgument(Object object, int pos) {
        try {
            Type type = object.getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getActualTypeArguments()[pos];
                if (type instanceof Class<?>) {
                    return (Class) type;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
