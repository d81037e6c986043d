/*
 * Turns an image Uri into a readable file path. Uris that are not content Uris return their own
 * path. Content Uris first try the media store's file-path column, and when that yields nothing
 * readable the bytes are copied into a new cache file. A null Uri gives null; open and copy
 * failures in the fallback throw IOException, while query errors only lead on to the copy.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorvoza.walkweilv.WeilvApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtil {

    /**
     * 把图库返回的Uri转成文件路径：file:// 直接取路径；content:// 先查媒体库的文件路径，
     * 查不到（如文档类Uri）就把内容复制到缓存目录，返回副本的路径
     */
    public static String getPath(Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        // Any scheme other than content, including file or no scheme at all, is treated as a plain
        // path.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = WeilvApp.getInstance().getContentResolver();
        String path = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The column can name a file this process cannot read, so readability is checked before
        // the path is returned.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(resolver, uri);
    }

    private static String copyToCache(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        // Each call creates a new file named after the current time, always with a .jpg suffix
        // whatever the content is; nothing here removes these files later.
        File file = new File(WeilvApp.getInstance().getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
