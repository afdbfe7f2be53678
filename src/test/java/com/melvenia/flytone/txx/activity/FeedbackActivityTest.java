/*
 * Drives FeedbackActivity against the local server's feedback.txt. The first test picks a question
 * type and an age group from popups and submits. It expects the button to disable, the activity to
 * finish and the server to store the JSON. The second checks the empty-text toast, the
 * remaining-count hint and the cut at 500 characters. The third makes feedback.txt a directory so
 * the server cannot store the text, and expects the screen to stay with its text and a failure
 * toast.
 */
package com.melvenia.flytone.txx.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvenia.flytone.TestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.ensureStarted();
    }

    private static void pick(int index) {
        // Taken from the application shadow's latest popup, so it must be the one the preceding
        // click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choices are picked by child position in the content view, and picking one must close the
        // popup.
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupsSetTheirChoiceAndSubmitPostsAndCloses() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.questionView.performClick();
        // Index 2 is sent as qtype "2"; the age pick at index 3 is sent as "3", with its label
        // kept beside it in the tag.
        pick(2);
        activity.ageView.performClick();
        pick(3);
        assertEquals("机型不适配", activity.questionView.getText().toString());
        // The age tag is a pair of the code that is sent and the label that is shown.
        assertArrayEquals(new String[] {"3", "26-35岁"}, (String[]) activity.ageView.getTag());

        activity.contentEdit.setText("拍照很好玩");
        activity.submitButton.performClick();
        // The button is disabled right after the click, before any answer arrives.
        assertFalse(activity.submitButton.isEnabled());

        // Finishing is the sign that the server accepted the post.
        assertTrue(TestServer.await(activity::isFinishing));
        String stored = new String(Files.readAllBytes(new File(TestServer.data(), "feedback.txt").toPath()), "UTF-8");
        assertTrue(stored.contains("{\"age\":\"3\",\"qtype\":\"2\",\"content\":\"拍照很好玩\"}"));
    }

    @Test
    public void emptyTextIsRefusedAndLongTextIsCut() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.submitButton.performClick();
        // An empty field is refused on the spot, and the button stays enabled.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.submitButton.isEnabled());

        StringBuilder text = new StringBuilder();
        // 501 characters, one over the limit; the first 480 are used for the hint check.
        for (int i = 0; i < 501; i++) {
            text.append('字');
        }
        activity.contentEdit.setText(text.substring(0, 480));
        // 500 minus 480 leaves 20, the count shown in the hint.
        assertEquals("可输入20个字", activity.descView.getText().toString());
        activity.contentEdit.setText(text);
        // Setting all 501 characters leaves 500 in the field and raises the limit toast.
        assertEquals(500, activity.contentEdit.getText().length());
        assertEquals("最多只能输入500个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSubmitKeepsTheScreen() throws Exception {
        // the server can't store the feedback and says so
        File store = new File(TestServer.data(), "feedback.txt");
        File kept = new File(TestServer.data(), "feedback.kept");
        // The stored file is moved aside and a directory takes its name, so writing it fails;
        // finally removes the empty directory and moves the file back.
        store.renameTo(kept);
        store.mkdir();
        try {
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            activity.contentEdit.setText("再试一次");
            activity.submitButton.performClick();

            // The button being enabled again marks the failed answer as handled.
            assertTrue(TestServer.await(() -> activity.submitButton.isEnabled()));
            assertFalse(activity.isFinishing());
            assertEquals("反馈保存失败", ShadowToast.getTextOfLatestToast());
            assertEquals("再试一次", activity.contentEdit.getText().toString());
        } finally {
            store.delete();
            kept.renameTo(store);
        }
    }
}
