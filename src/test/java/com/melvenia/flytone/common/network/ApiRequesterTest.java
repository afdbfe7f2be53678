/*
 * Drives ApiRequester against the local TestServer and checks the parsed beans it hands back. Each
 * test fills a Bundle for one request id: 1 the paged pack list, 3 the image names of a pack, 2
 * the feedback post. It sends the Bundle, then polls until the ResultListener has stored a result
 * under that id. The feedback test also reads feedback.txt from the server's data folder to see
 * the JSON the request posted.
 */
package com.melvenia.flytone.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.common.net.api.ApiResponse;
import com.melvenia.flytone.txx.net.bean.ResourceListResponse;
import com.melvenia.flytone.txx.net.bean.StringListResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests the material library, pack details and feedback make, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {
    /**
     * Keyed by request id and filled by the listener; results posted to the main looper only
     * arrive while await idles it.
     */
    private final Map<Integer, Object> delivered = new HashMap<Integer, Object>();
    private final ApiRequester requester = new ApiRequester(new ResultListener() {
        @Override
        public <T> void deliver(int requestId, T data) {
            delivered.put(requestId, data);
        }
    });

    @BeforeClass
    public static void server() {
        // Runs before any test, since every request here goes to the local server.
        TestServer.ensureStarted();
    }

    private Object await(int requestId) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds; each round idles the main looper so
        // callbacks posted to it run on this thread.
        for (int i = 0; i < 200 && !delivered.containsKey(requestId); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the message "delivered" when nothing came in time, instead of handing null to
        // the caller's cast.
        assertTrue("delivered", delivered.containsKey(requestId));
        return delivered.get(requestId);
    }

    @Test
    public void packListComesBackAsItsBean() throws Exception {
        Bundle bundle = new Bundle();
        // Type 123 matches the packs/123 folder that the returned pathUrl points into.
        bundle.putInt("type", 123);
        bundle.putInt("curpage", 1);
        bundle.putInt("pagesize", 10);
        requester.sendRequest(1, bundle);

        ResourceListResponse list = (ResourceListResponse) await(1);
        assertTrue(list.isSuccess());
        assertEquals(2, list.resources.size());
        // The first resource must be pack 101, so the server's order is kept in the bean's list.
        assertEquals(101, list.resources.get(0).resourceId);
        assertEquals("素材包一", list.resources.get(0).resourceName);
        assertTrue(list.resources.get(0).pathUrl.endsWith("/packs/123/pack_101.zip"));
    }

    @Test
    public void packImagesComeBackAsTheirBean() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("id", 102);
        requester.sendRequest(3, bundle);

        StringListResponse images = (StringListResponse) await(3);
        assertEquals(2, images.names.size());
        // Each name is a URL under the pack zip's own path, ending with the image file name.
        assertTrue(images.names.get(0).endsWith("/pack_102.zip/boy_1.png"));
    }

    @Test
    public void feedbackIsPostedAndAnswered() throws Exception {
        Bundle bundle = new Bundle();
        // Values are strings here, unlike the int parameters of the list requests.
        bundle.putString("age", "2");
        bundle.putString("id", "3");
        bundle.putString("value", "很好用");
        requester.sendRequest(2, bundle);

        ApiResponse answer = (ApiResponse) await(2);
        assertNotNull(answer);
        assertTrue(answer.isSuccess());
        String stored = new String(Files.readAllBytes(new File(TestServer.data(), "feedback.txt").toPath()), "UTF-8");
        // The stored JSON shows the mapping: age stays age, id is sent as qtype and value as
        // content, in that order.
        assertTrue(stored.contains("{\"age\":\"2\",\"qtype\":\"3\",\"content\":\"很好用\"}"));
    }
}
