/*
 * Robolectric tests for two ViewHelper utilities: one sets a ListView's layout height from the
 * rows its adapter produces, the other wraps a click listener so a repeated click too soon after
 * the last is dropped. The list test reuses one ListView through three adapter states, so later
 * checks inherit the earlier divider and layout params. The click test moves the main looper's
 * clock to control when clicks happen.
 */
package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

/**
 * Native graphics measures text with real font metrics, which the wrapped-row check relies on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listHeightIsItsRowsPlusTheDividersBetweenThem() {
        ListView listView = new ListView(context);
        // The height 7 is a marker value that must survive the call when there is no adapter.
        listView.setLayoutParams(new ViewGroup.LayoutParams(100, 7));
        // No adapter: the height stays.
        ViewHelper.autoCalculateListViewHeight(listView);
        assertEquals(7, listView.getLayoutParams().height);

        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(1);
        listView.setAdapter(new ArrayAdapter<String>(context, 0, Arrays.asList("a", "b", "c")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(getContext());
                row.setMinimumHeight(40);
                return row;
            }
        });
        ViewHelper.autoCalculateListViewHeight(listView);
        // Three rows of 40 plus a 1-pixel divider between each pair: 3 * 40 + 2 * 1 = 122, with no
        // divider after the last row.
        assertEquals(122, listView.getLayoutParams().height);

        // A row whose text wraps at the list's width is measured at that width.
        String text = "Reads and writes storage to cache the game's resources";
        // Reference row with the same text, measured on its own to give the expected height.
        TextView row = new TextView(context);
        row.setText(text);
        listView.setAdapter(new ArrayAdapter<String>(context, 0, Arrays.asList(text)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(getContext());
                item.setText(getItem(position));
                return item;
            }
        });
        // Gives the list a width of 100, matching the exact width the reference row is measured
        // at.
        listView.layout(0, 0, 100, 7);
        // A height spec of 0 is UNSPECIFIED, so the text takes as many lines as it wraps to.
        row.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        ViewHelper.autoCalculateListViewHeight(listView);
        // One row means no divider is added.
        assertEquals(row.getMeasuredHeight(), listView.getLayoutParams().height);
    }

    @Test
    public void singleClickDropsASecondClickInsideTheInterval() {
        View view = new View(context);
        // A one-element array lets the lambda count clicks, since captured locals must be
        // effectively final.
        int[] clicks = new int[1];
        ViewHelper.setSingleClick(view, clicked -> clicks[0]++);
        // The clock of a device that has been up longer than the interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // No time passes before this click, so it is dropped.
        view.performClick();
        assertEquals(1, clicks[0]);
        // After 501 ms the next click counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
