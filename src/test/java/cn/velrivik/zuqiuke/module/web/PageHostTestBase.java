/*
 * Base class for the web-container tests that gives them the page's side of the JS bridge. The
 * PageWebView shadow, installed through @Config, records every loadUrl, throws when called off the
 * main looper, reports a content height the test sets, and measures and lays out to the box its
 * parent offers. fromPage starts a JavaBridge HandlerThread on first use, posts an
 * eventListener.onEvent call onto it, waits for the call, rethrows whatever it threw on the test
 * thread, then idles the UI. The @After method quits that thread. tap and consoleError likewise
 * deliver clicks and console errors the way the platform does, then idle.
 */
package cn.velrivik.zuqiuke.module.web;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.junit.After;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Helpers of the web-container tests: the page's side of the JS bridge and a WebView that keeps every URL and
 * script it was given.
 */
@Config(shadows = PageHostTestBase.PageWebView.class)
public abstract class PageHostTestBase extends AppTestBase {

    /**
     * A WebView that logs every load and, like Android's, refuses calls off the UI thread. No page renders here: the
     * WebView fills the box its parent gives it and the test sets the page's height.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Each loaded URL and javascript: call, oldest first; tests read it through loads().
         */
        final List<String> loads = new ArrayList<>();
        /**
         * Returned by getContentHeight; it stays 0 until setContentHeight changes it.
         */
        int contentHeight;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // Only the main looper may load. A load started on the JavaBridge thread throws here
            // before anything is recorded, so a handler that skips posting to the UI thread fails
            // its test.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName()
                        + "'. All WebView methods must be called on the same thread.");
            }
            loads.add(url);
            // The super call keeps ShadowWebView's own last-URL and header tracking in step with
            // the list.
            super.loadUrl(url, headers);
        }

        @Implementation
        protected int getContentHeight() {
            return contentHeight;
        }

        @Implementation
        protected float getScale() {
            // A fixed scale of 1 means content height times scale is exactly the height the test
            // set.
            return 1f;
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // The reflector calls View's own setFrame directly, past any shadow, so layout gives
            // the WebView real bounds.
            return reflector(ViewFrame.class, realView).setFrame(left, top, right, bottom);
        }

        @Implementation
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures to the spec sizes whatever their mode, so the WebView takes the whole box
            // its parent offers; for example, an AT_MOST 1080 by 1920 spec measures 1080 by 1920.
            ReflectionHelpers.callInstanceMethod(View.class, realView, "setMeasuredDimension",
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(widthMeasureSpec)),
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(heightMeasureSpec)));
        }
    }

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    /**
     * Created by the first bridge call of a test and reused by later ones; it stays null when a
     * test never calls from the page.
     */
    private HandlerThread javaBridge;

    @After
    public void stopJavaBridge() {
        // Only a test that made a bridge call has a thread to quit.
        if (javaBridge != null) {
            javaBridge.quit();
        }
    }

    /**
     * Stores the uid and token that the hosts append to page URLs.
     */
    protected static void login() {
        PreferenceUtils.setUid("10001");
        PreferenceUtils.putString("token", "seedtoken10001");
    }

    protected static WebView webViewOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.container_webview)).getChildAt(0);
    }

    /** Every URL and javascript: call the WebView was given, oldest first. */
    protected static List<String> loads(WebView webView) {
        // The cast works because PageWebView is the shadow that @Config installs for WebView.
        return ((PageWebView) Shadow.extract(webView)).loads;
    }

    protected static void setContentHeight(WebView webView, int height) {
        ((PageWebView) Shadow.extract(webView)).contentHeight = height;
    }

    /**
     * An exact match against the recorded list, so a script must be written with the same quoting
     * and spacing the host uses.
     */
    protected static boolean loaded(WebView webView, String urlOrScript) {
        return loads(webView).contains(urlOrScript);
    }

    /** Calls eventListener.onEvent(json) as the page does: on the WebView's JavaBridge thread; then runs the UI. */
    protected void fromPage(WebView webView, String json) {
        call(webView, new Class<?>[]{String.class}, json);
    }

    /** eventListener.onEvent(code, s) from the page. */
    protected void fromPage(WebView webView, int code, String s) {
        call(webView, new Class<?>[]{int.class, String.class}, code, s);
    }

    /** The page's console reports a call of a function the page does not define. */
    protected static void consoleError(WebView webView, String function) {
        ((ShadowWebView) Shadow.extract(webView)).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "Uncaught ReferenceError: " + function + " is not defined", webView.getUrl(), 1, ConsoleMessage.MessageLevel.ERROR));
        // Idling lets the host handle the console message before the test checks its effect.
        idle(100);
    }

    /** A tap as Android delivers it: on the thread of the window the view is in. */
    protected static void tap(View view) {
        // The handler belongs to the window the view is attached to, so the view must be attached;
        // a dialog's button can belong to a window on another thread.
        Handler owner = view.getHandler();
        if (owner.getLooper() == Looper.getMainLooper()) {
            view.performClick();
        } else {
            // Off the main looper, the click is posted to the owning thread, and the test waits up
            // to 10 s for it to finish.
            CountDownLatch done = new CountDownLatch(1);
            owner.post(() -> {
                try {
                    view.performClick();
                } finally {
                    done.countDown();
                }
            });
            try {
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(100);
    }

    private void call(WebView webView, Class<?>[] types, Object... args) {
        // The bridge object is whatever the host registered under eventListener. onEvent is looked
        // up reflectively by parameter types, for example {int.class, String.class} for
        // fromPage(web, 3, "1").
        Object bridge = ((ShadowWebView) Shadow.extract(webView)).getJavascriptInterface("eventListener");
        if (javaBridge == null) {
            // The thread carries the name JavaBridge, so thread names seen by the code under test
            // match the platform's.
            javaBridge = new HandlerThread("JavaBridge");
            javaBridge.start();
        }
        Throwable[] failure = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        // Running onEvent on the JavaBridge looper means any WebView call the handler makes
        // without posting to the UI thread trips PageWebView's thread check.
        new Handler(javaBridge.getLooper()).post(() -> {
            try {
                bridge.getClass().getMethod("onEvent", types).invoke(bridge, args);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException makes the handler's own exception the
                // reported cause.
                failure[0] = e.getCause();
            } catch (ReflectiveOperationException e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        try {
            // The 10 s bound turns a handler that never returns into a failure instead of a hung
            // test.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the bridge call did not return");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Failures were stored rather than left to end the HandlerThread; they are raised here on
        // the test thread, where they fail the test.
        if (failure[0] != null) {
            throw new AssertionError("onEvent threw", failure[0]);
        }
        // Idling afterwards runs whatever the handler posted to the main thread, so assertions see
        // the resulting UI changes.
        idle(100);
    }
}
