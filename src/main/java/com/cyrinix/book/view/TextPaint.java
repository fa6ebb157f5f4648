/*
 * Renders book text onto a PaintContext, using a MatterCache that holds the laid-out chapter
 * content and the shared Global.bookConfig for font, colours, page index and scroll position. Each
 * painting entry point calls initFont first, then picks or lays out a TextPage, wraps it with its
 * matter in a DrawedPage and passes it to paint. paint clears the canvas, draws each line through
 * drawLine and then a footer with reading percentage, chapter title and clock. moveToNextPage and
 * canFlip consult the cache with the config's page index and scroll position, and moveToNextPage
 * writes the resulting chapter and page back into the config.
 */
package com.cyrinix.book.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.format.DateFormat;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.text.LineInfo;
import com.cyrinix.book.text.MatterCache;
import com.cyrinix.book.text.MatterContent;
import com.cyrinix.book.text.TextCursor;
import com.cyrinix.book.text.TextElement;
import com.cyrinix.book.text.TextPage;
import com.cyrinix.book.text.TextParagraph;
import com.cyrinix.book.util.Global;

import java.util.Date;

public class TextPaint {
	
	/**
	 * Compared against BookOriginalInfo's text direction: right-to-left aligns each line to the
	 * right edge and reverses the footer order.
	 */
	private final static int TEXT_LEFT_TO_RIGHT = 0;
	private final static int TEXT_RIGHT_TO_LEFT = 1;
	
	/**
	 * Every paint and navigation call reads the current matter from this cache.
	 */
	private MatterCache __matterCache;
	
	public TextPaint() {
		__matterCache = new MatterCache();
	}
	
	public MatterCache getMatterCache() {
		return __matterCache;
	}
	
	public TextCursor getCurrentCursor() {
		// Returns null when the cache has no current matter.
		if (__matterCache.currentMatter() != null) {
			return __matterCache.currentMatter().getCurrentCursor();
		}
		else {
			return null;
		}
	}
	
	public boolean hasText() {
		return (!__matterCache.isNull());
	}
	
	public boolean ready() {
		return (__matterCache.completed());
	}
	
	public void clear() {
		__matterCache.clear();
	}
	
	public void refresh() {
		BookConfig config = Global.bookConfig;
		if (config != null) {
			// Reselects the current matter from the config's page index; nothing happens when
			// there is no config.
			__matterCache.setCurrentMatter(config.getPageIndex());
		}
	}
	
	/**
	 * Must run before any measuring or drawing so widths and line heights use the current
	 * settings; with no config the context keeps whatever typeface and colours it already had.
	 */
	private void initFont(PaintContext context) {
		BookConfig config = Global.bookConfig;
		if (config != null) {
			context.initTypeface(config.getFontSize(), config.getLineSpace());
		
			// 0 is day mode, anything else is night mode
			if (config.getDayNightMode() == 0) {
				context.setColor(config.getDayFontColor(),
					config.getDayBackground());

			} else {
				context.setColor(config.getNightFontColor(),
					config.getNightBackground());
			}
		}
	}
	
	public void paintNextPage(PaintContext context, int mode) {
		initFont(context);
		
		BookConfig config = Global.bookConfig;
		// The config is refreshed before its scroll position is read, so the cache is asked for
		// the page that follows the latest stored position.
		config.refresh();
		MatterCache.DrawedPage drawedPage = __matterCache.getNextPage(context, config.getScrollY(), mode);
		if (drawedPage !=null)
			paint(context, drawedPage);
	}	
	public void moveToNextPage(int mode) {
		BookConfig config = Global.bookConfig;
		if (config != null) {
			MatterCache.MatterCursor cursor = __matterCache.moveToNextPage(
				config.getPageIndex(), config.getScrollY(), mode);
			
			// The config's chapter and page are written back only when the cache returns a cursor.
			if (cursor != null) {
			config.updatePosition(cursor.chapterIndex(),
				cursor.pageIndex());
			}
		}
	}
	
	public boolean canFlip(int step) {
		
		BookConfig config = Global.bookConfig;
		
		// With no config, flipping is reported as impossible.
		return (config == null) ? false : __matterCache.canFlip(config.getPageIndex(),
				config.getScrollY(), step);
	}
		
