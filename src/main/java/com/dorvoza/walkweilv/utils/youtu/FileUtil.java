/*
 * Copies a bundled asset to a file path. It creates the parent directories, streams the asset into
 * a sibling .tmp file and then moves that file onto the target by renaming it. IOException is
 * thrown when the asset cannot be opened, when writing fails or when the rename fails.
 */
package com.dorvoza.walkweilv.utils.youtu;

import com.dorvoza.walkweilv.WeilvApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * 把assets中的文件复制到SD卡
     *
     * @param sdPath    目标文件的完整路径
     * @param assetPath assets中的文件，如 tessocr/id.traineddata
     */
    public static void copyFiletoSd(String sdPath, String assetPath) throws IOException {
        File target = new File(sdPath);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // 先写临时文件，复制完整后再改名，中途失败不会留下半个文件
        File temp = new File(sdPath + ".tmp");
        InputStream in = WeilvApp.getInstance().getAssets().open(assetPath);
        OutputStream out;
        try {
            out = new FileOutputStream(temp);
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
        // The old target is removed before renameTo; if the rename then fails, the temp file is
        // deleted as well and no target file remains.
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("rename failed: " + sdPath);
        }
    }
}
