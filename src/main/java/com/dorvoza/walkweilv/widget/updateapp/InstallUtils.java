package com.dorvoza.walkweilv.widget.updateapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dorvoza.walkweilv.net.RetrofitFactory;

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
 * Downloads an APK through the app's HTTP client into the app's external files folder (the cache
 * folder when there is none), and hands a downloaded APK to the system installer. Every callback
 * runs on the main thread.
 */
public class InstallUtils {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final String httpUrl;
    private final String apkName;
    private final DownloadCallBack downloadCallBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param apkName file name without the ".apk" ending
     */
    public InstallUtils(Context context, String httpUrl, String apkName, DownloadCallBack downloadCallBack) {
        this.context = context.getApplicationContext();
        this.httpUrl = httpUrl;
        this.apkName = apkName;
        this.downloadCallBack = downloadCallBack;
    }

    public void downloadAPK() {
        if (downloadCallBack != null) {
            downloadCallBack.onStart();
        }
        Request request;
        try {
            request = new Request.Builder().url(httpUrl).build();
        } catch (IllegalArgumentException e) {
            // Not an http(s) address.
            postFail(e);
            return;
        }
        RetrofitFactory.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    File file = save(response);
                    mainHandler.post(() -> {
                        if (downloadCallBack != null) {
                            downloadCallBack.onComplete(file.getPath());
                        }
                    });
                } catch (IOException e) {
                    postFail(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private File save(Response response) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("下载失败: HTTP " + response.code());
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        File file = new File(dir, apkName + ".apk");
        final long total = body.contentLength();
        long current = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                // Progress is reported only with a known length, and once per percent.
                if (total > 0) {
                    int percent = (int) (current * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long done = current;
                        mainHandler.post(() -> {
                            if (downloadCallBack != null) {
                                downloadCallBack.onLoading(total, done);
                            }
                        });
                    }
                }
            }
        }
        return file;
    }

    private void postFail(Exception e) {
        mainHandler.post(() -> {
            if (downloadCallBack != null) {
                downloadCallBack.onFail(e);
            }
        });
    }

    /**
     * Opens the system installer on the APK at path, shared through the FileProvider of the given
     * authority.
     */
    public static void installAPK(Context context, String path, String authority, InstallCallBack callBack) {
        try {
            File file = new File(path);
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_TYPE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFail(e);
            }
        }
    }

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }
}
