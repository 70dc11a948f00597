/*
 * One process-wide cached thread pool: threads are created on demand and reused while idle.
 */
package app.melmetor.util.thread.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor, e.g. for reading and storing a picked image.
 */
public class ExecutorHolder {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
