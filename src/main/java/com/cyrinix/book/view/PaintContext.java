/*
 * Wraps one Canvas with a text Paint and a background Paint and offers the measuring and drawing
 * calls a page renderer needs. Callers set the text size and line spacing with initTypeface and
 * the colors with the setters. Every measurement then reads the text paint's current size, rounded
 * to whole pixels. The methods that take their own textSize put it on the shared text paint, use
 * it, and then restore the previous size, so later measurements are unaffected.
 */
package com.cyrinix.book.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cyrinix.book.util.Global;
import com.cyrinix.book.util.RGBColor;

public class PaintContext {
	private final Paint __textPaint = new Paint();
	private final Paint __bkPaint = new Paint();
	private Canvas __canvas;
	private int __width;
	private int __scrollWidth;
	private int __height;
	/**
	 * Both margins apply on every side, so the usable area loses (5 + 1) * 2 = 12 pixels in each
	 * dimension.
	 */
	private int RESERVED_WIDTH = 1;
	private int PADDING_WIDTH = 5;
	private int __lineSpace;

	/**
	 * scrollWidth only widens the area clear() fills; getWidth and the padding use width alone.
	 */
	public PaintContext(Canvas canvas, int width, int scrollWidth, int height) {
		__canvas = canvas;
		__width = width;
		__scrollWidth = scrollWidth;
		__height = height;
		__textPaint.setLinearText(false);
		__textPaint.setAntiAlias(true);
		__textPaint.setSubpixelText(false);
	}
	public void clear(RGBColor color) {
		clear(color.androidFormat());
	}
	
	/**
	 * The first color goes to the text paint, the second to the background paint that clear()
	 * fills with.
	 */
	public void setColor(int color,int color2) {
		__textPaint.setColor(color);
		__bkPaint.setColor(color2);
	}
	public void clear(int color) {
		__bkPaint.setColor(color);
		clear();
	}

	public void clear() {
		// Fills from the origin across width plus scrollWidth and down the full height, ignoring
		// the padding.
		__canvas.drawRect(0, 0, __width + __scrollWidth, __height, __bkPaint);
	}

	public void initTypeface(int fontSize, int lineSpace) {
		__textPaint.setTypeface(Global.getFontName());
		__textPaint.setTextSize(fontSize);
		__lineSpace = lineSpace;
	}
	
	public void setTextColor(RGBColor color) {
		__textPaint.setColor(color.androidFormat());
	}

	public void setBackgroundColor(RGBColor color) {
		__bkPaint.setColor(color.androidFormat());
	}

	/**
	 * For example, a 480-pixel-wide canvas leaves 480 - 12 = 468 pixels for text.
	 */
	public int getWidth() {
		return __width - (PADDING_WIDTH+RESERVED_WIDTH) * 2 ;
	}

	public int getHeight() {
		return __height - (PADDING_WIDTH+RESERVED_WIDTH) * 2;
	}
	
	public int getPaddingLeft(){
		return PADDING_WIDTH + RESERVED_WIDTH;
	}
	
	public int getPaddingTop(){
		return PADDING_WIDTH + RESERVED_WIDTH;
	}

	public int getStringWidth(String string) {
		char[] chars = string.toCharArray();
		return getCharArrayWidth(chars, 0, chars.length);
	}
	
	public int getStringWidth(String string,int textSize){
		float fTextSize =  __textPaint.getTextSize();
		__textPaint.setTextSize(textSize);
		char[] chars = string.toCharArray();
		int iWidth =  getCharArrayWidth(chars, 0, chars.length);
		__textPaint.setTextSize(fTextSize);
		return iWidth;
	}

	public int getCharArrayWidth(char[] chars, int offset, int length) {
		// Adding 0.5 before truncating rounds non-negative widths to the nearest pixel, e.g. 12.6
		// becomes 13 and 12.4 becomes 12.
		return (int) (__textPaint.measureText(chars, offset, length) + 0.5f);

	}

