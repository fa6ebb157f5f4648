/*
 * Manages an SQLite table of per-book reading settings, with one row per book id. setBookId stores
 * the id and the parameterized filter that the count, load and update methods bind it into.
 * insertDefaultConfig creates the row with 0 for page, mode, cover and scroll. setInt and
 * setString each update one column. Every method opens the database, works on it and closes it.
 * Exceptions in insert and update are caught and turned into a false result.
 */
package com.cyrinix.book.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookDB extends SQLiteOpenHelper {

	/**
	 * These indexes select names from __columns and are also cursor positions, since every query
	 * requests __columns in this order; the two must change together.
	 */
	public static final int BOOK_ID = 0, BOOK_NAME = 1, READ_PAGE = 2,
			FONT_SIZE = 3, LINE_SPACE = 4, STAY_SCREEN = 5,
			DAY_FONT_COLOR = 6, DAY_BACKGROUND = 7, NIGHT_FONT_COLOR = 8,
			NIGHT_BACKGROUND = 9, DAY_NIGHT_MODE = 10, COVER_SHOWN = 11,
			SCROLL_Y = 12;
	private static final String __dbName = "BookConfig.db";
	private static final String __tableName = "BookConfig";
	/**
	 * With version 1, onCreate runs only when the database file has no database yet.
	 */
	private static final int __dbVersion = 1;
	/**
	 * Order must match the index constants above.
	 */
	private String[] __columns; // 列名称
	private String __bookId;
	private String __selection;

	public BookDB(Context context) { // 初始化,设置好数据库名称和版本号
		super(context, __dbName, null, __dbVersion);
		__columns = new String[]
		{
				   "BOOK_ID", "BOOK_NAME", "READ_PAGE",
				   "FONT_SIZE", "LINE_SPACE", "STAY_SCREEN",
				   "DAY_FONT_COLOR", "DAY_BACKGROUND", "NIGHT_FONT_COLOR",
				   "NIGHT_BACKGROUND", "DAY_NIGHT_MODE", "COVER_SHOWN",
				   "SCROLL_Y"
		};
		// Both stay empty until setBookId runs.
		__bookId = "";
		__selection = "";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id is a not-null varchar and the primary key, so a second insert for the same id
		// fails; every other column allows null.
		String sDDL = "create table " + __tableName;
		sDDL += "(";
		sDDL += __columns[BOOK_ID] + "              varchar                        not null,";
		sDDL += __columns[BOOK_NAME]
				+ "            varchar                        null,";
		sDDL += __columns[READ_PAGE]
				+ "            integer                        null,";
		sDDL += __columns[FONT_SIZE]
				+ "            integer                        null,";
		sDDL += __columns[LINE_SPACE]
				+ "           integer                        null,";
		sDDL += __columns[STAY_SCREEN]
				+ "           integer                        null,";
		sDDL += __columns[DAY_FONT_COLOR]
				+ "       integer                        null,";
		sDDL += __columns[DAY_BACKGROUND]
				+ "       integer                        null,";
		sDDL += __columns[NIGHT_FONT_COLOR]
				+ "     integer                        null,";
		sDDL += __columns[NIGHT_BACKGROUND]
				+ "     integer                        null,";
		sDDL += __columns[DAY_NIGHT_MODE]
				+ "       integer                        null,";
		sDDL += __columns[COVER_SHOWN]
				+ "          integer                        null,";
		sDDL += __columns[SCROLL_Y]
				+ "             integer                        null,";
		sDDL += "constraint PK_BOOKCONFIG primary key(" + __columns[BOOK_ID]
				+ ")";
		sDDL += ");";
		db.execSQL(sDDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Must be called before configCount, loadConfigs or setValue, which bind the id into this
	 * "BOOK_ID = ?" filter.
	 */
	public void setBookId(String bookId) {
		this.__bookId = bookId;
		// The column name is taken from __columns, so the filter follows the same name the DDL
		// used.
		String pkName = __columns[BOOK_ID];
		// 书籍ID通过参数绑定传入
		__selection = pkName + " = ?";
	}

	public String getBookId() {
		return this.__bookId;
	}

	public int configCount() {
		// Returns 0 or 1, since the id is the primary key.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(__tableName, __columns, __selection,
				new String[] { this.__bookId }, null, null, null);
		int iCount = cur.getCount();
		cur.close();
		db.close();
		return iCount;
	}

	public boolean insertDefaultConfig(String bookName, int defaultFontSize,
			int defaultLineSpace, int defaultstayScreen, int defaultDayFontColor,
			int defaultDayBackground, int defaultNightFontColor,
			int defaultNightBackground) {
		boolean bSuccess = false;
		// Any exception, including failure to open the database, yields false.
		try {
			ContentValues cv = new ContentValues();
			cv.put(__columns[BOOK_ID], this.__bookId);
			cv.put(__columns[BOOK_NAME], bookName);
			cv.put(__columns[READ_PAGE], 0);
			cv.put(__columns[FONT_SIZE], defaultFontSize);
			cv.put(__columns[LINE_SPACE], defaultLineSpace);
			cv.put(__columns[STAY_SCREEN], defaultstayScreen);
			cv.put(__columns[DAY_FONT_COLOR], defaultDayFontColor);
			cv.put(__columns[DAY_BACKGROUND], defaultDayBackground);
			cv.put(__columns[NIGHT_FONT_COLOR], defaultNightFontColor);
			cv.put(__columns[NIGHT_BACKGROUND], defaultNightBackground);
			cv.put(__columns[DAY_NIGHT_MODE], 0);
			cv.put(__columns[COVER_SHOWN], 0);
			cv.put(__columns[SCROLL_Y], 0);
			SQLiteDatabase db = this.getWritableDatabase();
			long iSuccess = db.insert(__tableName, null, cv);
			db.close();
			// insert returns the new row id, or -1 on failure such as a duplicate id, so a value
			// above -1 means the row was added.
			bSuccess = (iSuccess > -1);
		} catch (Exception e) {
		}
		return bSuccess;
	}

	/**
	 * Returns null when the id has no row, so callers can test without counting first. Otherwise
	 * the caller receives the open cursor and must close it, as refresh does.
	 */
	public Cursor loadConfigs() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(__tableName, __columns, __selection,
				new String[] { this.__bookId }, null, null, null);
		if (cur.getCount() == 0) {
			cur.close();
			db.close();
			cur = null;
		} else {
			db.close();
		}
		return cur;
	}

	private boolean setValue(ContentValues cv) {
		boolean bSuccess = false;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			int iSuccess = db.update(__tableName, cv, __selection,
					new String[] { this.__bookId });
			db.close();
			// update reports the number of rows changed, which is 0 when the id has no row, so
			// setters on a missing row return false.
			bSuccess = (iSuccess > 0);
		} catch (Exception e) {
		}
		return bSuccess;
	}

	public boolean setString(int columnIndex, String value) {
		ContentValues cv = new ContentValues();
		// The array access sits outside setValue's try, so an index outside 0 to 12 throws
		// ArrayIndexOutOfBoundsException instead of returning false.
		String columnName = __columns[columnIndex];
		cv.put(columnName, value);
		return setValue(cv);
	}

	public boolean setInt(int columnIndex, int value) {
		// Same column lookup as setString, with the value stored as an integer.
		ContentValues cv = new ContentValues();
		String columnName = __columns[columnIndex];
		cv.put(columnName, value);
		return setValue(cv);
	}
}
