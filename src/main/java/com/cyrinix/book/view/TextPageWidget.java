/*
 * Shows one page of text and animates a page-curl turn to the next or previous page. When idle,
 * onDraw paints a cached bitmap of the current page, repainted only while __needUpdateMain is set.
 * During a flip it composes the current page, a mirrored faded back page and the next page
 * offscreen, clipped and shadowed by the chosen corner's Coordinates. A press records the start
 * point, moves pick a corner and update the finger, and a release hands off to a thread that
 * animates the finger and then turns the page. onDraw and that thread lock __points while using
 * it.
 */
package com.cyrinix.book.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyrinix.book.coordinate.BLCoordinates;
import com.cyrinix.book.coordinate.BRCoordinates;
import com.cyrinix.book.coordinate.Coordinates;
import com.cyrinix.book.coordinate.TLCoordinates;
import com.cyrinix.book.coordinate.TRCoordinates;
import com.cyrinix.book.main.R;
import com.cyrinix.book.text.TextCursor;
import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.DrawState;
import com.cyrinix.book.util.Global;
import com.cyrinix.book.util.PageAreas;
import com.cyrinix.book.util.Point;
import com.cyrinix.book.util.ShadowObject;

public class TextPageWidget extends View {
	private int __viewWidth;
	private int __viewHeight;
	private Bitmap __backBitmap;
	private Bitmap __mainBitmap;
	private Bitmap __nextBitmap;
	private Bitmap __flipBitmap;
	private Paint __paint = new Paint();
	private TextPaint __textPaint = new TextPaint();
	private DrawState __drawState;
	private final int BACK_PAGE_BACKGROUND = -5592406;
	private DrawPoints __points;
	private Coordinates __coordinates;
	/**
	 * Text position captured before a resize; drawMainBitmap paints from it once and then drops
	 * it.
	 */
	private TextCursor __currentCursor;
	private boolean __isAutoFlipping;
	/**
	 * +1 turns forward and -1 back; passed to paintNextPage and moveToNextPage.
	 */
	private int __pageStep;
	/**
	 * Mark the cached current-page and next-page bitmaps stale; each is repainted only while its
	 * flag is set, and the flag is cleared once painted.
	 */
	private boolean __needUpdateMain;
	private boolean __needUpdateNext;

	public TextPageWidget(Context context) {
		super(context);
		init();
	}

	public TextPageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextPageWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void maintainCursor() {
		__currentCursor = __textPaint.getCurrentCursor();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i(null, "widget:on size changed");
		initRect(w, h);
		// The cursor is read before clear() so the page shown before the resize is painted again
		// after it; any flip in progress is abandoned.
		maintainCursor();
		__isAutoFlipping = false;
		__points.startPoint = null;
		__drawState = DrawState.DRAW_STATIC;
		clear();
		refresh();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void init() {
		__drawState = DrawState.DRAW_STATIC;
		__isAutoFlipping = false;
		__mainBitmap = null;
		__nextBitmap = null;
		__coordinates = null;
		__points = null;
		__needUpdateMain = true;
		__needUpdateNext = true;
		__paint.setLinearText(false);
		__paint.setAntiAlias(true);
		__paint.setSubpixelText(false);
	}

	public void initRect(int width, int height) {
		__viewWidth = width;
		__viewHeight = height;
		// __points stays null until this runs, and touch handling and flip drawing both use it.
		__points = new DrawPoints(width, height);
	}

	public TextPaint painter() {
		return __textPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACK_PAGE_BACKGROUND);
		super.onDraw(canvas);
		if (__drawState == DrawState.DRAW_STATIC) {
			if (__textPaint.ready()) {
				drawStatic(canvas);
			} else {
				drawLoading(canvas);
			}
		} else {
			// The lock keeps the animation thread from moving the finger or recomputing geometry
			// halfway through a frame, which is built offscreen and then copied in one call.
			synchronized (__points) {
				InitFlipBitmap();
				Canvas flipCanvas = new Canvas(__flipBitmap);
				flipCanvas.drawColor(BACK_PAGE_BACKGROUND);
				drawOnFliping(flipCanvas);
				canvas.drawBitmap(__flipBitmap, 0, 0, null);
			}
		}

	}

