/*
 * Robolectric tests that drive a launched Start host with drag gestures, arrow keys and automatic
 * flipping, then read the reading position from Global.bookConfig after each step. Tests that
 * relaunch first set a position with updatePosition, so the new host starts from that chapter and
 * page.
 */
package com.cyrinix.book.view;

import static org.junit.Assert.assertEquals;

import com.cyrinix.book.main.Start;
import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.text.MatterContent;
import com.cyrinix.book.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page turns by dragging in the started reader; the screen is 320 by 470 pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class TextPageWidgetTest {

    /**
     * The chapter is stored as the page index, and the page within the chapter as the scroll Y
     * value.
     */
    private static void assertPlace(int chapter, int page) {
        assertEquals(chapter, Global.bookConfig.getPageIndex());
        assertEquals(page, Global.bookConfig.getScrollY());
    }

    @Test
    public void dragsTurnForwardAndBackAcrossChapterEnds() throws Exception {
        Start host = new Start().launch();
        // Arguments are x, y pairs: a drag from the lower right leftwards turns forward, and so
        // does one from the upper right.
        host.gesture(300, 400, 20, 380);
        assertPlace(0, 1);
        host.gesture(300, 60, 40, 120);
        assertPlace(0, 2);
        // A drag from left to right turns back one page.
        host.gesture(20, 400, 300, 380);
        assertPlace(0, 1);

        Global.bookConfig.updatePosition(1, 0);
        host = new Start().launch();
        // Turning back from page 0 of chapter 1 makes chapter 0 the current matter and lands on
        // its last page.
        host.gesture(20, 100, 300, 140);
        MatterContent previous = host.pageWidget().painter().getMatterCache().currentMatter();
        assertEquals(BookAnalyzer.Instance().titleList().get(0), previous.getTitle());
        assertPlace(0, previous.pageCount() - 1);
        assertEquals(true, previous.isLastPage(Global.bookConfig.getScrollY()));
        host.gesture(300, 400, 20, 380);
        assertPlace(1, 0);
    }

    @Test
    public void dragBackToTheCornerTurnsNothing() throws Exception {
        Start host = new Start().launch();
        // The finger ends near its start corner, so releasing turns no page.
        host.gesture(300, 400, 120, 380, 315, 395);
        assertPlace(0, 0);
        // A drag starting mid-screen does not turn.
        host.gesture(160, 400, 20, 380);
        assertPlace(0, 0);
        // A drag whose finger comes back to its starting height picks no corner when let go.
        host.gesture(300, 400, 200, 380, 200, 400);
        assertPlace(0, 0);
        host.gesture(300, 400, 20, 380);
        assertPlace(0, 1);
    }

    @Test
    public void autoFlipTurnsOnePage() throws Exception {
        Start host = new Start().launch();
        host.pageWidget().autoFlip(1);
        // settle lets the flip finish before the position is read.
        host.settle();
        assertPlace(0, 1);
        // Each arrow key turns exactly one page.
        host.key("RIGHT");
        assertPlace(0, 2);
        host.key("LEFT");
        assertPlace(0, 1);
    }

    @Test
    public void noTurnPastTheBookEnds() throws Exception {
        Start host = new Start().launch();
        // At the start of the book, neither a back drag nor the LEFT key moves the position.
        host.gesture(20, 400, 300, 380);
        host.key("LEFT");
        assertPlace(0, 0);

        // Page 99 is beyond chapter 2's pages, so on launch the position reads as its last page,
        // and forward turns from there change nothing.
        Global.bookConfig.updatePosition(2, 99);
        host = new Start().launch();
        int last = host.pageWidget().painter().getMatterCache().currentMatter().pageCount() - 1;
        assertPlace(2, last);
        host.gesture(300, 400, 20, 380);
        host.key("RIGHT");
        assertPlace(2, last);
    }
}
