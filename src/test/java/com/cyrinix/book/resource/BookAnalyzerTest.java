/*
 * Checks BookAnalyzer on the bundled book: its three chapter titles in order, the start, a
 * mixed-language passage and the end of the chapter texts, an empty text for an index outside 0 to
 * 2, and title lookups.
 */
package com.cyrinix.book.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrinix.book.util.Global;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookAnalyzerTest {
    @Test
    public void givesTitlesAndChapterTexts() {
        Global.context = RuntimeEnvironment.getApplication();
        BookAnalyzer analyzer = BookAnalyzer.Instance();
        assertEquals(Arrays.asList("Chapter 1 The Keeper", "Chapter 2 The Storm Letter",
                "Chapter 3 Morning on the Rock"), analyzer.titleList());
        assertTrue(analyzer.getMatter(0).startsWith("Gull Rock stood two miles out"));
        assertTrue(analyzer.getMatter(1).contains("海上的灯火"));
        assertTrue(analyzer.getMatter(2).endsWith("two hands struck the match."));
        assertEquals("", analyzer.getMatter(-1));
        assertEquals("", analyzer.getMatter(3));

        assertEquals(1, analyzer.titleIndex("Chapter 2 The Storm Letter"));
        // A single space is required to map to chapter 0, while an unknown title gives -1.
        assertEquals(0, analyzer.titleIndex(" "));
        assertEquals(-1, analyzer.titleIndex("Chapter 4"));
    }
}
