/*
 * Reads the application's display metrics: screen width in pixels, and dp rounded to the nearest
 * pixel, so 10 dp at density 1.5 gives 15.
 */
package com.melvenia.flytone.common.image2;

import com.melvenia.flytone.txx.MainApplication;

public class ScreenUtil {
    
    public static int getScreenWidth() {
        return MainApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
    
    public static int dpToPx(float dp) {
        return (int) (dp * MainApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
