/*
 * Wraps one SQLiteOpenHelper shared by every instance through a static field. The first
 * constructor call creates it with its name and version, and later calls ignore their arguments.
 * executeData and executeBatch open the writable database, run their statements in a transaction,
 * close the connection and report whether they committed. queryData runs a raw query on the
 * readable database and returns the cursor without closing the database. When the database is
 * first created, the helper makes three tables.
 */
package com.kernal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class SqliteHelperUtils
{
    /**
     * Static, so the database name and version from the first instance apply for the whole
     * process.
     */
    private static SqliteHelper sqlitehelper=null;
    public SqliteHelperUtils(Context context, String dbname, int version)
    {
        if(sqlitehelper==null)
        {
            sqlitehelper=new SqliteHelper(context, dbname, version);
        }
    }

    /**
     * 执行sql语句
     */
    public boolean executeData(String sql, Object[]param)
    {
        // Becomes true only after the statement ran and the transaction was marked successful. Any
        // exception is printed and endTransaction then rolls the statement back.
        boolean ret=false;
        SQLiteDatabase sqlite=sqlitehelper.getWritableDatabase();
        sqlite.beginTransaction();//开启事务
        try {
            if (sqlite!=null&&sqlite.isOpen()&&!sqlite.isReadOnly())
            {
                // Bind arguments are used only when param is non-empty; a null or empty array runs
                // the SQL as written.
                if(null!=param&&param.length>0)
                {
                    sqlite.execSQL(sql, param);
                }
                else
                {
                    sqlite.execSQL(sql);
                }
                ret=true;
                sqlite.setTransactionSuccessful();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }finally {
            if (sqlite!=null)
            {
                //结束事务
                sqlite.endTransaction();
                // Closing after every call means the next call opens the database again through
                // the helper.
                sqlite.close();
            }
        }

        return ret;
    }
    //批量执行SQL语句
    public boolean executeBatch(String[]sql, List<Object[]> params)
    {
        boolean ret=false;
        // A null or empty sql array returns true without opening the database.
        if (null!=sql&&sql.length>0)
        {
            SQLiteDatabase sqlite=sqlitehelper.getWritableDatabase();
            if (sqlite!=null&&sqlite.isOpen()&&!sqlite.isReadOnly())
            {
                //开启事务
                sqlite.beginTransaction();
                try {
                    // With params, entries pair with sql statements by position, and every entry
                    // advances index whether it is empty or not, so sql must hold at least as many
                    // statements as params has entries. For example, params [{1}, null] run sql[0]
                    // with 1 bound and sql[1] without arguments. Without params, every non-null
                    // statement runs without arguments.
                    if(null!=params&&params.size()>0)
                    {
                        int index=0;
                        for (Object[] param:params) {
                            if(null!=param&&param.length>0)
                            {
                                sqlite.execSQL(sql[index], param);
                                index++;
                            }
                            else
                            {
                                sqlite.execSQL(sql[index]);
                                index++;
                            }
                        }
                    }
                    else
                    {
                        for (String sqlstr:sql) {
                            if(sqlstr!=null)
                            {
                                sqlite.execSQL(sqlstr);
                            }
                        }
                    }
                    // Success is marked only after the loop, so the batch is all or nothing: an
                    // exception in any statement returns false and endTransaction rolls back the
                    // earlier ones.
                    sqlite.setTransactionSuccessful();
                    ret=true;
                }catch (Exception ex)
                {
                    ret=false;
                }finally {
                    if(null!=sqlite)
                    {
                        sqlite.endTransaction();
                        sqlite.close();
                    }
                }
            }
        }
        else
        {
            ret=true;
        }
        return ret;

    }


    /**
     * 查询返回cursor
     */
    public Cursor queryData(String sql, Object[]param)
    {
        Cursor cur=null;
        SQLiteDatabase sqlite=sqlitehelper.getReadableDatabase();
        // A null sql or a database that is not open returns null without querying.
        if (null!=sqlite&&sqlite.isOpen()&&null!=sql)
        {
            sqlite.beginTransaction();
            try
            {
                if (null!=param&&param.length>0)
                {
                    cur=sqlite.rawQuery(sql,(String[])param);
                }
                else
                {
                    cur=sqlite.rawQuery(sql,null);
                }
                sqlite.setTransactionSuccessful();
            } catch (Exception ex)
            {
                System.out.println("异常");
            }
            finally{
                // The database is left open so the returned cursor stays readable; the caller
                // closes the cursor.
                if(null!=sqlite)
                    sqlite.endTransaction();
            }
        }
        // Null when the query threw or never ran.
        return cur;

    }
    /**
     * An inner, non-static class, so the constructor creates it through the enclosing instance.
     */
    class SqliteHelper extends SQLiteOpenHelper {
        public SqliteHelper(Context context, String dbname, int version) {
            super(context, dbname, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets these statements run even when a table is already present.
            db.execSQL("Create table IF NOT EXISTS doctypetable( _id INTEGER PRIMARY KEY AUTOINCREMENT, documentType TEXT,nMainID TEXT)");
            db.execSQL("Create table IF NOT EXISTS wt_lsc( _id INTEGER PRIMARY KEY AUTOINCREMENT, wt_content TEXT)");
            db.execSQL("Create table IF NOT EXISTS old_lsc( _id INTEGER PRIMARY KEY AUTOINCREMENT, wt_content TEXT)");
            System.out.println("创建表");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // An upgrade only logs, so existing tables and rows stay as they are when the version
            // number rises.
            System.out.println("更新了");
        }
    }
}
