/*
 * Downloads a PDF from the "pdfurl" extra with the shared OkHttp client and shows it in a PDFView.
 * The request runs asynchronously. Its callbacks arrive on an OkHttp thread, write the body to a
 * cache file there, and then switch to the main thread with runOnUiThread to either load the file
 * or report an error. The call is kept in a field so that onDestroy can cancel it.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.text.TextUtils;

import butterknife.BindView;

import com.joanzapata.pdfview.PDFView;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows the trip's PDF attachment (extra "pdfurl"): the file is downloaded through the app's HTTP
 * client into the cache folder, then opened at its first page.
 */
public class ShowPDFActivity extends BaseActivity {

    @BindView(R.id.pdf_view)
    PDFView pdfView;

    private Call call;

    @Override
    public int setLayout() {
        return R.layout.activity_show_pdf;
    }

    @Override
    public void initView() {
        setTitle("行程详情");
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("pdfurl");
        // With no URL the screen only shows a toast and stays empty, and no request is made.
        if (TextUtils.isEmpty(url)) {
            GeneralUtil.toastCenterShow(this, "暂无行程附件");
            return;
        }
        File dir = new File(getCacheDir(), "pdf");
        dir.mkdirs();
        // The file name is the URL's hashCode in hex, so one URL always maps to the same file; a
        // hash of 255, for example, gives "ff.pdf". The download still runs on every open and only
        // replaces that file.
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".pdf");
        LoadDialog.show(this);
        call = RetrofitFactory.getClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showError());
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                // try-with-resources closes the body on every path. A non-2xx reply or a missing
                // body leaves saved false, which leads to the error path.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        save(body.byteStream(), file);
                        saved = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final boolean ok = saved;
                runOnUiThread(() -> {
                    if (ok) {
                        LoadDialog.dismiss(ShowPDFActivity.this);
                        pdfView.fromFile(file).defaultPage(1).load();
                    } else {
                        showError();
                    }
                });
            }
        });
    }

    /**
     * Writes to a temporary file first, so a broken download never replaces a whole one.
     */
    private void save(InputStream in, File file) throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // The old file is deleted first because renameTo can fail while the target exists. If the
        // rename still fails, the caller treats it as a failed download.
        if (file.exists()) {
            file.delete();
        }
        if (!temp.renameTo(file)) {
            throw new IOException("cannot move " + temp);
        }
    }

    private void showError() {
        // Cancelling the call in onDestroy makes OkHttp report a failure, so this check keeps a
        // closing screen from showing a toast.
        if (isFinishing()) {
            return;
        }
        LoadDialog.dismiss(this);
        GeneralUtil.toastCenterShow(this, "行程文件加载失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