	public void paintByIndex(PaintContext context, int pageIndex) {
		BookConfig config = Global.bookConfig;
		
		// A negative index is clamped to the first page, and the scroll position is reset to
		// match.
		if (pageIndex < 0) {
			pageIndex = 0;
			config.setScrollY(0);
		}
		
		initFont(context);

		// Pages are laid out lazily, so the matter is filled up to the requested index first.
		if (pageIndex >= __matterCache.currentMatter().pageCount()) {
			__matterCache.currentMatter().fillPages(context, pageIndex);
		}
		
		// If the chapter still has fewer pages, the last page is used instead: asking for 12 when
		// only 10 exist gives page 9, and scroll 9.
		if (pageIndex >= __matterCache.currentMatter().pageCount()) {
			pageIndex = __matterCache.currentMatter().pageCount()-1;
			config.setScrollY(pageIndex);
		}

		MatterContent matter = __matterCache.currentMatter();
		TextPage page = __matterCache.currentMatter().getPage(pageIndex);
		MatterCache.DrawedPage drawedPage = new MatterCache.DrawedPage(matter, page);
		paint(context, drawedPage);
	}

	public void paintByCursor(PaintContext context, TextCursor cursor) {
		BookConfig config = Global.bookConfig;
		
		initFont(context);
		
		TextPage page = null;
		// Every laid-out page is tested; if several include the cursor the last one wins, and the
		// scroll position takes its index.
		for (int i = 0;i <__matterCache.currentMatter().pageCount(); i++) {
			TextPage candidate =__matterCache.currentMatter().getPage(i);
			if (candidate.include(cursor)) {
				page = candidate;
				config.setScrollY(i);
			}
		}
		
		// Not laid out yet: keep filling pages until one holds the cursor
		if (page == null) {
			// Each pass fills the page one past the current count and tests the newest page; the
			// loop ends only once a page includes the cursor.
			do {
				int index =__matterCache.currentMatter().pageCount();
				__matterCache.currentMatter().fillPages(context,  index);
				int pageIndex =__matterCache.currentMatter().pageCount()-1;
				page =__matterCache.currentMatter().getPage(pageIndex);
			} while (!page.include(cursor));
			config.setScrollY(page.index());
		}
		
		MatterContent matter = __matterCache.currentMatter();
		MatterCache.DrawedPage drawedPage = new MatterCache.DrawedPage(matter, page);
		paint(context, drawedPage);
	}
	
	
	
	public void paintLoading(PaintContext context, Bitmap loading) {
		initFont(context);
		
		// The loading tip uses a fixed size of 20 and spacing of 2, overriding the configured font
		// size.
		context.initTypeface(20, 2);
		
		context.clear();
		
		final String TIP = "Loading,please wait...";
		int tipWidth = context.getStringWidth(TIP);
		int tipHeight = context.getStringHeight();
		
		int loadingWidth = loading.getWidth();
		int loadingHeight = loading.getHeight();
		
		int loadingX = (context.getWidth() - loadingWidth) / 2;
		int tipX = (context.getWidth() - tipWidth) / 2;
		int tipY = (context.getHeight() - tipHeight) / 2;
		
		Rect src = new Rect(0, 0, loadingWidth, loadingHeight);
		// The bitmap is centred horizontally with its bottom one bitmap height above the tip
		// baseline: with height 40 and tipY 300, it spans 220 to 260.
		Rect dest = new Rect(loadingX, tipY - loadingHeight*2,
			loadingX + loadingWidth, tipY - loadingHeight);
		
		context.drawBitmap(loading, src, dest);
		
		context.drawString(tipX, tipY, TIP);
	}
	
	public void paint(PaintContext context, MatterCache.DrawedPage drawedPage) {
		// If the matter or page is missing, the canvas is not even cleared.
		if (drawedPage.Matter() == null || drawedPage.Page() == null) {
			return;
		}
		
		context.clear();
		TextPage page = drawedPage.Page();
		
		int lineCount = page.lineCount();
		for (int il = 0; il < lineCount; il++) {			
			int top = context.getPaddingTop() +
				context.getLineHeight() * il + context.getStringHeight();
			int left = context.getPaddingLeft();
			drawLine(context, drawedPage,
				page.getLineInfo(il), left, top);
		}
		
		int top = context.getHeight();
		int left = context.getPaddingLeft();
		int width = context.getWidth();
		drawFooter(context, drawedPage, left, top, width);
	}
	
