/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * the external one as well. Both public methods walk the directory trees recursively. Sizes are
 * summed in bytes and turned into short text with two decimals.
 */
package com.dorvoza.walkweilv.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The app's cache folders (internal and external): their size and clearing.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize then counts it as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null, plain-file or unreadable directory lists as null, so nothing is deleted. The
        // directory passed in is kept; only its contents go.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete fails on a directory that still
                // has entries.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as text, e.g. "0KB", "12.50KB", "3.20MB".
     */
    private static String getFormatSize(double size) {
        // For example, 12800 bytes gives 12.5 KB, which is below 1 MB, so the result is "12.50KB".
        // Anything under 1024 bytes gives "0KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scaled(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scaled(megaByte) + "MB";
        }
        return scaled(gigaByte) + "GB";
    }

    private static String scaled(double value) {
        // The BigDecimal of the double is rounded half up to two places, and toPlainString keeps
        // the result out of exponent form.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
