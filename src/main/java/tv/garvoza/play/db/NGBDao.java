/*
 * Keeps text values grouped under text keys in the ngb table. add appends a batch under one key in
 * one transaction, getNGB returns every value stored for a key, and clear drops and recreates the
 * table. Each method is synchronized and opens and closes the database per call.
 */
package tv.garvoza.play.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class NGBDao {
	
	public static final String TABLE_NAME = "ngb";
	public static final String FIELD_KEY = "key";
	public static final String FIELD_VALUE = "value";
	private YZBHelper helper;

	public NGBDao(Context context) {
		helper = new YZBHelper(context);
	}

	public synchronized void add(String key, String[] value) {
		if (value == null || value.length == 0)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null || !db.isOpen())
			return;
		db.beginTransaction();
		try {
			for (int i = 0; i < value.length; i++) {
				String sql = "INSERT INTO " + TABLE_NAME + "(" + FIELD_KEY + ","
						+ FIELD_VALUE + ")" + " VALUES(?,?);";
				// Nothing is deduplicated, so adding the same key and value twice stores two rows.
				db.execSQL(sql, new Object[] { key, value[i] });
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public synchronized void clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!db.isOpen())
			return;
		try {
			db.execSQL("DROP TABLE " + TABLE_NAME + ";");
			helper.createNGBTable(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	public synchronized String[] getNGB(String key) {
		String[] ngb = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (!db.isOpen())
			return ngb;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT value from " + TABLE_NAME + " WHERE "
					+ FIELD_KEY + " = ?", new String[] { key });
			if (c == null)
				return ngb;
			// The array is sized from the row count, so a key with no rows yields an empty array.
			// null comes back only if the database is not open or the query throws first.
			ngb = new String[c.getCount()];
			int index = 0;
			while (c.moveToNext()) {
				ngb[index] = c.getString(c.getColumnIndex(FIELD_VALUE));
				index++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
		return ngb;
	}
}
