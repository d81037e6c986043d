package com.dorvoza.walkweilv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SQLite databases shipped in the app's assets. On first use a database is copied from
 * the assets into the app's database folder and opened from there.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager manager;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized void initManager(Context context) {
        if (manager == null) {
            manager = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    /**
     * The manager, or null before initManager.
     */
    public static AssetsDatabaseManager getManager() {
        return manager;
    }

    /**
     * The open database of that asset file name, or null if it cannot be copied or opened.
     */
    public synchronized SQLiteDatabase getDatabase(String dbfile) {
        SQLiteDatabase db = databases.get(dbfile);
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(dbfile);
        if (!file.exists() && !copyAsset(dbfile, file)) {
            return null;
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(dbfile, db);
        return db;
    }

    public synchronized boolean closeDatabase(String dbfile) {
        SQLiteDatabase db = databases.remove(dbfile);
        if (db == null) {
            return false;
        }
        db.close();
        return true;
    }

    private boolean copyAsset(String dbfile, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File part = new File(target.getPath() + ".part");
        try (InputStream in = context.getAssets().open(dbfile);
             OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
        return part.renameTo(target);
    }
}
