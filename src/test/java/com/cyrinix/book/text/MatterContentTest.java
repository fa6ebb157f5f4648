/*
 * Robolectric tests for MatterContent: how chapter text is split into paragraphs and elements, how
 * those are laid out into pages, how the chapter cache keeps distinct neighbours when moving
 * between chapters, and what TextPaint draws for a footer and a line. context() builds a
 * PaintContext whose drawing overrides store the last footer string and last drawn characters in
 * fields, so the tests can compare what TextPaint produced.
 */
package com.cyrinix.book.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.util.Global;
import com.cyrinix.book.view.PaintContext;
import com.cyrinix.book.view.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatterContentTest {
    /**
     * split("\n") gives five lines: the long sentence, an empty line from "\n\n", the numbered
     * line, the CJK line, and the closing line, so the blank line is paragraph 1 and the CJK line
     * is paragraph 3.
     */
    private static final String TEXT = "The tide came in over the rocks, and the gulls rose crying. ".repeat(12)
            + "\n\nA second paragraph, after a blank line, with numbers 1 2 3!\n"
            + "海上的灯火，照着回家的路。我会等你，直到潮水回来。\n"
            + "The end of the chapter.";

    /**
     * Each captured draw overwrites these, so they hold only the most recent footer string and
     * character run.
     */
    private String footer, line;

    private PaintContext context() {
        PaintContext context = new PaintContext(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565)),
                320, 0, 240) {
            @Override
            public void drawStringOnLeft(int l, int y, int r, String string, int textSize, int direction) {
                footer = string;
            }

            @Override
            public void drawCharArray(int l, int y, char[] string) {
                line = new String(string);
            }
        };
        // The first argument is the string height that the narrow-footer check later expects to
        // stay 20.
        context.initTypeface(20, 6);
        return context;
    }

    @Test
    public void chapterSplitsAndLaysOutIntoPagesThatFollowEachOther() {
        MatterContent matter = new MatterContent("Title", TEXT);
        assertTrue(matter.completed());
        // The blank line becomes a paragraph with one element of type 3, the same type the
        // page-start check below treats as a blank line.
        assertEquals(1, matter.getParagraph(1).elementCount());
        assertEquals(3, matter.getParagraph(1).getElement(0).getType());
        TextParagraph cjk = matter.getParagraph(3);
        assertEquals("海", new String(cjk.getElement(0).charArray()));
        // Each CJK character is its own element, so the element count equals the line's character
        // count.
        assertEquals(TEXT.split("\n")[3].length(), cjk.elementCount());

        // MAX_VALUE as the wanted page index makes fillPages lay out the whole chapter before
        // pageCount is read.
        matter.fillPages(context(), Integer.MAX_VALUE);
        assertTrue(matter.pageCount() > 2);
        StringBuilder laidOut = new StringBuilder();
        TextCursor previousEnd = null;
        for (int p = 0; p < matter.pageCount(); p++) {
            TextPage page = matter.getPage(p);
            assertEquals(p, page.index());
            assertEquals(p == matter.pageCount() - 1, matter.isLastPage(p));
            if (previousEnd != null) {
                // A page starts with the element after the previous page's last one; a blank line
                // at the top of a page is left out.
                TextCursor start = page.getStartIndex();
                // For example, if the previous page ended on the last element of paragraph 0, word
                // equals elementCount, so the expected start moves to paragraph 1, and because
                // that is the type-3 blank line it moves on to paragraph 2, word 0.
                int paragraph = previousEnd.getParagraphIndex(), word = previousEnd.getWordIndex() + 1;
                if (word == matter.getParagraph(paragraph).elementCount()) {
                    paragraph++;
                    word = 0;
                    if (matter.getParagraph(paragraph).getElement(0).getType() == 3) {
                        paragraph++;
                    }
                }
                assertEquals(paragraph, start.getParagraphIndex());
                assertEquals(word, start.getWordIndex());
            }
            for (int l = 0; l < page.lineCount(); l++) {
                LineInfo line = page.getLineInfo(l);
                int paragraph = line.getStartCursor().getParagraphIndex();
                // Layout never lets a line cross a paragraph boundary, which lets the inner loop
                // read words from one paragraph.
                assertEquals(paragraph, line.getEndCursor().getParagraphIndex());
                for (int w = line.getStartCursor().getWordIndex(); w <= line.getEndCursor().getWordIndex(); w++) {
                    laidOut.append(matter.getParagraph(paragraph).getElement(w).charArray());
                }
            }
            previousEnd = page.getEndIndex();
        }
        // Rebuilding TEXT without newlines proves no element was dropped, repeated or reordered
        // across lines and pages.
        assertEquals(TEXT.replace("\n", ""), laidOut.toString());
        assertFalse(matter.isLastPage(-1));
    }

    @Test
    public void aFinalWordThatWrapsOntoANewPageIsNotLeftOffTheLastPage() {
        // Each word is wider than half a line, so every line holds one word and its space.
        String words = "Lighthousekeepers ".repeat(40);
        MatterContent full = new MatterContent("Title", words);
        // Laying out only page 0 measures how many one-word lines fit on a page.
        full.fillPages(context(), 0);
        int lines = full.getPage(0).lineCount();
        // Each word plus its space is 18 characters, so this keeps lines + 1 words and drops the
        // final space; with 10 lines per page the text has 21 elements, page 0 holds elements 0 to
        // 19, and page 1 must start at element 20.
        MatterContent matter = new MatterContent("Title", words.substring(0, 18 * (lines + 1) - 1));
        matter.fillPages(context(), 0);
        // With only page 0 laid out, one word is still left, so page 0 cannot be the last page.
        assertFalse(matter.isLastPage(0));
        matter.fillPages(context(), 1);
        assertTrue(matter.isLastPage(1));
        assertEquals(2 * lines, matter.getPage(1).getStartIndex().getWordIndex());
    }

    @Test
    public void chapterMovesLeaveNoStaleNeighbour() throws Exception {
        Global.context = RuntimeEnvironment.getApplication();
        MatterCache cache = new MatterCache();
        cache.setCurrentMatter(0);
        // Polls for about five seconds until the next chapter has been loaded in the background.
        for (int i = 0; i < 500 && cache.nextMatter() == null; i++) Thread.sleep(10);
        cache.moveToNextChapter(0, 1);
        // After a move, the current matter and its neighbour must be different objects.
        assertNotSame(cache.currentMatter(), cache.nextMatter());
        cache.moveToNextChapter(1, -1);
        assertNotSame(cache.currentMatter(), cache.previousMatter());
    }

    @Test
    public void footerPercentComesFromTheFirstElementOfThePage() {
        Global.context = RuntimeEnvironment.getApplication();
        Global.bookConfig = new BookConfig(BookOriginalInfo.Instance(), Global.context);
        MatterContent matter = new MatterContent("Chapter 9", TEXT);
        PaintContext context = context();
        // Laying out through page 1 gives a page that starts past offset 0, so the percentage is
        // non-zero.
        matter.fillPages(context, 1);
        TextPage page = matter.getPage(1);
        TextElement first = matter.getParagraph(page.getStartIndex().getParagraphIndex())
                .getElement(page.getStartIndex().getWordIndex());
        // getOffset is the element's character position in TEXT.
        assertTrue(TEXT.startsWith(new String(first.charArray()), first.getOffset()));

        new TextPaint().drawFooter(context, new MatterCache.DrawedPage(matter, page), 6, 228, 308);
        // The percentage is in hundredths and computed in long; an offset of 150 in a
        // 600-character text gives 2500, shown as "25.00%|Chapter 9".
        int percent = (int) ((long) first.getOffset() * 10000 / TEXT.length());
        assertEquals(String.format("%d.%02d%%|Chapter 9", percent / 100, percent % 100), footer);
        assertTrue(percent > 0);

        // A line may start late in one paragraph and end early in the next.
        LineInfo span = new LineInfo();
        span.setStartCursor(2, 3);
        span.setEndCursor(3, 1);
        StringBuilder expected = new StringBuilder();
        // The span covers paragraph 2 from element 3 to its end, then elements 0 and 1 of the CJK
        // paragraph.
        for (int w = 3; w < matter.getParagraph(2).elementCount(); w++) {
            expected.append(matter.getParagraph(2).getElement(w).charArray());
        }
        expected.append("海上");
        new TextPaint().drawLine(context, new MatterCache.DrawedPage(matter, page), span, 6, 20);
        // The last drawCharArray call carries the whole span joined into one run.
        assertEquals(expected.toString(), line);

        // No shortened title fits a footer this narrow: nothing is drawn and the size is kept.
        PaintContext narrow = new PaintContext(new Canvas(Bitmap.createBitmap(40, 240, Bitmap.Config.RGB_565)), 40, 0, 240);
        narrow.initTypeface(20, 6);
        new TextPaint().drawFooter(narrow, new MatterCache.DrawedPage(matter, page), 6, 228, 28);
        assertEquals(20, narrow.getStringHeight());
    }
}
