/*
 * Drives the Settings screen through the Start host and checks that three kinds of setting land in
 * Global.bookConfig and show in the list rows. The font size is picked from a list dialog, the
 * stay-screen box is toggled twice, and a night background is chosen in a swatch picker. A fresh
 * BookConfig at the end reads all three values back from storage. row rebuilds a list row from the
 * adapter, click taps a row and settles the host, and swatches gathers the clickable views of the
 * picker.
 */
package com.cyrinix.book.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.util.Global;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * Passing null as the old view makes the adapter build a new row, so it shows the values
     * stored now.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Settling after the click lets any dialog or stored change it triggers take effect before the
     * test looks.
     */
    private static void click(Start host, ListView list, int position) throws Exception {
        list.performItemClick(null, position, position);
        host.settle();
    }

    /**
     * Depth-first walk that collects every view with a click listener in layout order, so a swatch
     * can be picked by index.
     */
    private static void swatches(View view, ArrayList<View> found) {
        if (view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                swatches(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void settingsAreStoredAndShown() throws Exception {
        Start host = new Start().launch();
        host.menu("Settings");
        ListView list = ((Config) host.top()).getListView();
        BookConfig config = Global.bookConfig;

        click(host, list, ConfigConstants.INDEX_FONTSIZE);
        ((AlertDialog) host.dialog()).getListView().performItemClick(null, 9, 9);
        host.settle();
        assertEquals(14, config.getFontSize());
        assertEquals("14sp", ((TextView) row(list, 0).findViewById(R.id.config_value_text)).getText().toString());

        // Each click on the stay-screen row flips the stored value between 1 and 0 and swaps the
        // checked and unchecked drawables.
        click(host, list, ConfigConstants.INDEX_STAYSCREEN);
        assertEquals(1, config.getStayScreen());
        View box = row(list, ConfigConstants.INDEX_STAYSCREEN).findViewById(R.id.config_value_color);
        assertEquals(R.drawable.checked, shadowOf(box.getBackground()).getCreatedFromResId());
        click(host, list, ConfigConstants.INDEX_STAYSCREEN);
        assertEquals(0, config.getStayScreen());
        box = row(list, ConfigConstants.INDEX_STAYSCREEN).findViewById(R.id.config_value_color);
        assertEquals(R.drawable.unchecked, shadowOf(box.getBackground()).getCreatedFromResId());

        int night = config.getNightBackground();
        // Opening the picker and backing out must leave the night background as it was.
        click(host, list, ConfigConstants.INDEX_NIGHT_BACKGROUND);
        host.back();
        assertEquals(night, config.getNightBackground());
        click(host, list, ConfigConstants.INDEX_NIGHT_BACKGROUND);
        Dialog picker = host.dialog();
        ArrayList<View> found = new ArrayList<View>();
        swatches(picker.getWindow().getDecorView(), found);
        // The twelfth clickable view is used as a swatch; its colour must differ from the current
        // one so the change can be seen.
        int color = ((ColorDrawable) found.get(11).getBackground()).getColor();
        assertTrue(color != night);
        found.get(11).performClick();
        host.settle();
        // A swatch click closes the picker and stores its colour, which the row's swatch then
        // shows.
        assertFalse(picker.isShowing());
        assertEquals(color, config.getNightBackground());
        View swatch = row(list, ConfigConstants.INDEX_NIGHT_BACKGROUND).findViewById(R.id.config_value_color);
        assertEquals(color, ((ColorDrawable) swatch.getBackground()).getColor());

        // A new BookConfig built on the top activity reads the three values back from storage.
        BookConfig stored = new BookConfig(BookOriginalInfo.Instance(), host.top());
        assertEquals(14, stored.getFontSize());
        assertEquals(0, stored.getStayScreen());
        assertEquals(color, stored.getNightBackground());
    }
}
