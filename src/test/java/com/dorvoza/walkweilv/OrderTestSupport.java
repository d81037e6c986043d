package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** What the order tests need from the host: its phone book, and results handed back. */
final class OrderTestSupport {

    private OrderTestSupport() {
    }

    /** The host's phone book: a contacts provider with these name and number pairs. */
    static void phoneBook(String... nameThenNumber) {
        Contacts.rows = nameThenNumber;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** The contacts provider: the phone numbers table, in the order given. */
    public static class Contacts extends ContentProvider {
        static String[] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (int i = 0; i + 1 < rows.length; i += 2) {
                cursor.addRow(new Object[]{rows[i], rows[i + 1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Hands the result that child finished with back to parent, which started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        ShadowActivity shadow = Shadows.shadowOf(child);
        assertEquals("the screen is still open", true, child.isFinishing());
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Takes a photo of an ID card from screen's photo dialog, as the host's camera hands it back. */
    static void photographIdCard(Activity screen, String name, String sex, String number) throws Exception {
        AppHarness.latestDialog().findViewById(R.id.takephoto_take).performClick();
        Intent camera = AppHarness.nextStarted();
        File photo = new File(camera.getStringExtra("path"), "card.jpg");
        idCardPhoto(photo, name, sex, number);
        Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
    }

    /**
     * A photo of an ID card's face, as the host's camera would take it: the labels in the app's
     * Chinese font, the number in a Latin one.
     */
    private static void idCardPhoto(File file, String name, String sex, String number) throws Exception {
        java.awt.Font chinese = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new File("src/main/assets/fonts/w3.ttf"))
                .deriveFont(36f);
        BufferedImage card = new BufferedImage(856, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = card.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, card.getWidth(), card.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(chinese);
        g.drawString("姓名  " + name, 60, 100);
        g.drawString("性别  " + sex + "    民族  汉", 60, 170);
        g.drawString("住址  浙江省杭州市西湖区文三路", 60, 310);
        g.drawString("公民身份号码", 60, 460);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 36));
        g.drawString(number, 320, 460);
        g.dispose();
        ImageIO.write(card, "jpg", file);
    }

    /**
     * A preview frame of the host's camera (NV21, width by height, the sensor lying on its side)
     * with an ID card held upright before the phone in portrait: across the middle of the
     * screen, the number, then the name.
     */
    static byte[] idCardFrame(int width, int height, String name, String number) throws Exception {
        BufferedImage upright = new BufferedImage(height, width, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = upright.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, height, width);
        g.setColor(Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 30));
        g.drawString(number, 40, width / 2 - 30);
        g.setFont(java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new File("src/main/assets/fonts/w3.ttf")).deriveFont(30f));
        g.drawString("姓名  " + name, 40, width / 2 + 40);
        g.dispose();
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The app turns the frame a quarter clockwise to portrait.
                int rgb = upright.getRGB(height - 1 - y, x);
                nv21[y * width + x] = (byte) ((77 * (rgb >> 16 & 255) + 150 * (rgb >> 8 & 255) + 29 * (rgb & 255)) >> 8);
            }
        }
        return nv21;
    }
}
