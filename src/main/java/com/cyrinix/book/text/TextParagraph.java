package com.cyrinix.book.text;

import java.util.ArrayList;

/**
 * The elements of one line of the chapter's text, up to its '\n'.
 */
public class TextParagraph {
    private ArrayList<TextElement> __elements = new ArrayList<TextElement>();

    public void addElement(char[] data, int offset, int length, int type) {
        __elements.add(new TextElement(data, offset, length, type));
    }

    /**
     * Stands for an empty paragraph, so a blank line keeps its height.
     */
    public void addBreakline() {
        __elements.add(new TextElement(new char[0], 0, 0, 3));
    }

    public int elementCount() {
        return __elements.size();
    }

    public TextElement getElement(int index) {
        return __elements.get(index);
    }
}
