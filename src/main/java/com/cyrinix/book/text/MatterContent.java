/*
 * Holds one chapter's title and text and turns the text into pages in two stages. setText splits
 * the characters at once into paragraphs of elements. Runs of non-CJK letters and digits become
 * words, while each CJK letter, space and other symbol stands alone. fillPages then lays these
 * elements out lazily, page by page, measuring widths and line height through a PaintContext. It
 * records the final page's index once layout reaches the chapter's end, and MatterCache requests
 * more pages as the reader moves forward.
 */
package com.cyrinix.book.text;

import android.util.Log;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.util.Global;
import com.cyrinix.book.view.PaintContext;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;

public class MatterContent {

    //Constructor
    public MatterContent() {
    }

    public MatterContent(String title, String text) {
        setTitle(title);
        setText(text);
    }

    //Set matter's title
    public void setTitle(String title) {
        __title = title;
    }

    public String getTitle() {
        return __title;
    }

    //Set text content of matter.
    public void setText(String allText) {
        // A null text throws here, before any state changes.
        __data = allText.toCharArray();
        __dataLength = __data.length;

        clearPages();
        splitData();
        // Reset so that isLastPage stays false until fillPages reaches the end of the new text.
        __lastPage = -1;
    }

    //Text is completed?
    public boolean completed() {
        return __complete;
    }

    //Get data's length
    public int dataLength() {
        return __dataLength;
    }

    //Clear all page informations
    public void clearPages() {
        __pages.clear();
    }

    //Get page count
    public int pageCount() {
        return __pages.size();
    }

    //Get page by index
    public TextPage getPage(int index) {
        return __pages.get(index);
    }

    /**
     * Compared with the index set by fillPages. It is -1 until layout reaches the end, so before
     * then no page counts as last.
     */
    public boolean isLastPage(int page) {
        return page == __lastPage;
    }

    public TextCursor getCurrentCursor() {
        if (__pages.size() == 0) return null;

        BookConfig config = Global.bookConfig;
        if (config == null) return null;

        // The book config's scroll value is used directly as a page index. Null is returned when
        // there are no pages, no config, or the index lies beyond the laid-out pages.
        int index = config.getScrollY();
        if (index >= __pages.size()) return null;

        return __pages.get(index).getStartIndex();
    }

    private boolean isBreakLine(char c) {
        return c == '\n';
    }

    private boolean isSpace(char c) {
        return c == ' ';
    }