	public int getSpaceWidth() {
		char[] space = new char[] { ' ' };
		int iWidth = getCharArrayWidth(space, 0, 1);
		space = null;
		return iWidth;
	}

	public int getStringHeight() {
		// The text size itself serves as the glyph height, rounded the same way.
		return (int) (__textPaint.getTextSize() + 0.5f);

	}

	public int getLineHeight() {
		final int stringHeight = getStringHeight();
		// Scales the configured spacing by the ratio of the rounded height to the real size; with
		// size 20 and line space 6 this is 6 * 20 / 20 + 0.5 = 6.5, truncated to 6, so a line
		// takes 26 pixels.
		int lineSpace = (int) (__lineSpace * stringHeight / __textPaint.getTextSize() + 0.5f);
		return stringHeight + lineSpace;
	}

	public int getDecentHeight() {
		return (int) (__textPaint.descent() + 0.5f);
	}
	
	public void drawString(int l,int y,String string){
		char[] chars = string.toCharArray();
		drawCharArray(l,y,chars);
		chars = null;
	}
	
	public void drawCharArray(int l,int y,char[] string){
		int iLength  = string.length;
		// y is the text baseline, as Canvas.drawText expects.
		__canvas.drawText(string, 0, iLength, l, y, __textPaint);
	}
	
	public void drawStringOnLeft(int l,int y,int r,String string,int textSize,int direction){
		float fTextSize =  __textPaint.getTextSize();
		__textPaint.setTextSize(textSize);
		char[] chars = string.toCharArray();
		int iLength  = chars.length;
		char[] drawChars = null;
		// Space between l and r; text no wider than this is drawn whole.
		int iDrawLength = r - l;
		int iTextWidth = getCharArrayWidth(chars, 0, iLength);
		if(iTextWidth > iDrawLength){
			//需要用省略号
			char[] points = new char[]{'.','.','.'};
			// Tries shorter prefixes or suffixes, stopping at the first whose width with the dots
			// is strictly below the space; if even one character does not fit, or the string has
			// one character, drawChars stays null and nothing is drawn.
			for (int i = iLength - 1; i >0 ; i--) {
				drawChars = new char[i+3];
				// Direction 0 keeps the start and ends with the dots; any other value puts the
				// dots first and keeps the end, e.g. "chapter" with i = 4 gives "chap..." or
				// "...pter".
				if(direction == 0){
					System.arraycopy(chars, 0, drawChars, 0, i);
					System.arraycopy(points, 0, drawChars, i, 3);
				}else{
					System.arraycopy(points, 0, drawChars, 0, 3);
					System.arraycopy(chars, iLength - i, drawChars, 3, i);
				}
				if(getCharArrayWidth(drawChars, 0, drawChars.length) < iDrawLength){
					break;
				}
				drawChars = null;
			}
			points = null;
		}else{
			drawChars = string.toCharArray();
		}
		
		if (drawChars != null) {
			__canvas.drawText(drawChars , 0, drawChars.length, l, y, __textPaint);
		}
		// Runs whether or not anything was drawn, so the caller's text size survives.
		__textPaint.setTextSize(fTextSize);
		chars = null;
		drawChars = null;
	}
	
	public void drawBitmap(Bitmap bmp,Rect rect){
		drawBitmap(bmp,rect,rect);
	}
	public void drawBitmap(Bitmap bmp,Rect source,Rect destination){
		__canvas.drawBitmap(bmp,source,destination,__textPaint);
	}
	
	public void drawStringOnRight(int r,int y,String string,int textSize){
		float fTextSize =  __textPaint.getTextSize();
		__textPaint.setTextSize(textSize);
		char[] chars = string.toCharArray();
		int iLength  = chars.length;
		int iDrawLeft = getCharArrayWidth(chars, 0, iLength);
		// Right-aligns: the text starts its measured width left of r, so it ends at r.
		iDrawLeft = r - iDrawLeft;
		__canvas.drawText(chars , 0, iLength, iDrawLeft, y, __textPaint);
		chars = null;
		__textPaint.setTextSize(fTextSize);
	}

}
