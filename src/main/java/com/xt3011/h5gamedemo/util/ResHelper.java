package com.xt3011.h5gamedemo.util;

import android.content.Context;
import android.view.View;

/**
 * Resource look-ups by name in the calling context's package, in place of generated R constants.
 */
public class ResHelper {

    /**
     * Each lookup gives 0 when nothing of that type has the name; only getStringArray checks for
     * it.
     */
    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimen(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    /**
     * A missing name gives id 0, for which Context.getString throws Resources.NotFoundException.
     */
    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    /**
     * @return the array, or null when the package has none under that name
     */
    public static String[] getStringArray(Context context, String name) {
        int id = getIdentifier(context, name, "array");
        return id == 0 ? null : context.getResources().getStringArray(id);
    }

    /**
     * The id resolves against the package of the view's own context.
     */
    public static View findViewById(View view, String idName) {
        return view.findViewById(getId(view.getContext(), idName));
    }

    /**
     * Lookup by name is slower than an R constant, so ids used repeatedly are worth keeping.
     */
    private static int getIdentifier(Context context, String name, String type) {
        // 0 when nothing of that type is named so.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