    /**
     * Only the block of input is tested.
     */
    public boolean isCJKCharacter(UnicodeBlock ub, char input) {
        UnicodeBlock other = UnicodeBlock.of(input);
        boolean result = false;

        result = result || (other == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
        result = result || (other == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS);
        result = result || (other == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
        result = result || (other == UnicodeBlock.GENERAL_PUNCTUATION);
        result = result || (other == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION);
        result = result || (other == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
        result = result || (other == UnicodeBlock.HANGUL_SYLLABLES);
        result = result || (other == UnicodeBlock.HANGUL_JAMO);
        result = result || (other == UnicodeBlock.HANGUL_COMPATIBILITY_JAMO);
        result = result || (other == UnicodeBlock.HIRAGANA);
        result = result || (other == UnicodeBlock.KATAKANA);
        result = result || (other == UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS);

        return result;
    }

    //split data
    private void splitData() {
        __paragraphs.clear();

        TextParagraph paragraph = new TextParagraph();

        int position = 0;
        int wordLength = 0;

        UnicodeBlock ub = UnicodeBlock.of(' ');

        Log.i(null, "split data begin.");
        // Example: "ab c\n中文" gives two paragraphs. Paragraph 0 holds "ab" (type 2), " " (type 1)
        // and "c" (type 2). Paragraph 1 holds one type-2 element per ideograph.
        for (int index = 0; index < __dataLength; index++) {
            char data = __data[index];
            if (isBreakLine(data)) {//Split a new line.
                if (wordLength > 0)//Add previous element into paragraph.
                    paragraph.addElement(__data, position, wordLength, 2);
                // A blank line still yields a paragraph holding a break-line element, so empty
                // lines keep their place in the layout.
                if (paragraph.elementCount() == 0)//empty line, add a break line.
                    paragraph.addBreakline();

                __paragraphs.add(paragraph);
                paragraph = new TextParagraph();
                position = index + 1;
                wordLength = 0;
            } else if (Character.isLetterOrDigit(data)) {//Letter or digit.
                // Only letters and digits reach this test, so CJK punctuation goes to the symbol
                // branch and becomes its own type-0 element.
                if (isCJKCharacter(ub, data)) {//This is a CJK character.
                    if (wordLength > 0)
                        paragraph.addElement(__data, position, wordLength, 2);
                    paragraph.addElement(__data, index, 1, 2);
                    position = index + 1;
                    wordLength = 0;
                } else {
                    wordLength++;
                }
            } else {//Symbol or space.
                // Type 0 is any non-space symbol and type 1 a single space. Each becomes its own
                // element after the pending word is flushed.
                int type = 0;
                if (isSpace(data)) type = 1;
                if (wordLength > 0)
                    paragraph.addElement(__data, position, wordLength, 2);
                paragraph.addElement(__data, index, 1, type);
                position = index + 1;
                wordLength = 0;
            }
        }

        // Text after the final '\n' still forms a paragraph, its last word included. A text ending
        // in '\n' adds no empty trailing paragraph.
        if (wordLength > 0)
            paragraph.addElement(__data, position, wordLength, 2);
        if (paragraph.elementCount() > 0)//add last paragraph.
            __paragraphs.add(paragraph);

        // Set once splitting finishes; MatterCache.canFlip checks it before crossing chapters.
        __complete = true;
        Log.i(null, "split data end.");
    }

    /**
     * Lays out pages from the current page count up to and including index pageCount. The
     * parameter is therefore the highest page index wanted, not a count. Layout stops early once
     * the chapter's last element has been placed.
     */
    public void fillPages(PaintContext context, int pageCount) {
        TextPage prevPage = null;

        for (int pageIndex = 0; pageIndex <= pageCount; pageIndex++) {
            //Get previous page.
            if (__pages.size() > 0) {
                int iLastIndex = __pages.size() - 1;
                prevPage = __pages.get(iLastIndex);
            }
            //Get the first element's position.
            if (__pages.size() <= pageIndex) {
                TextPage page = new TextPage(pageIndex);
                TextCursor cursor;
                int iParagraphSize = __paragraphs.size();
                if (prevPage != null) {
                    TextCursor prevEnd = prevPage.getEndIndex();
                    int iPindex = prevEnd.getParagraphIndex();
                    int iElementCount = __paragraphs.get(iPindex).elementCount();
                    int iWindex = prevEnd.getWordIndex();

                    // The next page starts after the previous page's end: at the following element
                    // of that paragraph, or else at element 0 of the next paragraph. If the
                    // previous page ended on the chapter's final element, layout stops.
                    if (iWindex < iElementCount - 1) {
                        cursor = new TextCursor(iPindex, iWindex + 1);
                    } else if (iPindex < iParagraphSize - 1) {
                        cursor = new TextCursor(iPindex + 1, 0);
                    } else
                        break;
                } else cursor = new TextCursor();

                //Generate text page info
                LineInfo line = new LineInfo();
                // The height budget starts two line heights in. Example: with height 100 and line
                // height 20 it starts at 40. Lines one to three raise it to 60, 80 and 100, and
                // the fourth line pushes it past 100, so the page closes with four lines.
                int iUsedWidth = 0, iUsedHeight = context.getLineHeight() * 2;
                boolean bBreak = false;

                int iPStart = cursor.getParagraphIndex();
                int iWStart = cursor.getWordIndex();
                for (int ip = iPStart; ip < iParagraphSize; ip++) {
                    TextParagraph paragraph = __paragraphs.get(ip);
                    int iElementCount = paragraph.elementCount();
                    for (int iw = iWStart; iw < iElementCount; iw++) {
                        //Record start cursor
                        if (iUsedWidth == 0) {
                            line.setStartCursor(ip, iw);
                        }
                        //Add element
                        TextElement element = paragraph.getElement(iw);
                        int iEWidth = element.getWidth(context);
                        // A space never starts a wrap, so it may overflow the width and stay at
                        // the end of its line instead of opening the next one.
                        if ((iUsedWidth + iEWidth) > context.getWidth() && element.getType() != 1) {
                            //Add line information
                            line.setEndCursor(ip, iw - 1);
                            page.addLine(line);
                            line = new LineInfo();
                            line.setStartCursor(ip, iw);
                            iUsedWidth = iEWidth;
                            //If another line won't fit, the page is full.
                            if ((iUsedHeight + context.getLineHeight()) > context.getHeight()) {
                                // There is no last-page check here, because the current element
                                // was not placed on this page.
                                __pages.add(page);
                                bBreak = true;
                                break;
                            } else
                                //Used height + line height
                                iUsedHeight += context.getLineHeight();
                        } else
                            iUsedWidth += iEWidth;

                        //Last word in line, end cursor is current.
                        if (iw == iElementCount - 1) {
                            boolean bAddLine = true;
                            // While the page has no lines yet, a paragraph ending in a type-3
                            // element adds no line, so the page does not open with it.
                            if (page.lineCount() == 0) {
                                if (element.getType() == 3)
                                    bAddLine = false;
                            }
                            //Add line information
                            if (bAddLine) {
                                line.setEndCursor(ip, iw);
                                page.addLine(line);
                                line = new LineInfo();
                                iUsedWidth = 0;
                                // Later paragraphs on this page start at element 0; only the first
                                // resumes at the cursor's element.
                                iWStart = 0;
                                if ((iUsedHeight + context.getLineHeight()) > context.getHeight()) {
                                    __pages.add(page);
                                    // A page that fills exactly on the chapter's final element is
                                    // marked as the last one.
                                    if (ip == iParagraphSize - 1 && iw == iElementCount - 1)
                                        __lastPage = __pages.size() - 1;
                                    bBreak = true;
                                    break;
                                } else
                                    iUsedHeight += context.getLineHeight();

                                // The last paragraph is done, so the page is stored even if it is
                                // not full, and it is marked last.
                                if (ip == iParagraphSize - 1) {
                                    __pages.add(page);
                                    __lastPage = __pages.size() - 1;
                                    bBreak = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (bBreak) break;
                }
                prevPage = null;
            }
        }
    }

    public TextParagraph getParagraph(int index) {
        return __paragraphs.get(index);
    }

    private boolean __complete;
    private int __dataLength;
    private int __lastPage = -1;
    private String __title;
    private char[] __data = null;
    private ArrayList<TextParagraph> __paragraphs = new ArrayList<>();  //All paragraph
    private ArrayList<TextPage> __pages = new ArrayList<>();
}
