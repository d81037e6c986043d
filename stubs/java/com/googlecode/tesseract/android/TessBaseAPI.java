// Stand-in for tess-two's com.googlecode.tesseract.android.TessBaseAPI (not served): the
// Tesseract OCR engine, a native part that is absent here. The host's Tesseract (the `tesseract`
// command) does the reading: init succeeds when the language data file is where the engine would
// look for it; setImage takes the bitmap's pixels (as a PNG); getUTF8Text reads them with the
// datapath's tessdata folder and the language given to init, and answers the text read, or ""
// when the host can't run it.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class TessBaseAPI {

    private String datapath;
    private String language;
    private byte[] image;

    /** True when datapath/tessdata/language.traineddata exists, as the engine needs it. */
    public boolean init(String datapath, String language) {
        this.datapath = datapath;
        this.language = language;
        return new File(datapath, "tessdata/" + language + ".traineddata").exists();
    }

    /** Takes a copy of the bitmap's pixels, as the engine does. */
    public void setImage(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        image = png.toByteArray();
    }

    /** The text the host's Tesseract reads in the image, or "" when it can't be run. */
    public String getUTF8Text() {
        if (image == null || datapath == null) {
            return "";
        }
        File file = null;
        try {
            file = File.createTempFile("tess", ".png");
            Files.write(file.toPath(), image);
            ProcessBuilder command = new ProcessBuilder("tesseract", file.getPath(), "stdout",
                    "--tessdata-dir", new File(datapath, "tessdata").getPath(), "-l", language)
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            // One thread: Tesseract's threads crawl on a busy machine.
            command.environment().put("OMP_THREAD_LIMIT", "1");
            Process tesseract = command.start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = tesseract.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
            }
            if (!tesseract.waitFor(60, TimeUnit.SECONDS) || tesseract.exitValue() != 0) {
                tesseract.destroyForcibly();
                return "";
            }
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    public void end() {
        image = null;
    }
}
