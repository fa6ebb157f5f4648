/*
 * Keeps one book's reading settings in memory and writes each setter's change into that book's
 * single BookDB row, keyed by the book id. The constructor binds the id and checks for an existing
 * row. If there is one, refresh reads it; if not, a row built from the BookOriginalInfo defaults
 * is inserted. If either path fails, the defaults are kept in memory and the correctness flag
 * records the failure. Setters write the column first and change the field only when the update
 * succeeds. Page, font size and line-spacing changes also raise flags that callers read and lower.
 */
package com.cyrinix.book.db;

import android.content.Context;
import android.database.Cursor;

import com.cyrinix.book.resource.BookOriginalInfo;

public class BookConfig {

	/**
	 * Every query and update this helper runs is filtered by the book id, so the id is set in the
	 * constructor before configExists is called.
	 */
	private BookDB __bookDB;
	/**
	 * Starts true and is lowered only while loading, when the default insert fails or a row that
	 * was counted cannot be read back. Later setter failures leave it unchanged.
	 */
	private boolean __dbCorrect; // 存储是否正常
	/**
	 * The three change flags are reset to false after loading. They are raised only when a write
	 * changed the stored value, and lowered only through their setters.
	 */
	private boolean __textChanged;
	private boolean __fontSizeChanged;
	private boolean __lineSpaceChanged;

	public BookConfig(BookOriginalInfo oriInfo, Context context) {
		this.__bookDB = new BookDB(context);
		// Bind the id before configExists, because the count query passes it as its only filter
		// argument.
		this.__bookDB.setBookId(oriInfo.getBookId());
		this.__dbCorrect = true;
		if (configExists()) {
			loadConfigFromDB(oriInfo);
		} else {
			setDefaultConfig(oriInfo);
		}
		// Loading, whether from the row or from defaults, does not count as a change.
		this.__textChanged = false;
		this.__fontSizeChanged = false;
		this.__lineSpaceChanged = false;
	}

	public boolean Correct() {
		return this.__dbCorrect;
	}

	private boolean configExists() {
		// Because the id is the table's primary key, the count is either 0 or 1.
		int iCount = this.__bookDB.configCount();
		return (iCount > 0);
	}

	private void setDefaultConfig(BookOriginalInfo oriInfo) {
		// A failed insert still leaves the in-memory defaults set below, so reading can go on;
		// later setters then find no row and return without changing anything.
		this.__dbCorrect = (this.__bookDB.insertDefaultConfig(oriInfo.getBookName(), oriInfo.getDefaultFontSize(),
				oriInfo.getDefaultLineSpace(), oriInfo.getDefaultStayScreen(), oriInfo.getDefaultDayFontColor(), oriInfo
						.getDefaultDayBackground(), oriInfo.getDefaultNightFontColor(), oriInfo
						.getDefaultNightBackground()));
		getDefaultConfig(oriInfo);
	}

	/**
	 * Only fills the fields and writes nothing. Page index, day/night mode, cover flag and scroll
	 * offset start at 0, matching the values insertDefaultConfig stores.
	 */
	private void getDefaultConfig(BookOriginalInfo oriInfo) {
		this.__bookName = oriInfo.getBookName();
		this.__index = 0;
		this.__fontSize = oriInfo.getDefaultFontSize();
		this.__lineSpace = oriInfo.getDefaultLineSpace();
		this.__stayScreen = oriInfo.getDefaultStayScreen();
		this.__dayFontColor = oriInfo.getDefaultDayFontColor();
		this.__dayBackground = oriInfo.getDefaultDayBackground();
		this.__nightFontColor = oriInfo.getDefaultNightFontColor();
		this.__nightBackground = oriInfo.getDefaultNightBackground();
		this.__dayNightMode = 0;
		this.__coverShown = 0;
		this.__scrollY = 0;
	}

	/**
	 * Returns false and leaves the fields untouched when loadConfigs finds no row. The BookDB
	 * constants work as cursor indexes because the query requests the columns in that same order.
	 */
	public boolean refresh() {
		Cursor cur = this.__bookDB.loadConfigs();
		if (cur == null) {
			return false;
		} else {
			cur.moveToFirst();
			this.__bookName = cur.getString(BookDB.BOOK_NAME);
			this.__index = cur.getInt(BookDB.READ_PAGE);
			this.__fontSize = cur.getInt(BookDB.FONT_SIZE);
			this.__lineSpace = cur.getInt(BookDB.LINE_SPACE);
			this.__stayScreen = cur.getInt(BookDB.STAY_SCREEN);
			this.__dayFontColor = cur.getInt(BookDB.DAY_FONT_COLOR);
			this.__dayBackground = cur.getInt(BookDB.DAY_BACKGROUND);
			this.__nightFontColor = cur.getInt(BookDB.NIGHT_FONT_COLOR);
			this.__nightBackground = cur.getInt(BookDB.NIGHT_BACKGROUND);
			this.__dayNightMode = cur.getInt(BookDB.DAY_NIGHT_MODE);
			this.__coverShown = cur.getInt(BookDB.COVER_SHOWN);
			this.__scrollY = cur.getInt(BookDB.SCROLL_Y);
			cur.close();
			return true;
		}
	}

	/**
	 * Reached only after configExists counted a row, so refresh fails here only if that row cannot
	 * be read back.
	 */
	private void loadConfigFromDB(BookOriginalInfo oriInfo) {
		if (!refresh()) {
			this.__dbCorrect = false;
			getDefaultConfig(oriInfo);
		}
	}

