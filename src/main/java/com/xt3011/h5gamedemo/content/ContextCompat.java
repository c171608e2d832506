package com.xt3011.h5gamedemo.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Resource look-ups that pick the platform call available on the running version.
 */
public class ContextCompat {

    /**
     * Below API 21 this falls back to the deprecated Resources call, which applies no theme; hence
     * the suppressed warning.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, int id) {
        // Context.getDrawable exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * Same split for colours. Before API 23 the Resources call is used and the context's theme is
     * ignored.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        // Context.getColor exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }
}