	/**
	 * Joins the element text from the line's start cursor to its end cursor, both inclusive and
	 * possibly spanning paragraphs, and draws it as one char array.
	 */
	public void drawLine(PaintContext context, MatterCache.DrawedPage drawedPage, LineInfo line,int left, int top) {
		TextCursor startCursor;
		TextCursor endCursor;
		
		startCursor = line.getStartCursor();
		endCursor = line.getEndCursor();
		
		MatterContent matter = drawedPage.Matter();
		
		StringBuffer aLine = new StringBuffer();
		TextElement element;
		TextParagraph paragraph;
		for (int ip = startCursor.getParagraphIndex();
			ip <= endCursor.getParagraphIndex(); ip++) {
			// The start word counts in the first paragraph of the span and the end word in the
			// last; between them whole paragraphs are drawn. A failed lookup is swallowed so the
			// line still draws with the words it found.
			int iwEnd = (ip == endCursor.getParagraphIndex()) ? endCursor.getWordIndex()
				: matter.getParagraph(ip).elementCount() - 1;
			for (int iw = (ip == startCursor.getParagraphIndex()) ? startCursor.getWordIndex() : 0;
				iw <= iwEnd; iw++) {
				try {
					paragraph = matter.getParagraph(ip);
					element = paragraph.getElement(iw);
					if (element != null) {
						aLine.append(element.charArray());
					}
				}
				catch (Exception e) {}
			}
		}
		
		char[] aDraw = new char[aLine.length()];
		aLine.getChars(0, aLine.length(), aDraw, 0);

		int lineWidth = context.getCharArrayWidth(aDraw, 0, aDraw.length);
		int dLeft = left;
		switch (BookOriginalInfo.Instance().getTextDirection()) {
			case TEXT_LEFT_TO_RIGHT:
				break;
			case TEXT_RIGHT_TO_LEFT:
				// Right-to-left lines end at left plus canvas width: with left 10, width 480 and a
				// 300-wide line, drawing starts at 190.
				dLeft = left + context.getWidth() - lineWidth;
				break;
		}
		context.drawCharArray(dLeft, top, aDraw);
		aDraw = null;
	}
	
	public void drawFooter(PaintContext context, MatterCache.DrawedPage drawedPage,
			int left, int top, int right) {
		MatterContent matter = drawedPage.Matter();
		TextPage page = drawedPage.Page();
		TextCursor index = page.getStartIndex();
		TextParagraph paragraph =
			matter.getParagraph(index.getParagraphIndex());
		TextElement element = paragraph.getElement(index.getWordIndex());
		
		// The character offset of the page's first element measures reading progress.
		int offset = element.getOffset();

		StringBuffer aPercent = new StringBuffer();
		StringBuffer aLeft = new StringBuffer();
		
		// Progress is kept in hundredths of a percent, widened to long for the multiply: offset
		// 1234 of 5000 gives 2468, which prints as "24.68%"; 305 prints as "3." plus a zero-padded
		// "05%".
		int iPercent = (int) ((long) offset * 10000 / matter.dataLength());
		aPercent.append(iPercent / 100).append(".");
		iPercent %= 100;
		if (iPercent < 10) {
			aPercent.append("0");
		}
		aPercent.append(iPercent).append("%");

		BookConfig config = Global.bookConfig;
		String sChapter = matter.getTitle();

		
		int textDir = BookOriginalInfo.Instance().getTextDirection();
		// Build the footer text
		if (textDir == TEXT_LEFT_TO_RIGHT)  {
			aLeft.append(aPercent);
			aLeft.append("|").append(sChapter);
		}
		else {
			aLeft.append(sChapter);
			aLeft.append("|").append(aPercent);
		}

		
		// Footer text is five units smaller than the body font, but never below 5.
		int textSize = config.getFontSize() - 5;
		if (textSize < 5) {
			textSize = 5;
		}
		
		String sTime = getCurrentTimeString();
		int timeWidth = context.getStringWidth(sTime, textSize);
		int dmargin	= 20;
		// The left text may use the width up to the clock, minus a 20-pixel gap.
		context.drawStringOnLeft(left, top, right - timeWidth - dmargin, aLeft.toString(), textSize, textDir);
		context.drawStringOnRight(right, top, sTime, textSize);
	}
	
	public String getCurrentTimeString() {
		// Android's time format follows the device's locale and 12- or 24-hour setting.
		java.text.DateFormat format = DateFormat.getTimeFormat(Global.context);
		return format.format(new Date());
	}
	
}
