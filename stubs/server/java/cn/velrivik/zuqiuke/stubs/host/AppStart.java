/*
 * Stand-in for the Android device that hosts the app (README: "start the app").
 * It starts the backend stand-in server, launches the manifest's launcher activity under Robolectric,
 * runs the main looper as Android would, starts each activity the app asks for, and prints each screen
 * the app shows (activity or dialog, with its visible texts). It creates no app class itself and clicks nothing.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.seconds=20]
 */
package cn.velrivik.zuqiuke.stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import cn.velrivik.zuqiuke.stubs.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void startBackend() {
        BackendServer.ensureStarted();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        String launcherClass = found.isEmpty() ? null : found.get(0).activityInfo.name;
        if (launcherClass == null) throw new IllegalStateException("no launcher activity in the manifest");
        launcher.setClassName(app, launcherClass);

        long seconds = Long.getLong("app.seconds", 20);
        List<ActivityController<? extends Activity>> running = new ArrayList<>();
        running.add(start(launcher));
        String lastScreen = "";
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // An implicit intent, or one naming another app's package, is only printed and
                // dropped here; Android would resolve it and start the matching activity, even one
                // of another app.
                if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                    System.out.println("[host] intent outside the app: " + next);
                    continue;
                }
                // The new activity is created, started and resumed while the activities under it
                // stay resumed; Android would pause and stop the activity it covers.
                running.add(start(next));
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (c.get().isFinishing()) {
                    c.pause().stop().destroy();
                    running.remove(c);
                }
            }
            String screen = describe(running);
            if (!screen.equals(lastScreen)) {
                System.out.println(screen);
                lastScreen = screen;
            }
            if (running.isEmpty()) break;
        }
        System.out.println("[host] stopped after " + seconds + " s");
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("[host] start " + cls.getSimpleName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static String describe(List<ActivityController<? extends Activity>> running) {
        StringBuilder sb = new StringBuilder();
        if (!running.isEmpty()) {
            Activity top = running.get(running.size() - 1).get();
            sb.append("== screen: ").append(top.getClass().getSimpleName()).append('\n');
            texts(top.getWindow().getDecorView(), sb);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                sb.append("== dialog: ").append(d.getClass().getSimpleName()).append('\n');
                texts(d.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) sb.append("   ").append(t.toString().trim().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
