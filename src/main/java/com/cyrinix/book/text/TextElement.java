package com.cyrinix.book.text;

import com.cyrinix.book.view.PaintContext;

import java.util.Arrays;

/**
 * A slice of a chapter's chars: a symbol (type 0), a space (1), a word or one CJK character (2),
 * or the break line of an empty paragraph (3, no chars).
 */
public class TextElement {
    private char[] __data;
    private int __offset;
    private int __length;
    private int __type;

    public TextElement(char[] data, int offset, int length, int type) {
        __data = data;
        __offset = offset;
        __length = length;
        __type = type;
    }

    public int getWidth(PaintContext context) {
        return context.getCharArrayWidth(__data, __offset, __length);
    }

    public int getType() {
        return __type;
    }

    public char[] charArray() {
        return Arrays.copyOfRange(__data, __offset, __offset + __length);
    }

    /**
     * The element's position in the chapter's text.
     */
    public int getOffset() {
        return __offset;
    }
}
