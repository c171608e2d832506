package com.xt3011.h5gamedemo.util;

import android.content.res.Resources;

/**
 * Screen measures.
 */
public class DisplayHelper {

    /**
     * @return the screen's width in pixels
     */
    public static int getScreenWidth() {
        // Read from system resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
