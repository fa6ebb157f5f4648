package com.cyrinix.book.text;

import java.util.ArrayList;

/**
 * One laid-out page: its index in the chapter and its lines. It runs from its first line's start
 * to its last line's end.
 */
public class TextPage {
    private int __index;
    private ArrayList<LineInfo> __lines = new ArrayList<LineInfo>();

    public TextPage(int index) {
        __index = index;
    }

    public void addLine(LineInfo line) {
        __lines.add(line);
    }

    public int lineCount() {
        return __lines.size();
    }

    public LineInfo getLineInfo(int index) {
        return __lines.get(index);
    }

    public TextCursor getStartIndex() {
        return __lines.get(0).getStartCursor();
    }

    public TextCursor getEndIndex() {
        return __lines.get(__lines.size() - 1).getEndCursor();
    }

    /**
     * Whether the cursor lies between the page's start and end, both included.
     */
    public boolean include(TextCursor cursor) {
        return compare(getStartIndex(), cursor) <= 0 && compare(cursor, getEndIndex()) <= 0;
    }

    public int index() {
        return __index;
    }

    private static int compare(TextCursor a, TextCursor b) {
        if (a.getParagraphIndex() != b.getParagraphIndex()) {
            return a.getParagraphIndex() - b.getParagraphIndex();
        }
        return a.getWordIndex() - b.getWordIndex();
    }
}
