package com.xt3011.h5gamedemo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures tall enough to show all its rows, for nesting inside another list.
 */
public class AutoMeasureListView extends ListView {

    public AutoMeasureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shifted right by 2 because a measure spec keeps its mode in the top two bits. The width spec
     * passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size that a measure spec can carry, so every row is laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
