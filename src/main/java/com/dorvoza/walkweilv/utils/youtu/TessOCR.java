/*
 * Wraps one Tesseract engine. The constructor loads the "id" trained data from the tesseract
 * folder on external storage and records whether init succeeded; getOCRResult and onDestroy are
 * synchronized so recognition cannot overlap with release.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.graphics.Bitmap;
import android.os.Environment;

import com.googlecode.tesseract.android.TessBaseAPI;

/**
 * 用Tesseract从图片中读文字。训练数据是调用方从assets复制到
 * SD卡 tesseract/tessdata/id.traineddata 的身份证号码数据。
 */
public class TessOCR {

    private static final String LANGUAGE = "id";

    private TessBaseAPI mTess;
    private boolean ready;

    public TessOCR() {
        // TessBaseAPI.init expects the parent of the tessdata folder, so the path ends at
        // tesseract/.
        String datapath = Environment.getExternalStorageDirectory() + "/tesseract/";
        mTess = new TessBaseAPI();
        ready = mTess.init(datapath, LANGUAGE);
    }

    /**
     * 识别图片中的文字，引擎未初始化或已释放时返回空串
     */
    public synchronized String getOCRResult(Bitmap bitmap) {
        // onDestroy sets ready to false, so this check also keeps the nulled engine from being
        // used afterwards.
        if (!ready || bitmap == null) {
            return "";
        }
        mTess.setImage(bitmap);
        String text = mTess.getUTF8Text();
        return text == null ? "" : text;
    }

    public synchronized void onDestroy() {
        if (mTess != null) {
            mTess.end();
            mTess = null;
        }
        ready = false;
    }
}
