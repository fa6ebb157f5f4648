/*
 * Checks two screens opened from the reader's menu through the Start host. The Cover activity must
 * show the bundled book's name, author, description and language and edition rows. It must hide
 * the website and third reserved rows, size its image from the screen height, and return to the
 * Reader. The Catalog list must hold the analyzer's three chapter titles in order. Picking one
 * must bring the Reader back at that chapter's first page.
 */
package com.cyrinix.book.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.util.Global;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverCatalogTest {

    /**
     * Reads the text of the view with the given id inside the row view whose id is row.
     */
    private static String text(Activity activity, int row, int id) {
        return ((TextView) activity.findViewById(row).findViewById(id)).getText().toString();
    }

    @Test
    public void coverShowsTheBookDetails() throws Exception {
        Start host = new Start().launch();
        host.menu("Cover");
        Activity cover = host.top();
        assertTrue(cover instanceof Cover);
        assertEquals("The Lamp on Gull Rock", text(cover, R.id.book_name, R.id.book_info_value));
        assertEquals("Ada Winterbourne", text(cover, R.id.book_authors, R.id.book_info_value));
        assertEquals(View.GONE, cover.findViewById(R.id.book_website).getVisibility());
        assertEquals(View.VISIBLE, cover.findViewById(R.id.book_description).getVisibility());
        assertEquals("Language:", text(cover, R.id.book_reserved1, R.id.book_info_key));
        assertEquals("English", text(cover, R.id.book_reserved1, R.id.book_info_value));
        assertEquals("Edition:", text(cover, R.id.book_reserved2, R.id.book_info_key));
        assertEquals(View.VISIBLE, cover.findViewById(R.id.book_reserved2).getVisibility());
        assertEquals(View.GONE, cover.findViewById(R.id.book_reserved3).getVisibility());
        View image = cover.findViewById(R.id.book_cover);
        // The image is two thirds of the screen height tall and two thirds of that wide; a
        // 900-pixel screen gives 600 by 400.
        int height = cover.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        assertEquals(height, image.getLayoutParams().height);
        assertEquals(height * 2 / 3, image.getLayoutParams().width);

        host.menu("Return");
        assertTrue(host.top() instanceof Reader);
    }

    @Test
    public void chapterChosenInTheCatalogOpensAtItsFirstPage() throws Exception {
        Start host = new Start().launch();
        // The right key first moves the scroll position to 1, so a reset to 0 after the pick is a
        // real change.
        host.key("RIGHT");
        host.menu("Chapters");
        ListView list = ((Catalog) host.top()).getListView();
        List<String> titles = BookAnalyzer.Instance().titleList();
        assertEquals(3, list.getCount());
        for (int i = 0; i < titles.size(); i++) {
            assertEquals(titles.get(i), list.getItemAtPosition(i));
        }

        // Picking row 2 sets the page index, which is the chapter, to 2 with scroll 0, and the
        // current matter carries that title.
        list.performItemClick(null, 2, 2);
        host.settle();
        assertTrue(host.top() instanceof Reader);
        assertEquals(2, Global.bookConfig.getPageIndex());
        assertEquals(0, Global.bookConfig.getScrollY());
        assertEquals(titles.get(2), host.pageWidget().painter().getMatterCache().currentMatter().getTitle());
    }
}
