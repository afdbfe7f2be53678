// Stand-in for the Baidu Mobile Statistics SDK (analytics service, not rebuilt): the two page
// calls MainActivity makes, recording nothing and sending nothing.
package com.baidu.mobstat;

import android.content.Context;

public class d {
    /** Page resumed. */
    public static void a(Context context) {
    }

    /** Page paused. */
    public static void b(Context context) {
    }
}
