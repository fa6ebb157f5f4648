package com.cyrinix.book.resource;

import android.content.res.Resources;

import com.cyrinix.book.main.R;
import com.cyrinix.book.util.Global;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The book's own data and reading defaults, read once from the app's values (res/values/book.xml)
 * through Global.context.
 */
public class BookOriginalInfo {
    private static BookOriginalInfo __info = null;

    private String __bookId;
    private String __bookName;
    private String __author;
    private String __category;
    private String __website;
    private String __description;
    private ArrayList<String> __propertyNames;
    private ArrayList<String> __propertyValues;
    private boolean __encrypt;
    private int __textDirection;
    private int __defaultFontSize;
    private int __defaultLineSpace;
    private int __defaultStayScreen;
    private int __defaultDayFontColor;
    private int __defaultDayBackground;
    private int __defaultNightFontColor;
    private int __defaultNightBackground;

    private BookOriginalInfo() {
        Resources res = Global.context.getResources();
        __bookId = res.getString(R.string.book_id);
        __bookName = res.getString(R.string.book_name);
        __author = res.getString(R.string.book_author);
        __category = res.getString(R.string.book_category);
        __website = res.getString(R.string.book_website);
        __description = res.getString(R.string.book_description);
        __propertyNames = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.book_property_names)));
        __propertyValues = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.book_property_values)));
        __encrypt = res.getBoolean(R.bool.book_encrypt);
        __textDirection = res.getInteger(R.integer.book_text_direction);
        __defaultFontSize = res.getInteger(R.integer.book_default_font_size);
        __defaultLineSpace = res.getInteger(R.integer.book_default_line_space);
        __defaultStayScreen = res.getInteger(R.integer.book_default_stay_screen);
        __defaultDayFontColor = res.getColor(R.color.book_default_day_font_color);
        __defaultDayBackground = res.getColor(R.color.book_default_day_background);
        __defaultNightFontColor = res.getColor(R.color.book_default_night_font_color);
        __defaultNightBackground = res.getColor(R.color.book_default_night_background);
    }

    /**
     * Created on the first call, which needs Global.context.
     */
    public static BookOriginalInfo Instance() {
        if (__info == null) {
            __info = new BookOriginalInfo();
        }
        return __info;
    }

    public String getBookId() {
        return __bookId;
    }

    public String getBookName() {
        return __bookName;
    }

    public String getAuthor() {
        return __author;
    }

    public String getCategory() {
        return __category;
    }

    public String getWebsite() {
        return __website;
    }

    public String getDescription() {
        return __description;
    }

    /**
     * The extra properties' names; getPropertyValues holds their values at the same indexes.
     */
    public ArrayList<String> getPropertyNames() {
        return __propertyNames;
    }

    public ArrayList<String> getPropertyValues() {
        return __propertyValues;
    }

    public boolean getEncrypt() {
        return __encrypt;
    }

    /**
     * 0 left to right, 1 right to left.
     */
    public int getTextDirection() {
        return __textDirection;
    }

    public int getDefaultFontSize() {
        return __defaultFontSize;
    }

    public int getDefaultLineSpace() {
        return __defaultLineSpace;
    }

    public int getDefaultStayScreen() {
        return __defaultStayScreen;
    }

    public int getDefaultDayFontColor() {
        return __defaultDayFontColor;
    }

    public int getDefaultDayBackground() {
        return __defaultDayBackground;
    }

    public int getDefaultNightFontColor() {
        return __defaultNightFontColor;
    }

    public int getDefaultNightBackground() {
        return __defaultNightBackground;
    }
}
