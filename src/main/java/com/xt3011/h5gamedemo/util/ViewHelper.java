package com.xt3011.h5gamedemo.util;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 显示控件增强
 */
public class ViewHelper {

    /**
     * 根据所有子项计算并设置 ListView 高度
     *
     * @param listView 列表组件
     */
    public static void autoCalculateListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        // Items are measured at the list's inner width, so wrapping text gets its full height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.EXACTLY);
        for (int index = 0; index < adapter.getCount(); index++) {
            // Each item view is built fresh without recycling, so the cost grows with the adapter
            // count.
            View listItem = adapter.getView(index, null, listView);
            listItem.measure(widthSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Dividers sit only between items: 3 items of 40px with a 1px divider give 122px.
        layoutParams.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

    /**
     * 防止重复点击
     *
     * @param view         view
     * @param onClickListener 点击事件
     */
    public static void setSingleClick(View view, View.OnClickListener onClickListener) {
        setSingleClick(view, onClickListener, 0L);
    }

    /**
     * 防止重复点击
     *
     * @param view           view
     * @param listener       点击事件
     * @param debounceMillis 间隔时长 ms，为 0 时使用 500
     */
    public static void setSingleClick(View view, View.OnClickListener listener, long debounceMillis) {
        long[] debounceInterval = new long[2];
        view.setOnClickListener((View clicked) -> {
            // 记录连续两次点击时间间隔
            System.arraycopy(debounceInterval, 1, debounceInterval, 0, debounceInterval.length - 1);
            debounceInterval[debounceInterval.length - 1] = SystemClock.uptimeMillis();
            long interval = debounceMillis == 0 ? 500 : debounceMillis;
            // Fires only when the previous click is older than the interval; the first click
            // always fires since slot 0 starts at 0. Blocked clicks still update the history.
            if (debounceInterval[0] < SystemClock.uptimeMillis() - interval)
                listener.onClick(view);
        });
    }
}
