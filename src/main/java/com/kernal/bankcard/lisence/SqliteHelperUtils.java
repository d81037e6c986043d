/*
 * Wraps a SQLite database with three calls, and each call opens the database, does its work inside
 * a transaction, and closes it again, so no connection is kept between calls. The inner helper
 * creates two tables, wt_lsc and old_lsc, the first time the database file is created. Each table
 * has an autoincrement _id and a wt_content text column. executeData runs one statement,
 * executeBatch runs several as one unit, and queryData returns the wt_content of the last row a
 * query yields.
 */
package com.kernal.bankcard.lisence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.List;

public class SqliteHelperUtils {

	/**
	 * Set once per instance by the constructor, where the null check always passes because the
	 * field starts out null.
	 */
	private SqliteHelper sqlitehelper = null;

	public SqliteHelperUtils(Context context, String dbname, int version) {
		if (sqlitehelper == null) {
			sqlitehelper = new SqliteHelper(context, dbname, version);
		}

	}

	/**
	 * 增刪改數據的sql方法
	 */
	public boolean executeData(String sql, Object[] param) {
		// The result is true only when the statement ran without throwing on an open, writable
		// database, and only then is the transaction marked successful.
		boolean ret = false;
		SQLiteDatabase sqlite = sqlitehelper.getWritableDatabase();
		sqlite.beginTransaction();
		try {
			if (sqlite != null && sqlite.isOpen() && !sqlite.isReadOnly()) {
				// A non-empty param array binds its values to the statement's ? placeholders in
				// order, and an empty or null array runs the SQL unbound.
				if (param != null && param.length > 0) {
					sqlite.execSQL(sql, param);
				} else {
					sqlite.execSQL(sql);
				}
				ret = true;
				sqlite.setTransactionSuccessful();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached and rolls back
			// otherwise, so a failed statement leaves no change.
			if (sqlite != null) {
				sqlite.endTransaction();
				sqlite.close();
			}
		}
		return ret;
	}

	/**
	 * 批量增刪改數據的sql方法
	 */
	public boolean executeBatch(String[] sql, List<Object[]> params) {
		// Starts at true, so a null or empty sql array returns true without opening the database.
		boolean ret = true;
		if (sql != null && sql.length > 0) {
			SQLiteDatabase sqlite = sqlitehelper.getWritableDatabase();
			if (sqlite != null && sqlite.isOpen() && !sqlite.isReadOnly()) {
				sqlite.beginTransaction();
				try {
					// The n-th params entry goes with sql[n], and the loop follows params, so an
					// extra entry makes sql[index] throw, which rolls back the batch and returns
					// false.
					if (params != null && params.size() > 0) {
						int index = 0;
						Iterator<Object[]> iterator = params.iterator();
						while (iterator.hasNext()) {
							Object[] itemParams = iterator.next();
							if (itemParams != null && itemParams.length > 0) {
								sqlite.execSQL(sql[index], itemParams);
								index++;
							} else {
								sqlite.execSQL(sql[index]);
								index++;
							}
						}
					} else {
						// Without params, each non-null statement runs in array order, and null
						// entries are skipped.
						for (String sqlStatement : sql) {
							if (sqlStatement != null) {
								sqlite.execSQL(sqlStatement);
							}
						}
					}
					sqlite.setTransactionSuccessful();
				} catch (Exception ex) {
					// No success mark was set, so endTransaction in finally rolls back every
					// statement of the batch.
					ret = false;
				} finally {
					if (sqlite != null) {
						sqlite.endTransaction();
						sqlite.close();
					}
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 查詢的sql方法
	 */
	public String queryData(String sql, Object[] param) {
		SQLiteDatabase sqlite = sqlitehelper.getReadableDatabase();
		Cursor cur = null;
		// Stays empty when no row matches, so callers test for "" to mean no stored record.
		String wtlsc ="";
		if (sqlite != null && sqlite.isOpen() && sql != null) {
			sqlite.beginTransaction();
			try {
				if (param != null && param.length > 0) {
					// The array must really be a String[] at runtime for this cast to succeed.
					cur = sqlite.rawQuery(sql, (String[]) param);
				} else {
					cur = sqlite.rawQuery(sql, null);
				}
				sqlite.setTransactionSuccessful();
				if (cur.getCount() > 0) {
					// Each row overwrites the result, so the last row's wt_content wins, and the
					// query must select a column named wt_content.
					while (cur.moveToNext()) {
						wtlsc = cur.getString(cur.getColumnIndex("wt_content"));
					}
				} else if(cur.getCount() == 0){
					wtlsc ="";
				}
			} catch (Exception e) {
				System.out.println("异常");
			} finally {
				if (sqlite != null) {
					sqlite.endTransaction();
				}
				cur.close();
				sqlite.close();
			}
		}
		return wtlsc;
	}

	/**
	 * Opens dbname with the default cursor factory at the given version, and onCreate runs only
	 * when that file does not yet exist.
	 */
	class SqliteHelper extends SQLiteOpenHelper {

		public SqliteHelper(Context context, String dbname, int version) {
			super(context, dbname, null, version);
		
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("Create table IF NOT EXISTS wt_lsc( _id INTEGER PRIMARY KEY AUTOINCREMENT, wt_content TEXT)");
			db.execSQL("Create table IF NOT EXISTS old_lsc( _id INTEGER PRIMARY KEY AUTOINCREMENT, wt_content TEXT)");
			System.out.println("创建表");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			System.out.println("更新了");
		}

	}
}
