/*
 * Holds the three credentials ScanCardActivity passes to the Youtu client.
 */
package com.dorvoza.walkweilv.utils.youtu;

public class YouTuConfig {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SECRET_ID = "YOUR_SECRET_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
}