	private int __index; // 当前页面顺序
	private int __fontSize; // 字体
	private int __lineSpace; // 行间距
	private int __stayScreen; // 查看期间屏幕是否长久点亮
	private int __dayFontColor; // 字体颜色
	private int __dayBackground; // 背景
	private int __nightFontColor;
	private int __nightBackground;
	private int __dayNightMode; // 当前是白天模式还是夜间模式
	private int __coverShown; // 指示当前是否显示封面
	private int __scrollY; // 起始的Y坐标

	public int getPageIndex() {
		return this.__index;
	}

	/**
	 * Page and scroll offset are two separate updates, so one can succeed while the other fails.
	 * Unlike setPageIndex, this method never raises the text flag.
	 */
	public void updatePosition(int iIndex, int iScrollY) {
		if (this.__bookDB.setInt(BookDB.READ_PAGE, iIndex)) {
			this.__index = iIndex;
		}
		if (this.__bookDB.setInt(BookDB.SCROLL_Y, iScrollY)) {
			this.__scrollY = iScrollY;
		}
	}

	public void setPageIndex(int iIndex) {
		// The old value is compared after the write, so a failed write or the same page index
		// leaves the flag as it was.
		int iOldPage = this.__index;
		if (this.__bookDB.setInt(BookDB.READ_PAGE, iIndex)) {
			this.__index = iIndex;
		}
		if (this.__index != iOldPage) {
			this.__textChanged = true;
		}
	}

	public void NextPage() {
		// There is no upper bound here, so keeping the index within the book's page count is up to
		// callers.
		setPageIndex(__index + 1);
	}

	public void PreviousPage() {
		// Stops at page 0, so this method never makes the index negative.
		if (__index > 0) {
			setPageIndex(__index - 1);
		}
	}

	public int getFontSize() {
		return this.__fontSize;
	}

	public void setFontSize(int iFontSize) {
		// For example, 16 to 18 with a successful write raises the flag, while setting 16 again or
		// a failed write leaves it down.
		int iOldFontSize = this.__fontSize;
		if (this.__bookDB.setInt(BookDB.FONT_SIZE, iFontSize)) {
			this.__fontSize = iFontSize;
		}
		if (iOldFontSize != this.__fontSize) {
			this.__fontSizeChanged = true;
		}
	}

	public int getLineSpace() {
		return this.__lineSpace;
	}

	public int getScrollY() {
		return this.__scrollY;
	}

	public void setLineSpace(int iLineSpace) {
		int iOldLineSpace = this.__lineSpace;
		if (this.__bookDB.setInt(BookDB.LINE_SPACE, iLineSpace)) {
			this.__lineSpace = iLineSpace;
		}
		if (iOldLineSpace != this.__lineSpace) {
			this.__lineSpaceChanged = true;
		}
	}

	public int getStayScreen() {
		return this.__stayScreen;
	}

	public void setStayScreen(int iStayScreen) {
		// Like the other plain setters, a failed write silently keeps the old value and raises no
		// flag.
		if (this.__bookDB.setInt(BookDB.STAY_SCREEN, iStayScreen)) {
			this.__stayScreen = iStayScreen;
		}
	}

	public int getDayFontColor() {
		return this.__dayFontColor;
	}

	public void setDayFontColor(int iDayFontColor) {
		if (this.__bookDB.setInt(BookDB.DAY_FONT_COLOR, iDayFontColor)) {
			this.__dayFontColor = iDayFontColor;
		}
	}

	public int getDayBackground() {
		return this.__dayBackground;
	}

	public void setDayBackground(int iDayBackground) {
		if (this.__bookDB.setInt(BookDB.DAY_BACKGROUND, iDayBackground)) {
			this.__dayBackground = iDayBackground;
		}
	}

	public int getNightFontColor() {
		return this.__nightFontColor;
	}

	public void setNightFontColor(int iNightFontColor) {
		if (this.__bookDB.setInt(BookDB.NIGHT_FONT_COLOR, iNightFontColor)) {
			this.__nightFontColor = iNightFontColor;
		}
	}

	public int getNightBackground() {
		return this.__nightBackground;
	}

	public void setNightBackground(int iNightBackground) {
		if (this.__bookDB.setInt(BookDB.NIGHT_BACKGROUND, iNightBackground)) {
			this.__nightBackground = iNightBackground;
		}
	}

	public int getDayNightMode() {
		return this.__dayNightMode;
	}

	public void setDayNightMode(int iDayNightMode) {
		if (this.__bookDB.setInt(BookDB.DAY_NIGHT_MODE, iDayNightMode)) {
			this.__dayNightMode = iDayNightMode;
		}
	}

	public int getCoverShown() {
		return __coverShown;
	}

	public void setCoverShown(int iCoverShown) {
		if (this.__bookDB.setInt(BookDB.COVER_SHOWN, iCoverShown)) {
			this.__coverShown = iCoverShown;
		}
	}

	public void setScrollY(int iScrollY) {
		// Updates only the offset; the page index and the text flag stay as they are.
		if (this.__bookDB.setInt(BookDB.SCROLL_Y, iScrollY)) {
			this.__scrollY = iScrollY;
		}
	}

	public String getBookName() {
		return __bookName;
	}

	private String __bookName;

	public boolean isTextChanged() {
		return this.__textChanged;
	}

	public void setTextChanged(boolean bTextChanged) {
		// This is the only way to lower a flag once a page change has raised it; the font and
		// line-spacing flags below work the same way.
		this.__textChanged = bTextChanged;
	}

	public boolean isFontSizeChanged() {
		return this.__fontSizeChanged;
	}

	public void setFontSizeChanged(boolean bFontSizeChanged) {
		this.__fontSizeChanged = bFontSizeChanged;
	}

	public boolean isLineSpaceChanged() {
		return this.__lineSpaceChanged;
	}

	public void setLineSpaceChanged(boolean bLineSpaceChanged) {
		this.__lineSpaceChanged = bLineSpaceChanged;
	}

}
