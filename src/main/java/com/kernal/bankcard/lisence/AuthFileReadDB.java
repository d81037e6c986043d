/*
 * Reads one licence record for a device from an SQLite file and returns its five fields as
 * strings. getInformationStringsByDB opens the database at the given path and queries
 * AuthFileTable by devid. It keeps only the first matching row and closes the database and cursor
 * through DBaseClose before returning. Serial number and cdkey come back as stored, while type,
 * due date and sum are decoded with a key taken from the device ID.
 */
package com.kernal.bankcard.lisence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class AuthFileReadDB {
	/**
	 * Returns null when the file does not exist or no row matches devid. Otherwise it returns an
	 * array of five entries in the order serialnumber, cdkey, type, duedate, sum, with "" for each
	 * absent value. The existence check comes first so that openOrCreateDatabase only ever opens
	 * an existing file and never creates a new one.
	 */
	public static String[] getInformationStringsByDB(String dbFilePath,String devIDString) {
		String jhm = null, skey = null, streo = null, endtime = null,file_sum = null;
		String[] comparedDateDiffString = null;
		File file = new File(dbFilePath);
		if (file.exists()) {
			comparedDateDiffString = new String[5];
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
			String sql = "select * from AuthFileTable where "
					+ "devid" + " = ?"
					+ ";";
			// 创建Cursor对象
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(devIDString) });
			// 判断Cursor中是否有数据
			if (!cursor.moveToFirst()) {
				DBaseClose(db, cursor);
				return null;
			}
			jhm = cursor.getString(cursor.getColumnIndex("serialnumber"));
			skey = cursor.getString(cursor.getColumnIndex("cdkey"));
			streo = cursor.getString(cursor.getColumnIndex("type"));
			endtime = cursor.getString(cursor.getColumnIndex("duedate"));
			file_sum = cursor.getString(cursor.getColumnIndex("sum"));
			
			// A column value that is null, empty or the literal text "null" is treated as absent
			// and stored as "".
			if (jhm != null && !jhm.equals("") && !jhm.equals("null")) {
				comparedDateDiffString[0] = jhm;
			} else {
				comparedDateDiffString[0] = "";
			}
			if (skey != null && !skey.equals("") && !skey.equals("null")) {
				comparedDateDiffString[1] = skey;
			} else {
				comparedDateDiffString[1] = "";
			}
			if (streo != null && !streo.equals("") && !streo.equals("null")) {
				// The decoding key is the last character of devIDString; for example "ABC123"
				// gives "3". So devIDString must be non-empty whenever this column has a value.
				comparedDateDiffString[2] = WintoneAuthOperateTools.decodeBase64StringWithSecretKey(String.valueOf(devIDString.charAt(devIDString.length() - 1)),streo);
			} else {
				comparedDateDiffString[2] = "";
			}
			if (endtime != null && !endtime.equals("") && !endtime.equals("null")) {
				comparedDateDiffString[3] = WintoneAuthOperateTools.decodeBase64StringWithSecretKey(String.valueOf(devIDString.charAt(devIDString.length() - 1)),endtime);
			} else {
				comparedDateDiffString[3] = "";
			}
			if (file_sum != null && !file_sum.equals("") && !file_sum.equals("null")) {
				comparedDateDiffString[4] = WintoneAuthOperateTools.decodeBase64StringWithSecretKey(String.valueOf(devIDString.charAt(devIDString.length() - 1)),file_sum);
			} else {
				comparedDateDiffString[4] = "";
			}
			DBaseClose(db, cursor);
		} else {
			return null;
		}

		return comparedDateDiffString;
	}

	/**
	 * Each handle is closed only if it is non-null, and the database is closed before the cursor.
	 */
	public static void DBaseClose(SQLiteDatabase db, Cursor cur) {
		if (db != null)
			db.close();
		if (cur != null)
			cur.close();
	}

}
