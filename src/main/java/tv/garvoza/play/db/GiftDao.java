/*
 * Stores and reads gift records in the gift table of the helper's SQLite database. add writes a
 * whole list in one transaction, and clear drops and recreates the table. getGifts and getDanmaku
 * read back rows of type 0 or 1 whose status is not 0. Each call opens the database through the
 * helper and closes it before returning. clear and add are synchronized on the instance; the
 * readers are not.
 */
package tv.garvoza.play.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.bean.GiftBean;

public class GiftDao {
	
	/**
	 * YZBHelper builds the gift table schema from these column names. They are not final, so
	 * reassigning one at run time changes the names used by both the schema and the queries.
	 */
	public static final String TABLE_NAME = "gift";
	public static String GiftId = "giftid";
	public static String GiftAmount = "giftamount";
	public static String Name = "name";
	public static String GoldCoin = "goldcoin";
	public static String Diamond = "diamond";
	public static String Experience = "experience";
	public static String Popularity = "popularity";
	public static String Category = "category";
	public static String Type = "type";
	public static String Isbursts = "isbursts";
	public static String Cover = "cover";
	public static String Fileurl = "fileurl";
	public static String Status = "status";
	public static String Listorder = "listorder";
	public static String Updatetime = "updatetime";
	public static String Createtime = "createtime";
	public static String IsChecked = "isChecked";
	public static String Isfold = "isfold";
	public static String Animationtype = "animationtype";
	private YZBHelper helper;

	public GiftDao(Context context) {
		// Each GiftDao owns its own helper, so separate instances do not share the synchronized
		// lock.
		helper = new YZBHelper(context);
	}

	public synchronized void clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			if (db.isOpen()) {
				// DROP TABLE has no IF EXISTS, so a missing table throws here. The exception is
				// not caught, but finally still closes the database, and createGift is then
				// skipped.
				db.execSQL("DROP TABLE " + TABLE_NAME + ";");
				helper.createGift(db);
			}
		} finally {
			db.close();
		}
	}

	public synchronized void add(List<GiftBean> giftList) {
		// A null or empty list returns at once without opening the database.
		if (giftList != null && giftList.size() != 0) {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				db.beginTransaction();
				try {
					for (GiftBean gift : giftList) {
						// The positional VALUES list depends on the column order in
						// YZBHelper.createGift: eighteen placeholders, giftid through
						// animationtype. Reordering either side shifts values into the wrong
						// columns.
						db.execSQL("INSERT INTO " + TABLE_NAME + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { gift.getGiftid(), gift.getGiftamount(), gift.getName(),
										gift.getGoldcoin(), gift.getDiamond(), gift.getExperience(),
										gift.getPopularity(), gift.getCategory(), gift.getType(),
										gift.getIsbursts(), gift.getCover(), gift.getFileurl(),
										gift.getStatus(), gift.getListorder(), gift.getUpdatetime(),
										gift.getCreatetime(), gift.getIsfold(),gift.getAnimationtype()});
					}
					// Marked successful only after every row is inserted. If any insert throws,
					// the catch logs it and endTransaction rolls back every row of this call, so
					// the list is stored whole or not at all.
					db.setTransactionSuccessful();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
	}
	
	public List<GiftBean> getGifts(){
		return getGifts("0");
	}
	
	public List<GiftBean> getDanmaku(){
		return getGifts("1");
	}
	
	/**
	 * The type is bound as the string "0" or "1". Because the column has INTEGER affinity, SQLite
	 * converts it to a number before comparing, so it matches stored 0 or 1.
	 */
	private List<GiftBean> getGifts(String giftType) {
		List<GiftBean> giftsBeans = new ArrayList<GiftBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db != null && db.isOpen()) {
			Cursor c = db.rawQuery(getQuerySQL(), new String[] {giftType});
			try {
				while (c.moveToNext()) {
					GiftBean giftsBean = new GiftBean();
					giftsBean.setGiftid(c.getInt(c.getColumnIndex(GiftId)));
					giftsBean.setGiftamount(c.getInt(c.getColumnIndex(GiftAmount)));
					giftsBean.setName(c.getString(c.getColumnIndex(Name)));
					giftsBean.setGoldcoin(c.getInt(c.getColumnIndex(GoldCoin)));
					giftsBean.setDiamond(c.getLong(c.getColumnIndex(Diamond)));
					giftsBean.setExperience(c.getInt(c.getColumnIndex(Experience)));
					giftsBean.setPopularity(c.getInt(c.getColumnIndex(Popularity)));
					giftsBean.setCategory(c.getInt(c.getColumnIndex(Category)));
					giftsBean.setType(c.getInt(c.getColumnIndex(Type)));
					giftsBean.setIsbursts(c.getInt(c.getColumnIndex(Isbursts)));
					giftsBean.setCover(c.getString(c.getColumnIndex(Cover)));
					giftsBean.setFileurl(c.getString(c.getColumnIndex(Fileurl)));
					giftsBean.setStatus(c.getInt(c.getColumnIndex(Status)));
					giftsBean.setListorder(c.getInt(c.getColumnIndex(Listorder)));
					// updatetime and createtime are declared TEXT, so getLong converts the stored
					// text back into a long.
					giftsBean.setUpdatetime(c.getLong(c.getColumnIndex(Updatetime)));
					giftsBean.setCreatetime(c.getLong(c.getColumnIndex(Createtime)));
					giftsBean.setIsfold(c.getInt(c.getColumnIndex(Isfold)));
					giftsBean.setAnimationtype(c.getInt(c.getColumnIndex(Animationtype)));
					// isChecked is not a table column, so every loaded bean starts unchecked.
					giftsBean.setIsChecked(0);
					giftsBeans.add(giftsBean);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (c != null) {
					c.close();
				}
				db.close();
			}
		}
		// Never null; an unopened database or no matching rows gives an empty list.
		return giftsBeans;
	}

	private String getQuerySQL() {
        // Rows with status 0 are left out of both gift and danmaku results.
        return "SELECT * FROM " + TABLE_NAME + " WHERE " + Type + " = ? "+ " AND " + Status + " != 0";
	}
	
}
