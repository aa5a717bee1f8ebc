/*
 * Opens the yzb.db SQLite database at schema version 1 and builds the ngb and gift tables when it
 * is first created. The two DAOs also call these builders after dropping a table to recreate it
 * empty.
 */
package tv.garvoza.play.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YZBHelper extends SQLiteOpenHelper {

	public YZBHelper(Context context) {
		super(context, "yzb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createNGBTable(db);
		createGift(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createNGBTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS ngb(key TEXT, value TEXT); ";
		db.execSQL(sql);
	}

	public void createGift(SQLiteDatabase db) {
		// IF NOT EXISTS makes this a no-op when the table is already present. The column order
		// here is what GiftDao.add's positional INSERT relies on.
		String sql = "CREATE TABLE IF NOT EXISTS gift ("
				+ GiftDao.GiftId + " INTEGER, " 
				+ GiftDao.GiftAmount + " INTEGER, "
				+ GiftDao.Name + " TEXT, "
				+ GiftDao.GoldCoin + " INTEGER, " 
				+ GiftDao.Diamond + " INTEGER, "
				+ GiftDao.Experience + " INTEGER, "
				+ GiftDao.Popularity + " INTEGER, " 
				+ GiftDao.Category + " INTEGER, "
				+ GiftDao.Type + " INTEGER, "
				+ GiftDao.Isbursts + " INTEGER, " 
				+ GiftDao.Cover + " TEXT, "
				+ GiftDao.Fileurl + " TEXT, "
				+ GiftDao.Status + " INTEGER, " 
				+ GiftDao.Listorder + " INTEGER, "
				+ GiftDao.Updatetime + " TEXT, "
				+ GiftDao.Createtime + " TEXT, " 
				+ GiftDao.Isfold + " INTEGER, " 
				+ GiftDao.Animationtype + " INTEGER );";
		db.execSQL(sql);
	}

}
