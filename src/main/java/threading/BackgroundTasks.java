package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread, one task at a time in order. */
public class BackgroundTasks {
    private static BackgroundTasks instance;
    /**
     * One thread, so tasks never overlap and run in submission order; a long task delays every
     * later one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so two first callers cannot create two executors.
     */
    public static synchronized BackgroundTasks getInstance() {
        if (instance == null) instance = new BackgroundTasks();
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
