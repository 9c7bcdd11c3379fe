/*
 * Holds a pixel width and height and can fill one from an activity's default display. getRealSize
 * builds the result. On API 17 (JELLY_BEAN_MR1) and later it reads getRealMetrics, which gives the
 * full display size. On older versions it falls back to the display's getWidth and getHeight.
 */
package com.dralanix.uniwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public class WindowSize {
    private int height = 0;
    private int width = 0;

    /**
     * The lint suppression covers getRealMetrics, which the version check below keeps from running
     * before API 17.
     */
    @SuppressLint("NewApi")
    public static WindowSize getRealSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        WindowSize window = new WindowSize();
        DisplayMetrics metrics = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
            window.setSize(metrics.widthPixels, metrics.heightPixels);
        } else {
            window.setSize(display.getWidth(), display.getHeight());
        }

        return window;
    }

    public WindowSize() {

    }

    public WindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
