// Stand-in for the PDFView library's PDFView (not served): a plain view that takes the file it is
// given (fromFile, then defaultPage and load) and keeps it; it renders no pages.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private File file;
    private int currentPage;
    private boolean loaded;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        this.file = file;
        this.loaded = false;
        return new Configurator();
    }

    public File getFile() {
        return file;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public class Configurator {
        private int defaultPage;

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public void load() {
            currentPage = defaultPage;
            loaded = true;
            invalidate();
        }
    }
}
