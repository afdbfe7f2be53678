/*
 * Checks that SettingActivity's rows start FeedbackActivity and AboutActivity, that its upgrade
 * row leads to an update dialog, and that its back control finishes it. It also checks that
 * AboutActivity shows the version and title. The TestServer is started once for the class because
 * the update check is answered by it.
 */
package com.melvenia.flytone.txx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.txx.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.ensureStarted();
    }

    @Test
    public void rowsOpenUpdateCheckFeedbackAndAboutAndBackCloses() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        activity.findViewById(R.id.feedback).performClick();
        // getNextStartedActivity takes intents off Robolectric's queue, so each assert sees only
        // the intent started by the click just before it.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.upgrade).performClick();
        // The update check finishes asynchronously. TestServer.await waits for the latest dialog
        // to be showing with the new-version title, and a false result fails the test.
        assertTrue(TestServer.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && "发现新版本".equals(shadowOf(d).getTitle().toString());
        }));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // This is the same version text the in-activity about screen shows in ScreensTest.
        assertEquals("Android版 V1.0.2", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
        assertEquals("关于", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
