package com.cyrinix.book.text;

/**
 * A place in a chapter: an element of a paragraph.
 */
public class TextCursor {
    private int __paragraphIndex;
    private int __wordIndex;

    public TextCursor() {
        this(0, 0);
    }

    public TextCursor(int paragraphIndex, int wordIndex) {
        __paragraphIndex = paragraphIndex;
        __wordIndex = wordIndex;
    }

    public int getParagraphIndex() {
        return __paragraphIndex;
    }

    public int getWordIndex() {
        return __wordIndex;
    }
}
