/*
 * Static holder for one cached thread pool. createInstance must run first; until then getInstance
 * returns null and no pool exists. closeAllThread shuts the pool down, so later execute calls are
 * rejected.
 */
package cn.velrivik.zuqiuke.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static ExecutorService allTaskExecutor;
    private static ThreadUtils instance;

    private ThreadUtils() {

    }

    public static void createInstance() {
        if (instance == null) {
            instance = new ThreadUtils();
            allTaskExecutor = Executors.newCachedThreadPool();
        }
    }

    public static ThreadUtils getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        allTaskExecutor.execute(runnable);
    }

    public void closeAllThread() {
        allTaskExecutor.shutdown();
    }

}
