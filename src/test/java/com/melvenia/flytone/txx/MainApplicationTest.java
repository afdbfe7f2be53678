/*
 * Checks that starting the Robolectric application makes it the MainApplication singleton and
 * initialises Universal Image Loader.
 */
package com.melvenia.flytone.txx;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void appStartSetsUpImageLoader() {
        // assertSame requires getInstance to return the very object Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
