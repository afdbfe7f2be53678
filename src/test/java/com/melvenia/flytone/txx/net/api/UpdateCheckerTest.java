/*
 * Checks that UpdateChecker's version request reaches the local TestServer. The answer must come
 * back to a main-looper Handler as one message with what 1 and a VersionInfo.
 */
package com.melvenia.flytone.txx.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.txx.net.bean.VersionInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @BeforeClass
    public static void server() {
        // Started once for the class, before any request is made.
        TestServer.ensureStarted();
    }

    @Test
    public void versionRecordComesBackToTheHandler() throws Exception {
        final List<Message> messages = new ArrayList<Message>();
        new UpdateChecker().checkUpdate(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original after
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        });
        // Polls up to 200 times at 50 ms, about 10 s in all. Each pass idles the main looper so
        // the posted reply is handled on this thread.
        for (int i = 0; i < 200 && messages.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If no reply came in time the list is empty and get(0) throws.
        assertEquals(1, messages.get(0).what);
        VersionInfo info = (VersionInfo) messages.get(0).obj;
        assertEquals("1.0.3", info.version);
        assertEquals(1, info.updateType);
        assertTrue(info.dowmloadUrl.endsWith("/ClientAvatar/apk/dragoncamera.apk"));
    }
}
