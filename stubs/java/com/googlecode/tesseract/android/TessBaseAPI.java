// Stand-in for tess-two's com.googlecode.tesseract.android.TessBaseAPI (not served): the
// Tesseract OCR engine, a native part that is absent here. init succeeds when the language data
// file is where the engine would look for it; no text is ever read (getUTF8Text gives "").
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.File;

public class TessBaseAPI {

    /** True when datapath/tessdata/language.traineddata exists, as the engine needs it. */
    public boolean init(String datapath, String language) {
        return new File(datapath, "tessdata/" + language + ".traineddata").exists();
    }

    public void setImage(Bitmap bitmap) {
    }

    /** The text read from the image: none, as no engine is present. */
    public String getUTF8Text() {
        return "";
    }

    public void end() {
    }
}
