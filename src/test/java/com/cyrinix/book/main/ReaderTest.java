/*
 * Runs the Reader through the Start host and checks what it draws and stores. The first launch
 * opens at chapter 0, scroll 0, first word, and a right key moves the scroll to 1. A second launch
 * reopens at the same paragraph and word. A middle tap opens the options menu while a tap near the
 * left edge does not. Day/Night swaps the background and font colours. Font size and stay-screen
 * changes made on the Settings screen take effect on return and keep the reading place on the
 * shown page. Colours are read from the frame the host draws and compared with near.
 */
package com.cyrinix.book.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.text.MatterContent;
import com.cyrinix.book.text.TextCursor;
import com.cyrinix.book.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Test
    public void startShowsFirstPageThenReopensAtStoredPlace() throws Exception {
        Start host = new Start().launch();
        assertEquals(0, Global.bookConfig.getPageIndex());
        assertEquals(0, Global.bookConfig.getScrollY());
        MatterContent matter = host.pageWidget().painter().getMatterCache().currentMatter();
        assertEquals(BookAnalyzer.Instance().titleList().get(0), matter.getTitle());
        TextCursor cursor = host.pageWidget().painter().getCurrentCursor();
        assertEquals(0, cursor.getParagraphIndex());
        assertEquals(0, cursor.getWordIndex());
        // The text is drawn in the day font colour on the day background.
        assertTrue(near(Global.bookConfig.getDayBackground(), host.frame().getPixel(1, 1)));
        assertTrue(countPixels(host, Global.bookConfig.getDayFontColor()) > 500);

        // A right key turns a page within the chapter, so the scroll becomes 1 while the chapter
        // index stays 0.
        host.key("RIGHT");
        assertEquals(1, Global.bookConfig.getScrollY());
        TextCursor second = host.pageWidget().painter().getCurrentCursor();

        // A second host starts over the same stored config, so the reader must reopen where the
        // first left off.
        Start again = new Start().launch();
        assertEquals(0, Global.bookConfig.getPageIndex());
        assertEquals(1, Global.bookConfig.getScrollY());
        TextCursor reopened = again.pageWidget().painter().getCurrentCursor();
        assertEquals(second.getParagraphIndex(), reopened.getParagraphIndex());
        assertEquals(second.getWordIndex(), reopened.getWordIndex());
    }

    @Test
    public void tapInTheMiddleOpensTheMenu() throws Exception {
        Start host = new Start().launch();
        // A tap at x 20, near the left edge, opens no menu; one at x 160 does.
        host.tap(20, 235);
        assertNull(shadowOf(host.top()).getOptionsMenu());
        host.tap(160, 235);
        assertNotNull(shadowOf(host.top()).getOptionsMenu());
    }

    @Test
    public void dayNightSwitchesTheColours() throws Exception {
        Start host = new Start().launch();
        host.menu("Day/Night");
        assertEquals(1, Global.bookConfig.getDayNightMode());
        assertTrue(near(Global.bookConfig.getNightBackground(), host.frame().getPixel(1, 1)));
        assertTrue(countPixels(host, Global.bookConfig.getNightFontColor()) > 500);
        host.menu("Day/Night");
        assertEquals(0, Global.bookConfig.getDayNightMode());
        assertTrue(near(Global.bookConfig.getDayBackground(), host.frame().getPixel(1, 1)));
    }

    @Test
    public void settingsApplyBackInTheReader() throws Exception {
        Start host = new Start().launch();
        host.key("RIGHT");
        host.key("RIGHT");
        // Size 14 turns stay-screen on and size 30 turns it off, so the window flag is checked
        // both ways.
        int[] sizes = { 14, 30 };
        for (int size : sizes) {
            TextCursor place = host.pageWidget().painter().getCurrentCursor();
            host.menu("Settings");
            BookConfig config = Global.bookConfig;
            config.setFontSize(size);
            config.setStayScreen(size == 14 ? 1 : 0);
            host.back();

            assertTrue(host.top() instanceof Reader);
            // The reader lowers the font size flag once it has taken in the new size.
            assertEquals(false, config.isFontSizeChanged());
            MatterContent matter = host.pageWidget().painter().getMatterCache().currentMatter();
            // The page at the stored scroll must still contain the cursor from before the change.
            assertTrue(matter.getPage(config.getScrollY()).include(place));
            int flags = host.top().getWindow().getAttributes().flags;
            assertEquals(size == 14, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        }
        // The stored scroll is checked to differ from 2, the place the two right keys reached.
        assertNotEquals(2, Global.bookConfig.getScrollY());
    }

    /**
     * Counts every pixel of a freshly drawn frame that is near the colour.
     */
    private static int countPixels(Start host, int color) {
        android.graphics.Bitmap screen = host.frame();
        int count = 0;
        for (int x = 0; x < screen.getWidth(); x++) {
            for (int y = 0; y < screen.getHeight(); y++) {
                if (near(screen.getPixel(x, y), color)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The pages are drawn in RGB_565, which keeps 5 or 6 bits of each part of a colour.
     */
    private static boolean near(int a, int b) {
        // Compares the blue, green and red bytes at shifts 0, 8 and 16 and ignores alpha; each may
        // differ by at most 8, so 0xFF against 0xF8 passes with 7.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }
}
