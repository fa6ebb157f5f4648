/*
 * Exercises BookConfig against the app's own book info under Robolectric. One test checks that the
 * changed flags rise only when a setter stores a new value or a page move takes place. The other
 * checks that a row stored for another book id does not stand in for this book's row, and that a
 * setter writes through to storage.
 */
package com.cyrinix.book.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.util.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookConfigTest {
    private Context context;
    private BookOriginalInfo info;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The application context is put in Global before BookOriginalInfo.Instance() is first
        // fetched in the test.
        Global.context = context;
        info = BookOriginalInfo.Instance();
    }

    @Test
    public void changedFlagsRiseOnlyOnAStoredChange() {
        BookConfig config = new BookConfig(info, context);
        // Storing the default values leaves both flags down; one more than each default raises
        // them.
        config.setFontSize(info.getDefaultFontSize());
        config.setLineSpace(info.getDefaultLineSpace());
        assertFalse(config.isFontSizeChanged());
        assertFalse(config.isLineSpaceChanged());
        config.setFontSize(info.getDefaultFontSize() + 1);
        config.setLineSpace(info.getDefaultLineSpace() + 1);
        assertTrue(config.isFontSizeChanged());
        assertTrue(config.isLineSpaceChanged());

        // At page 0 PreviousPage stays at 0 and leaves the text flag down.
        config.PreviousPage();
        assertEquals(0, config.getPageIndex());
        assertFalse(config.isTextChanged());
        // NextPage then PreviousPage ends back at 0, yet the text flag stays up, so it records the
        // move and not the net position.
        config.NextPage();
        config.PreviousPage();
        assertEquals(0, config.getPageIndex());
        assertTrue(config.isTextChanged());
    }

    @Test
    public void aBookGetsItsOwnRowBesideAnotherBooksRow() {
        BookDB other = new BookDB(context);
        other.setBookId("another-book");
        // A row for a different book id is stored first; this book's config must still be Correct
        // and start from its own default font size.
        assertTrue(other.insertDefaultConfig("Another", 40, 9, 1, 1, 2, 3, 4));

        BookConfig config = new BookConfig(info, context);
        assertTrue(config.Correct());
        assertEquals(info.getDefaultFontSize(), config.getFontSize());
        config.setFontSize(info.getDefaultFontSize() + 1);
        assertTrue(config.isFontSizeChanged());
        // A fresh BookConfig reads the larger size back, so setFontSize stored it.
        assertEquals(info.getDefaultFontSize() + 1, new BookConfig(info, context).getFontSize());
    }
}
