/*
 * Keeps three chapter slots, previous, current and next, so a page turn can cross a chapter
 * boundary without waiting for a load. setCurrentMatter fills the current slot on the caller's
 * thread and the neighbours on a background thread. moveToNextChapter rotates the slots by one and
 * fetches only the new far neighbour. Each move or jump raises a generation counter, and loader
 * threads write through setNeighbour only while that counter is unchanged. Paging methods read the
 * current slot without a null check, so setCurrentMatter must run first.
 */
package com.cyrinix.book.text;

import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.view.PaintContext;

import java.util.ArrayList;

public class MatterCache {
    /**
     * Pairs a page with the chapter content it came from, so the caller can tell whether a step
     * crossed into a neighbour.
     */
    public static class DrawedPage {
        public DrawedPage(MatterContent matter, TextPage page) {
            __matter = matter;
            __page = page;
        }

        public void setMatter(MatterContent matter) {
            __matter = matter;
        }

        public MatterContent Matter() {
            return __matter;
        }

        public void setPage(TextPage page) {
            __page = page;
        }

        public TextPage Page() {
            return __page;
        }

        private MatterContent __matter;
        public TextPage __page;
    }

    public class MatterCursor {
        public MatterCursor(int chapterIndex, int pageIndex) {
            __chapterIndex = chapterIndex;
            __pageIndex = pageIndex;
        }

        /**
         * Both indices start at -1, outside any valid chapter or page.
         */
        public MatterCursor() {
            __chapterIndex = -1;
            __pageIndex = -1;
        }

        public int chapterIndex() {
            return __chapterIndex;
        }

        public int pageIndex() {
            return __pageIndex;
        }

        public void setChapterIndex(int index) {
            __chapterIndex = index;
        }

        public void setPageIndex(int index) {
            __pageIndex = index;
        }

        private int __chapterIndex;
        private int __pageIndex;
    }

    public MatterCache() {
        // The three nulls give the list its fixed size, so set() on the slot indices stays within
        // it.
        __cache.add(null);
        __cache.add(null);
        __cache.add(null);
    }

    public void clear() {
        // Only page layouts are dropped; paragraphs remain, and getNextPage lays pages out again
        // through fillPages when asked.
        if (previousMatter() != null) previousMatter().clearPages();
        if (currentMatter() != null) currentMatter().clearPages();
        if (nextMatter() != null) nextMatter().clearPages();
    }

    public synchronized void setCurrentMatter(final int chapterIndex) {
        // Raising the generation first voids the result of any loader still running for an earlier
        // position.
        final int generation = ++__generation;
        __cache.set(ID_PREVIOUS, null);
        __cache.set(ID_NEXT, null);
        //first,load current.
        String title = BookAnalyzer.Instance().titleList().get(chapterIndex);
        String text = BookAnalyzer.Instance().getMatter(chapterIndex);
        __cache.set(ID_CURRENT, new MatterContent(title, text));
        //Last, load previous and next.
        new Thread() {
            @Override
            public void run() {
                if (chapterIndex > 0) {//load previous matter.
                    String title = BookAnalyzer.Instance().titleList().get(chapterIndex - 1);
                    String text = BookAnalyzer.Instance().getMatter(chapterIndex - 1);
                    setNeighbour(generation, ID_PREVIOUS, new MatterContent(title, text));
                } else setNeighbour(generation, ID_PREVIOUS, null);

                if (chapterIndex < BookAnalyzer.Instance().titleCount() - 1) {//load next matter.
                    String title = BookAnalyzer.Instance().titleList().get(chapterIndex + 1);
                    String text = BookAnalyzer.Instance().getMatter(chapterIndex + 1);
                    setNeighbour(generation, ID_NEXT, new MatterContent(title, text));
                } else setNeighbour(generation, ID_NEXT, null);
            }
        }.start();
    }

    /**
     * Returns null for any step other than ±1, or when the step needs a neighbour that is not
     * loaded yet.
     */
    public DrawedPage getNextPage(PaintContext context, int pageIndex, int step) {
        MatterContent content = null;
        if (step == 1) {
            // isLastPage stays false until fillPages has reached the chapter's end, so until then
            // a forward step stays in the current chapter.
            if (currentMatter().isLastPage(pageIndex)) {
                if (nextMatter() != null) {
                    content = nextMatter();
                    pageIndex = 0;
                }
            } else {
                content = currentMatter();
                pageIndex += step;
            }
        }

        if (step == -1) {
            if (pageIndex == 0) {
                if (previousMatter() != null) {
                    content = previousMatter();
                    // MAX_VALUE makes fillPages lay out the previous chapter to its end, and the
                    // clamp below then picks its last page.
                    pageIndex = Integer.MAX_VALUE;
                }
            } else {
                content = currentMatter();
                pageIndex += step;
            }
        }

        DrawedPage result = null;
        if (content != null) {
            if (pageIndex >= content.pageCount()) {
                // Lays out pages up to the requested index. Example: with pages 0..2 laid out,
                // stepping forward from page 2 requests page 3 and fills it.
                content.fillPages(context, pageIndex);
            }
            // If layout ran out before the index, the chapter's last laid-out page is used
            // instead.
            TextPage page = content.getPage(pageIndex >= content.pageCount() ? content.pageCount() - 1 : pageIndex);
            result = new DrawedPage(content, page);
        }

        return result;
    }

