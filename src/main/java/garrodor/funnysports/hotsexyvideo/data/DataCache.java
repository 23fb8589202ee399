/*
 * Keeps a local SQLite cache of clip and category lists. A DataCache is built with a context, and
 * open() must be called before any add, clear, delete or get call, since all of them use the
 * single handle that open sets; close() releases it. Clips are stored and looked up by their
 * category and sub-category pair, while categories form one flat list. Every column, counts
 * included, is stored as text, and a schema version change drops both tables and recreates them
 * empty.
 */
package garrodor.funnysports.hotsexyvideo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataCache {

	public static final String KEY_ID = "_id";

	public final static String COL_CLIP_ID = "clip_id";
	public final static String COL_CLIP_NAME = "name";
	public final static String COL_CLIP_SAPO = "sapo";
	public final static String COL_CLIP_LINK = "link";
	public final static String COL_CLIP_THUMB_LINK = "thumb_link";
	public final static String COL_CLIP_CATEGORY = "category";
	public final static String COL_CLIP_SUB_CATE = "sub_cate";
	public final static String COL_CLIP_VIEW_COUNT = "view_count";
	public final static String COL_CLIP_DURATION = "duration";

	public final static String COL_CAT_ID = "id";
	public final static String COL_CAT_NAME = "name";
	public final static String COL_CAT_ICON = "icon";
	public final static String COL_TOTAL_CLIP = "total_clip";
	public final static String COL_CAT_THUMB = "thumb";

	/**
	 * Raising this number makes onUpgrade drop and recreate both tables, wiping all cached rows.
	 */
	private final static int DATABASE_VERSION = 4;
	private final static String DATABASE_NAME = "DataCache";

	private final static String DATABASE_TABLE_CLIP_LIST = "ClipsList";
	/**
	 * _id is the autoincrement row key; clip_id is plain text with no uniqueness rule, so adding
	 * the same clip twice stores two rows.
	 */
	private static final String DATABASE_CREATE_CLIP_LIST = "create table "
			+ DATABASE_TABLE_CLIP_LIST + "(_id integer primary key autoincrement, "

			+ COL_CLIP_ID + " text ," + COL_CLIP_NAME + " text ,"
			+ COL_CLIP_SAPO + " text," + COL_CLIP_LINK + " text,"
			+ COL_CLIP_THUMB_LINK + " text," + COL_CLIP_CATEGORY + " text,"
			+ COL_CLIP_SUB_CATE + " text," + COL_CLIP_VIEW_COUNT + " text,"
			+ COL_CLIP_DURATION + " text"

			+ ")";

	private final static String DATABASE_TABLE_CATE_LIST = "CateList";
	/**
	 * The id column holds the category's own id as text, separate from the _id row key, again with
	 * no uniqueness rule.
	 */
	private static final String DATABASE_CREATE_CAT_LIST = "create table "
			+ DATABASE_TABLE_CATE_LIST + "(_id integer primary key autoincrement, "

			+ COL_CAT_ID + " text," + COL_CAT_NAME + " text," + COL_CAT_ICON
			+ " text," + COL_TOTAL_CLIP + " text," + COL_CAT_THUMB + " text"

			+ ")";

	private final Context context;
	private myDbHelper dbHelper;
	/**
	 * Null until open() runs; isOpen, close and every query and insert method dereference it.
	 */
	private SQLiteDatabase db;

	public DataCache(Context _context) {
		context = _context;
		dbHelper = new myDbHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * getWritableDatabase creates the file on first use by running onCreate, or runs onUpgrade
	 * when the stored version is older; it throws if the database cannot be opened.
	 */
	public DataCache open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public void close() {
		db.close();
	}

	public long clipList_addClip(final String clipID, final String name,
			final String sapo, final String link, final String thumbLink,
			final String category, final String subcate,
			final String viewCount, final String duration) {
		ContentValues cv = new ContentValues();
		cv.put(COL_CLIP_ID, clipID);
		cv.put(COL_CLIP_NAME, name);
		cv.put(COL_CLIP_SAPO, sapo);
		cv.put(COL_CLIP_LINK, link);
		cv.put(COL_CLIP_THUMB_LINK, thumbLink);
		cv.put(COL_CLIP_CATEGORY, category);
		cv.put(COL_CLIP_SUB_CATE, subcate);
		cv.put(COL_CLIP_VIEW_COUNT, viewCount);
		cv.put(COL_CLIP_DURATION, duration);

		// Returns the new row's _id, or -1 if SQLite rejects the insert.
		return db.insert(DATABASE_TABLE_CLIP_LIST, null, cv);
	}

	public boolean clipList_clear() {
		// A null where clause deletes every row; the result is false when the table was already
		// empty.
		return db.delete(DATABASE_TABLE_CLIP_LIST, null, null) > 0;
	}

	public boolean clipList_delete(String category, String subcate) {
		String condition = COL_CLIP_CATEGORY + "=? AND "
				+ COL_CLIP_SUB_CATE + "=?";
		// null values are matched as the text "null"
		String[] args = new String[] { String.valueOf(category),
				String.valueOf(subcate) };
		// Removes only rows whose category and sub-category both match exactly; true when at least
		// one row went.
		return db.delete(DATABASE_TABLE_CLIP_LIST, condition, args) > 0;
	}

	public Cursor clipList_get(String category, String subcate) {
		String[] columns = new String[] { KEY_ID, COL_CLIP_ID, COL_CLIP_NAME,
				COL_CLIP_SAPO, COL_CLIP_LINK, COL_CLIP_THUMB_LINK,
				COL_CLIP_CATEGORY, COL_CLIP_SUB_CATE, COL_CLIP_VIEW_COUNT,
				COL_CLIP_DURATION };

		String condition = COL_CLIP_CATEGORY + "=? AND "
				+ COL_CLIP_SUB_CATE + "=?";
		// null values are matched as the text "null"
		String[] args = new String[] { String.valueOf(category),
				String.valueOf(subcate) };

		// Without an ORDER BY clause the row order is not guaranteed; the caller owns the returned
		// cursor and has to close it.
		return db.query(DATABASE_TABLE_CLIP_LIST, columns, condition, args,
				null, null, null);
	}

	public long catList_add(final String cateID, final String name,
			final String icon, final String totalClip, final String thumb) {
		ContentValues cv = new ContentValues();
		cv.put(COL_CAT_ID, cateID);
		cv.put(COL_CAT_NAME, name);
		cv.put(COL_CAT_ICON, icon);
		cv.put(COL_TOTAL_CLIP, totalClip);
		cv.put(COL_CAT_THUMB, thumb);
		// Re-adding a category without catList_clear first stores a second row with the same id.
		return db.insert(DATABASE_TABLE_CATE_LIST, null, cv);
	}

	public boolean catList_clear() {
		return db.delete(DATABASE_TABLE_CATE_LIST, null, null) > 0;
	}

	public Cursor catList_get() {
		String[] columns = new String[] { KEY_ID, COL_CAT_ID, COL_CAT_NAME,
				COL_CAT_ICON, COL_TOTAL_CLIP, COL_CAT_THUMB };

		// Returns every category row, unfiltered and in no guaranteed order.
		return db.query(DATABASE_TABLE_CATE_LIST, columns, null, null,
				null, null, null);
	}

	private static class myDbHelper extends SQLiteOpenHelper {

		public myDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			// Runs only when the database file is first created, building both tables in one pass.
			_db.execSQL(DATABASE_CREATE_CLIP_LIST);
			_db.execSQL(DATABASE_CREATE_CAT_LIST);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			// Both version numbers are ignored: all cached data is discarded rather than migrated,
			// then onCreate rebuilds the empty tables.
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CLIP_LIST);
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CATE_LIST);
			onCreate(_db);
		}
	}
}
