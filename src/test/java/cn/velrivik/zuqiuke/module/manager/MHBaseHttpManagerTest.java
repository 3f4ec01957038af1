/*
 * Posts a JSON request to a path the stub backend does not serve and waits for the callback's
 * error text, checking that the caller gets the app's fixed network error message rather than
 * anything taken from the server's reply.
 */
package cn.velrivik.zuqiuke.module.manager;

import android.content.Context;

import cn.velrivik.zuqiuke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** A request that gets no 2xx reply reaches the caller as the app's own message. */
public class MHBaseHttpManagerTest extends AppTestBase {

    @Test
    public void aReplyThatIsNotAnEnvelopeGivesTheAppsMessage() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<String> err = new AtomicReference<>();
        MHBaseHttpManager.doHttpPostRequestJson(context, "common/noSuchEntry.php", new HashMap<>(), (errMsg, json) -> err.set(errMsg));
        // The callback arrives asynchronously, so the test polls until an error message has been
        // set instead of reading it at once.
        waitUntil("reply", () -> err.get() != null);
        assertEquals("网络未知错误，请稍后再试", err.get());
    }
}
