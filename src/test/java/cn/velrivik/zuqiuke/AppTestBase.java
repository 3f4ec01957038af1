package cn.velrivik.zuqiuke;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.velrivik.zuqiuke.stubs.server.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in runs on loopback with its seed data, and the main looper is run on demand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        BackendServer.ensureStarted();
    }

    @Before
    public void resetBackend() throws Exception {
        BackendServer.reset();
        // each test is a fresh process: drop the app's singletons that an earlier test's Application left behind
        String[][] singletons = {{"utils.SharedPreUtil", "mSingleton", "mSharedPreferences"}, {"module.entities.ZQKDBOpenHelper", "instance"},
                {"module.entities.HomepageModel", "instance"}, {"module.manager.UpLoaderMananger", "instance"},
                {"module.manager.PhotoViewManager", "instance"}, {"module.me.http.CommonManager", "instance"},
                {"base.HttpManager", "instance"}, {"utils.FileUtils", "instance"}, {"utils.ShareUtil", "instance"}};
        for (String[] s : singletons) {
            Class<?> c = Class.forName("cn.velrivik.zuqiuke." + s[0]);
            for (int i = 1; i < s.length; i++) {
                Field f = c.getDeclaredField(s[i]);
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** Runs the main looper (and real time, for the network and timers) until the condition holds; fails after 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(50);
        }
    }

    /** Runs the main looper for the given (looper) time, letting background threads run meanwhile. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(Math.min(ms, 20));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next activity the app asked for, checked against the expected class, and started as Android would. */
    protected static <T extends Activity> T startNext(Class<T> expected) {
        Intent next = nextIntent();
        assertNotNull("no activity was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The next intent the app started (activity), or null. */
    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
