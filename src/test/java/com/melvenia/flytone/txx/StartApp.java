/*
 * Launches the app the way a device launcher would and records what appears. start finds the
 * launcher activity in the manifest through an ACTION_MAIN, CATEGORY_LAUNCHER query limited to
 * this package, and runs it. It then advances the main looper by two seconds and starts whatever
 * activity the splash asked for, waiting for its top_layout view. show prints each visible view
 * that has an app id or text, with position and size, and writes a PNG of the window to
 * target/screens.
 */
package com.melvenia.flytone.txx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenia.flytone.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the host does, for a person to watch (README: the start): the local
 * server stand-in runs, the launcher activity of the manifest starts, its splash shows for 2 s,
 * then MainActivity shows the main menu. Each screen is printed and drawn to target/screens/.
 * Not part of the test run; started by its own command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.ensureStarted();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is used; get(0) throws if the manifest declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        show("1-splash", splash);

        // Runs any main looper work due within two seconds, so the splash can start its successor;
        // without it no next intent is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The shadow only records the started intent; the next activity is built by hand from its
        // component class name, with that same intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The await result is not checked, so the screen is captured even if top_layout never
        // appears.
        TestServer.await(() -> main.findViewById(R.id.top_layout) != null);
        show("2-main-menu", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        print(root, "  ");
        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }

    private static void print(View view, String indent) {
        // An invisible or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resources, are named; other ids print
        // without a name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        // TextViews report their text, other views their content description.
        CharSequence words = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // Views with neither an app id nor words print no line, but their children are still
        // visited one indent deeper.
        if (id != null || (words != null && words.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (words != null && words.length() > 0 ? " \"" + words + "\"" : "") + " at " + view.getLeft() + "," + view.getTop()
                    + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
