/*
 * Holds the start and end TextCursor of one laid-out line. MatterContent.fillPages sets the start
 * when a line begins and the end when it wraps or its paragraph ends.
 */
package com.cyrinix.book.text;

public class LineInfo {
    private TextCursor __startCursor;
    private TextCursor __endCursor;

    public void setStartCursor(TextCursor cursor) {
        __startCursor = cursor;
    }

    public void setStartCursor(int paragraphIndex, int wordIndex) {
        __startCursor = new TextCursor(paragraphIndex, wordIndex);
    }

    public void setEndCursor(TextCursor cursor) {
        __endCursor = cursor;
    }

    public void setEndCursor(int paragraphIndex, int wordIndex) {
        __endCursor = new TextCursor(paragraphIndex, wordIndex);
    }

    public TextCursor getStartCursor() {
        return __startCursor;
    }

    public TextCursor getEndCursor() {
        return __endCursor;
    }
}