	private void InitFlipBitmap() {
		// The bitmap is reused unless the view size changed; RGB_565 has no alpha, and each frame
		// starts with an opaque fill.
		if (null != __flipBitmap) {
			if (__flipBitmap.getWidth() != __viewWidth
					|| __flipBitmap.getHeight() != __viewHeight) {
				__flipBitmap = null;
			}
		}
		if (null == __flipBitmap) {
			__flipBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight,
					Bitmap.Config.RGB_565);
		}
	}

	private void drawLoading(Canvas canvas) {
		PaintContext context = new PaintContext(canvas, __viewWidth, 0,
				__viewHeight);
		Bitmap loadImage = BitmapFactory.decodeResource(
				Global.mainActivity.getResources(), R.drawable.load);
		__textPaint.paintLoading(context, loadImage);
	}

	private void drawStatic(Canvas canvas) {
		drawMainBitmap();
		canvas.drawBitmap(__mainBitmap, 0, 0, __paint);
	}

	private void drawOnFliping(Canvas canvas) {
		if (null != __coordinates) {
			PageAreas areas = __coordinates.getAreas(__points);
			// draw back page
			canvas.save();
			canvas.clipPath(areas.backPath, Region.Op.INTERSECT);
			float fDegree = __coordinates.getBackPageRotation(__points);
			float x = __points.finger.getX();
			float y = __points.finger.getY();
			canvas.rotate(fDegree, x, y);
			drawBackBitmap(canvas);
			canvas.save();
			ShadowObject shadow = __coordinates.getBackPageShadowObject(__points);
			float dx = shadow.rotatePoint.getX();
			float dy = shadow.rotatePoint.getY();
			canvas.rotate(shadow.angle, dx, dy);
			shadow.drawable.draw(canvas);
			canvas.restore();
			canvas.restore();

			// draw next page
			canvas.save();
			// Next page: shown only inside nextPath, and left as the background fill if it has not
			// been painted.
			canvas.clipPath(areas.nextPath, Region.Op.INTERSECT);
			if (__nextBitmap != null) {
				canvas.drawBitmap(__nextBitmap, 0, 0, __paint);
			}
			canvas.save();

			shadow = __coordinates.getNextPageShadowObject(__points);
			dx = shadow.rotatePoint.getX();
			dy = shadow.rotatePoint.getY();
			canvas.rotate(shadow.angle, dx, dy);
			shadow.drawable.draw(canvas);
			canvas.restore();
			canvas.restore();

			// draw main page
			canvas.save();
			// XOR against the full-canvas clip leaves only the area outside backPath for the
			// current page.
			canvas.clipPath(areas.backPath, Region.Op.XOR);
			if (__mainBitmap != null) {
				canvas.drawBitmap(__mainBitmap, 0, 0, __paint);
			}

			canvas.save();
			// 上边
			shadow = __coordinates.getTopBorderShadowObject(__points);
			// Each border shadow is clipped to its own path only when the corner supplies one; the
			// bottom one below follows the same rule.
			if (shadow.path != null) {
				canvas.clipPath(shadow.path);
			}
			dx = shadow.rotatePoint.getX();
			dy = shadow.rotatePoint.getY();
			canvas.rotate(shadow.angle, dx, dy);
			shadow.drawable.draw(canvas);
			canvas.restore();
			// 下边
			canvas.save();
			shadow = __coordinates.getBottomBorderShadowObject(__points);
			if (shadow.path != null) {
				canvas.clipPath(shadow.path);
			}
			dx = shadow.rotatePoint.getX();
			dy = shadow.rotatePoint.getY();
			canvas.rotate(shadow.angle, dx, dy);
			shadow.drawable.draw(canvas);
			canvas.restore();
			canvas.restore();
		}
	}

	private void drawBackBitmap(Canvas canvas) {
		Point fDraw = __coordinates.getBackPagePoint(__points);
		canvas.drawBitmap(__backBitmap, fDraw.getX(), fDraw.getY(), null);
	}

	private void drawMainBitmap() {
		if (__needUpdateMain) {
			// A size change drops both cached bitmaps together, so the back image always matches
			// the main one in size.
			if (__mainBitmap != null) {
				if (__mainBitmap.getWidth() != __viewWidth
						|| __mainBitmap.getHeight() != __viewHeight) {
					__mainBitmap = null;
					__backBitmap = null;
				}
			}
			if (__mainBitmap == null) {
				__mainBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight,
						Bitmap.Config.RGB_565);
				__backBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight,
						Bitmap.Config.RGB_565);
			}
			// With no text the flag stays set, so painting is tried again on the next draw.
			if (__textPaint.hasText()) {
				PaintContext context = new PaintContext(new Canvas(
						__mainBitmap), __viewWidth, 0, __viewHeight);
				// With no cursor the page comes from the saved scroll index. Otherwise
				// Global.pageIndex == -1 means the page holding the cursor is painted and no page
				// stays pending; any other value is a pending page index that is applied and then
				// reset to -1.
				if (__currentCursor == null) {
					__textPaint.paintByIndex(context,
							Global.bookConfig.getScrollY());
					Global.pageIndex = -1;
				} else {
					if (Global.pageIndex == -1) {
						__textPaint.paintByCursor(context, __currentCursor);
					} else {
						__textPaint.paintByIndex(context, Global.pageIndex);
						Global.bookConfig.setScrollY(Global.pageIndex);
						Global.pageIndex = -1;
					}
					__currentCursor = null;
				}
				// 翻页背面
				Canvas canvas = new Canvas(__backBitmap);
				canvas.drawColor(BACK_PAGE_BACKGROUND);
				// The 4x5 ColorMatrix scales each color channel by 0.55 and adds 80, e.g. 200
				// becomes 190 and 0 becomes 80, and keeps 0.2 of the alpha, so the copy is blended
				// lightly over the background fill.
				float array[] = { 0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f,
						0, 0, 0.55f, 0, 80.0f, 0, 0, 0, 0.2f, 0 };
				ColorMatrix cMatrix = new ColorMatrix();
				cMatrix.set(array);

				ColorMatrixColorFilter cfFilter = new ColorMatrixColorFilter(
						cMatrix);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColorFilter(cfFilter);

				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.setScale(-1.0f, 1);// 左右互换
				// After the -1 scale and the shift by the width, a pixel at x lands at width - x,
				// e.g. x = 0 goes to the right edge.
				matrix.postTranslate(__mainBitmap.getWidth(), 0);// 将图片大小位置补回来
				canvas.drawBitmap(__mainBitmap, matrix, paint);
				__needUpdateMain = false;
			}
		}
	}

	private void drawNextBitmap(int step) {
		// ACTION_DOWN and autoFlip(int) set the flag, and getDrawState calls this on every move,
		// so the next page is painted at most once per gesture.
		if (__needUpdateNext) {
			if (__nextBitmap != null) {
				if (__nextBitmap.getWidth() != __viewWidth
						|| __nextBitmap.getHeight() != __viewHeight) {
					__nextBitmap = null;
				}
			}
			if (__nextBitmap == null) {
				__nextBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight,
						Bitmap.Config.RGB_565);
			}

			PaintContext context = new PaintContext(new Canvas(__nextBitmap),
					__viewWidth, 0, __viewHeight);
			__textPaint.paintNextPage(context, step);
			__needUpdateNext = false;
		}
	}

	public void refreshText() {
		__textPaint.refresh();
		clear();
		__drawState = DrawState.DRAW_STATIC;
		__needUpdateMain = true;
		__needUpdateNext = true;
		postInvalidate();
	}

	public void moveToPage(int pageIndex) {
		Global.bookConfig.setScrollY(pageIndex);
		__drawState = DrawState.DRAW_STATIC;
		__needUpdateMain = true;
		__needUpdateNext = true;
		invalidate();
	}

	public void clear() {
		__textPaint.clear();
	}

	public boolean hasText() {
		return __textPaint.hasText();
	}

	public void refresh() {
		__needUpdateMain = true;
		__needUpdateNext = true;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are swallowed while a flip animates or text is loading, so a new gesture cannot
		// reset the geometry under the animation thread.
		if (__isAutoFlipping || !__textPaint.ready()) {
			return true;
		}
		float finger_x = event.getX();
		float finger_y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i(null, "finger down ");
			if (__drawState == DrawState.DRAW_STATIC) {
				__needUpdateNext = true;
				__coordinates = null;
				__points.setStartPoint(finger_x, finger_y);
				__points.setLastPoint(finger_x, finger_y);
				//根据手指按的位置为判断依据。
				float fThirdWidth = __viewWidth / 3;
				float fThirdHeight = __viewHeight / 3;
				if(finger_x > fThirdWidth &&
						finger_x < fThirdWidth * 2 &&
						finger_y > fThirdHeight &&
						finger_y < fThirdHeight * 2){
					Global.mainActivity.openMenusByClick();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			getPoints(finger_x, finger_y);
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A release after a flip has started finishes it from the release point; otherwise the
			// gesture is dropped and the static page is redrawn.
			if (__drawState != DrawState.DRAW_STATIC && __coordinates != null) {
				autoFlip(finger_x, finger_y);
			} else {
				__points.startPoint = null;
				__drawState = DrawState.DRAW_STATIC;
				postInvalidate();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Runs on every move to decide which corner, if any, is pulled. A press in the left third must
	 * move at least 5 pixels right, and one in the right third 5 pixels left, before a flip
	 * starts; once the state leaves static this check is skipped. A finger above the start picks a
	 * bottom corner and one below it a top corner. An unchanged y, a middle-third start or a
	 * refused canFlip leaves __coordinates null, and no flip is drawn.
	 */
	public void getDrawState(float x, float y) {
		float fThirdWidth = __viewWidth / 3;
		__coordinates = null;
		float fX = __points.startPoint.getX();
		float fY = __points.startPoint.getY();
		if (__drawState == DrawState.DRAW_STATIC
				&& (fX <= fThirdWidth && x - fX < 5 || fX > fThirdWidth * 2
						&& fX - x < 5)) {
			return;
		}
		if (fX <= fThirdWidth) {
			// 左边翻页
			if (!__textPaint.canFlip(-1)) {
				return;
			}
			if (y < fY) {
				__drawState = DrawState.DRAW_LEFT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_LEFT;
				__pageStep = -1;

			} else if (y > fY) {
				__drawState = DrawState.DRAW_LEFT_TOP;
				__coordinates = CoordinatesFactory.TOP_LEFT;
				__pageStep = -1;
			}
		}
		if (fX >= fThirdWidth * 2) {
			// 右边翻页
			if (!__textPaint.canFlip(1)) {
				return;
			}
			if (y < fY) {
				__drawState = DrawState.DRAW_RIGHT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
				__pageStep = 1;
			} else if (y > fY) {
				__drawState = DrawState.DRAW_RIGHT_TOP;
				__coordinates = CoordinatesFactory.TOP_RIGHT;
				__pageStep = 1;
			}
		}
		if (__coordinates != null) {
			drawNextBitmap(__pageStep);
		}
	}

	private static class CoordinatesFactory {
		public final static Coordinates TOP_LEFT = new TLCoordinates();
		public final static Coordinates TOP_RIGHT = new TRCoordinates();
		public final static Coordinates BOTTOM_LEFT = new BLCoordinates();
		public final static Coordinates BOTTOM_RIGHT = new BRCoordinates();
	}

	public void getPoints(float x, float y) {
		if (__points.startPoint == null) {
			return;
		}
		getDrawState(x, y);
		if (__coordinates == null) {
			return;
		}
		// When isNearFlipBorder reports true the animation takes over from here; otherwise the
		// finger point and the curl geometry follow the touch.
		if (__coordinates.isNearFlipBorder(__points, x, y)) {
			autoFlip(x, y);
		} else {
			__coordinates.isFlipOrNot(__points, x, y);
			__points.setLastPoint(x, y);
			__points.setFinger(x, y);
			__coordinates.getDrawFinger(__points);
			__coordinates.getCoordinates(__points);
		}
	}

	/**
	 * Turns a page without a touch. The sign of step picks forward via the bottom-right corner or
	 * back via the bottom-left, and its size is ignored: step 3 becomes 1, then 50, so the finger
	 * starts 50 pixels left of the corner and 50 above it. doFlip makes the page turn when the
	 * animation ends, and a step of 0 does nothing.
	 */
	public void autoFlip(int step) {
		if (step != 0) {
			Log.i(null, "auto flip:" + Integer.toString(step));
			__pageStep = step;
			__needUpdateNext = true;
			drawNextBitmap(__pageStep);
			if (step > 0) {
				__drawState = DrawState.DRAW_RIGHT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
			} else {
				__drawState = DrawState.DRAW_LEFT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_LEFT;
			}
			__points.startPoint = __coordinates.getCorner(__points);
			step /= Math.abs(step);
			step *= 50;
			float fFingerX = __points.startPoint.getX() - step;
			float fFingerY = __points.startPoint.getY() - 50;
			__points.doFlip = true;
			autoFlip(fFingerX, fFingerY);
		}
	}
	/**
	 * Animates the flip on a new thread. Each 25 ms frame clamps the finger and recomputes the
	 * geometry under the __points lock, requests a redraw, then steps the finger one slice toward
	 * the end point. It stops after iTime frames or once the state returns to static, then turns
	 * the page if doFlip is set and goes back to static drawing.
	 */
	public void autoFlip(float x, float y) {
		__isAutoFlipping = true;
		__points.setFinger(x, y);
		__coordinates.getDrawFinger(__points);
		new Thread() {
			@Override
			public void run() {
				Point ptEnd = __coordinates.getFlipEndPoint(__points);
				float fXMinus = ptEnd.getX() - __points.finger.getX();
				float fYMinus = ptEnd.getY() - __points.finger.getY();
				// The frame count grows with horizontal distance: 240 pixels on a 480-wide view
				// gives 240 * 12 / 480 + 0.5 = 6.5, so 6 frames of 40 pixels, about 150 ms.
				int iTime = (int) ((fXMinus * 12 / __viewWidth) + 0.5f);
				iTime = Math.abs(iTime);
				// per-frame finger movement
				fXMinus /= iTime;
				fYMinus /= iTime;
				int iCount = 0;
				while (__drawState != DrawState.DRAW_STATIC) {
					synchronized (__points) {
						__coordinates.limitFingerPoint(__points);
						__coordinates.getCoordinates(__points);
					}
					postInvalidate();
					try {
						sleep(25);
					} catch (Exception e) {
					}
					synchronized (__points) {
						__points.moveFinger(fXMinus, fYMinus);
						iCount++;
					}
					if (iCount >= iTime) {
						break;
					}
				}
				if (__points.doFlip) {
					__textPaint.moveToNextPage(__pageStep);
					// A stale main bitmap makes the next static draw paint the page just moved to.
					__needUpdateMain = true;
				}
				__isAutoFlipping = false;
				__points.startPoint = null;
				__drawState = DrawState.DRAW_STATIC;
				postInvalidate();
			}
		}.start();
	}
}
