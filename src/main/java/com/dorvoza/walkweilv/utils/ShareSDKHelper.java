package com.dorvoza.walkweilv.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a link through the system share sheet.
 */
public class ShareSDKHelper {

    /**
     * Sends title as the subject and text followed by the link (url, else titleUrl) as the
     * message. The share sheet carries text only, so imageUrl is not sent.
     */
    public static void shared(Activity activity, String title, String titleUrl, String text, String imageUrl, String url) {
        String link = TextUtils.isEmpty(url) ? titleUrl : url;
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            message.append(text);
        }
        if (!TextUtils.isEmpty(link)) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(link);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message.toString());
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
