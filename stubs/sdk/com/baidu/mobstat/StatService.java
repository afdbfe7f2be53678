// Stand-in for the Baidu Mobile Statistics SDK (analytics service, not rebuilt; its served jar is
// Android-only bytecode that the JVM refuses): the two page calls MainActivity makes, recording
// nothing and sending nothing.
package com.baidu.mobstat;

import android.app.Activity;

public class StatService {
    /** Page resumed. */
    public static void onResume(Activity activity) {
    }

    /** Page paused. */
    public static void onPause(Activity activity) {
    }
}
