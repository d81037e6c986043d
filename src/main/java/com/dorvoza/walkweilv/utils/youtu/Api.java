/*
 * Runs two slow jobs off the calling thread and reports back through a Handler by message code.
 * getCradInfo sends the image to the Youtu ID-card OCR call. It posts what 0 with a CardInfo built
 * from the name, id and sex fields, or what -1 when the bitmap is null or any step throws.
 * setTessdata copies a file through FileUtil and posts 1 on success or 2 on failure.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

public class Api {
    public static void getCradInfo(final Bitmap bitmap, final Handler handler) {
        new Thread(() -> {
            if (bitmap != null) {
                try {
                    Youtu faceYoutu = new Youtu("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY", "http://api.youtu.qq.com/youtu/");

                    // The request blocks, which is why it runs inside the new Thread; any failure
                    // lands in the catch and becomes a what -1 message.
                    JSONObject respose = faceYoutu.IdcardOcr(bitmap, 0);
                    if (handler != null) {
                        // optString does not throw for a missing key, so an incomplete reply still
                        // produces a CardInfo with what 0 instead of an error.
                        String namestr = respose.optString("name");
                        String idstr = respose.optString("id");
                        String sexstr = respose.optString("sex");
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = new CardInfo(namestr, idstr, sexstr);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = -1;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    public static void setTessdata(String filepath, String filename, Handler handler) {
        new Thread(() -> {
            try {
                FileUtil.copyFiletoSd(filename,filepath);
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                handler.sendEmptyMessage(2);
                String statusMsg = e.getMessage();
            }

        }).start();
    }
}