    /**
     * Follows the same step as getNextPage but returns a chapter and page position, rotating the
     * slots through moveToNextChapter when the step leaves the chapter. If the needed neighbour is
     * not loaded, or the step is not ±1, it returns the starting chapter at page 0.
     */
    public MatterCursor moveToNextPage(int chapterIndex, int pageIndex, int step) {
        MatterCursor cursor = new MatterCursor(chapterIndex, 0);
        if (step == 1) {
            if (currentMatter().isLastPage(pageIndex)) {
                if (nextMatter() == null) return cursor;

                cursor = moveToNextChapter(chapterIndex, step);
            } else {
                cursor.setPageIndex(pageIndex + step);
            }
        }

        if (step == -1) {
            if (pageIndex == 0) {
                if (previousMatter() == null) return cursor;

                cursor = moveToNextChapter(chapterIndex, step);
            } else {
                cursor.setPageIndex(pageIndex + step);
            }
        }

        return cursor;
    }

    /**
     * A step of ±1 rotates the slots and fetches only the new far neighbour, which reads as null
     * until it is loaded. Any other step reloads all three slots around the target chapter.
     */
    public synchronized MatterCursor moveToNextChapter(final int chapterIndex, final int step) {
        MatterCursor cursor = new MatterCursor(chapterIndex, 0);

        if (Math.abs(step) == 1) {
            if (step == 1) {
                // Returns null and leaves the slots untouched when the neighbour in the step's
                // direction is not loaded.
                if (nextMatter() == null) return null;
                __cache.set(ID_PREVIOUS, __cache.get(ID_CURRENT));
                __cache.set(ID_CURRENT, __cache.get(ID_NEXT));
                __cache.set(ID_NEXT, null);
            } else if (step == -1) {
                if (previousMatter() == null) return null;

                __cache.set(ID_NEXT, __cache.get(ID_CURRENT));
                __cache.set(ID_CURRENT, __cache.get(ID_PREVIOUS));
                __cache.set(ID_PREVIOUS, null);
                // MAX_VALUE stands for the previous chapter's last page, as in getNextPage.
                cursor.setPageIndex(Integer.MAX_VALUE);
            }

            cursor.setChapterIndex(chapterIndex + step);
            final int generation = ++__generation;

            //load previous or next matter in another thread.
            new Thread() {
                @Override
                public void run() {
                    BookAnalyzer analyzer = BookAnalyzer.Instance();
                    // Loads the far neighbour. From chapter 3, step 1 loads chapter 5 into slot 2
                    // and step -1 loads chapter 1 into slot 0, since step + 1 maps -1 and 1 to
                    // ID_PREVIOUS and ID_NEXT.
                    int iChapterIndex = chapterIndex + step * 2;
                    if (iChapterIndex < analyzer.titleCount() && iChapterIndex >= 0) {
                        String title = analyzer.titleList().get(iChapterIndex);
                        String text = analyzer.getMatter(iChapterIndex);
                        setNeighbour(generation, step + 1, new MatterContent(title, text));
                    } else {
                        setNeighbour(generation, step + 1, null);
                    }
                }
            }.start();
        } else {
            // A larger jump discards both neighbours and reloads around the target chapter, which
            // opens at page 0.
            setCurrentMatter(chapterIndex + step);
            cursor.setChapterIndex(chapterIndex + step);
        }

        return cursor;
    }

    /**
     * Refuses a step that would leave the book, or one that crosses into a neighbour that is not
     * loaded or not completed. Any other step returns true.
     */
    public boolean canFlip(int chapterIndex, int pageIndex, int step) {
        BookAnalyzer analyzer = BookAnalyzer.Instance();

        if (step == -1 && pageIndex == 0) {
            if (chapterIndex == 0) return false;
            if (previousMatter() == null) return false;
            if (previousMatter().completed() == false) return false;
        }
        if (step == 1 && currentMatter().isLastPage(pageIndex)) {
            if (chapterIndex == analyzer.titleCount() - 1) return false;
            if (nextMatter() == null) return false;
            if (nextMatter().completed() == false) return false;
        }

        return true;
    }

    /**
     * A loader thread stores its chapter only if no later move or jump has changed the slots since
     * it started.
     */
    private synchronized void setNeighbour(int generation, int slot, MatterContent matter) {
        if (generation == __generation) __cache.set(slot, matter);
    }

    /**
     * Reads are synchronized, so they see the slots written by loader threads.
     */
    public synchronized MatterContent previousMatter() {
        return __cache.get(ID_PREVIOUS);
    }

    public synchronized MatterContent currentMatter() {
        return __cache.get(ID_CURRENT);
    }

    public synchronized MatterContent nextMatter() {
        return __cache.get(ID_NEXT);
    }

    public boolean isNull() {
        return currentMatter() == null;
    }

    public boolean completed() {
        return currentMatter() != null && currentMatter().completed();
    }

    private final int ID_PREVIOUS = 0;
    private final int ID_CURRENT = 1;
    private final int ID_NEXT = 2;
    private ArrayList<MatterContent> __cache = new ArrayList<>();
    private int __generation = 0; // raised by each change of the slots
}
