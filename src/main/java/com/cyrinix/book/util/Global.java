package com.cyrinix.book.util;

import android.content.Context;
import android.graphics.Typeface;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.main.Reader;

/**
 * State shared by the reader's classes. Reader fills it when it is created.
 */
public class Global {
    public static BookConfig bookConfig = null;
    public static Context context = null;
    public static Reader mainActivity = null;
    /**
     * A page index waiting to be shown by TextPageWidget, or -1 when no page is pending.
     */
    public static int pageIndex = -1;

    /**
     * The typeface of the pages. The book names no font, so it is the system default.
     */
    public static Typeface getFontName() {
        return Typeface.DEFAULT;
    }
}
