package com.dorvoza.walkweilv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.fragemnt.OrderFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;


import weilv.server.StandInServer;

/** Steps the home part's tests share: the catalogue and orders they need, and the home tabs' views. */
final class HomeSteps {

    private HomeSteps() {
    }

    /** Products and tickets as the catalogue keeps them: two hot products, one plain, one off sale. */
    static void seedCatalogue(StandInServer server) {
        server.list("products").clear();
        server.list("tickets").clear();
        server.list("products").add(product("801", "三亚双飞5日游", "1", "1", "3", "有领队", "海岛度假"));
        server.list("products").add(product("802", "杭州西湖一日游", "1", "1", "0", "", "古镇人文"));
        server.list("products").add(product("803", "桂林山水4日游", "1", "0", "0", "", "亲子游"));
        server.list("products").add(product("804", "丽江古城6日游", "0", "1", "0", "", "古镇人文"));
        server.list("tickets").add(ticket("901", "西湖游船票", "1", 520));
        server.list("tickets").add(ticket("902", "灵隐寺门票", "1", 130));
        server.list("tickets").add(ticket("903", "宋城千古情", "0", 900));
    }

    private static JSONObject product(String id, String name, String onSale, String hot, String parent,
                                      String leader, String label) {
        return JSON.parseObject("{\"id\":\"" + id + "\",\"product_name\":\"" + name + "\",\"is_on_sale\":\"" + onSale
                + "\",\"hot_recommend\":\"" + hot + "\",\"parent_product_id\":\"" + parent + "\",\"has_leader\":\"" + leader
                + "\",\"retail_price\":\"2680.00\",\"profit\":\"200.00\",\"sale_city_id\":\"330100\","
                + "\"start_place\":{\"id\":\"330100\",\"name\":\"杭州\"},\"product_label\":[\"" + label + "\"],"
                + "\"cover\":\"\",\"type_id\":3}");
    }

    private static JSONObject ticket(String id, String name, String onSale, int sales) {
        return JSON.parseObject("{\"product_id\":\"" + id + "\",\"prod_name\":\"" + name + "\",\"is_on_sale\":\"" + onSale
                + "\",\"sales_num\":" + sales + ",\"retail_price\":\"80.00\",\"product_profit\":\"8.00\",\"cover\":\"\"}");
    }

    /** An order of the assistant uid, created and paid (0: not paid) at these epoch seconds. */
    static void order(StandInServer server, String uid, String status, long created, long paid,
                      String realPrice, String profit) {
        JSONObject order = new JSONObject();
        order.put("order_sn", "WL" + created + server.list("orders").size());
        order.put("order_status", status);
        order.put("order_type", "1");
        order.put("user_id", uid);
        order.put("create_time", created);
        order.put("pay_time", paid == 0 ? "0" : String.valueOf(paid));
        order.put("real_price", realPrice);
        order.put("assistant_profit", profit);
        server.list("orders").add(order);
    }

    /** The status pages of the home screen's order tab. */
    static List<Fragment> orderPages(FragmentActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderFragment) {
                return fragment.getChildFragmentManager().getFragments();
            }
        }
        throw new AssertionError("no order tab");
    }

    /** The view of the home screen's tab of this class. */
    static View tab(FragmentActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The value shown by cell pos of the statistics grid. */
    static String cell(AdapterView<?> grid, int pos) {
        Adapter adapter = grid.getAdapter();
        if (adapter.getCount() <= pos) {
            return null;
        }
        View cell = adapter.getView(pos, null, grid);
        return ((TextView) cell.findViewById(R.id.text1)).getText().toString();
    }

    /** Lays out a list so its rows exist. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static View row(RecyclerView list, int pos) {
        layout(list);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static boolean shows(RecyclerView list, int pos, String text) {
        return AppHarness.shows(row(list, pos), text);
    }

    static void clickItem(RecyclerView list, int pos) {
        row(list, pos).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger drags the pull-to-refresh layout down and lets go. */
    static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        ShadowLooper.idleMainLooper();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger drags a list's pull-to-refresh layout up at its end and lets go (load more). */
    static void pushUp(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        for (int y = 960; y >= 0; y -= 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger taps view (a view that is not clickable takes no tap). */
    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps entry pos of the drop-down list shown last. */
    static void choose(int pos) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        ShadowLooper.idleMainLooper();
    }

    /** The strings a view draws. */
    static List<String> drawnText(View view) {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.draw(canvas);
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Writes a real size x size PNG picture to file. */
    static File picture(File file, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, (x * 255 / size) << 16 | (y * 255 / size) << 8 | 0x80);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * The host's camera: writes a picture where the capture intent asks. The output is a uri of the
     * app's FileProvider (roots "external" or "files"); the file behind it is written directly, since
     * a provider's descriptor can't be closed on this JVM (java.io is not open to Robolectric).
     */
    static void shoot(Intent capture) throws IOException {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        List<String> segments = output.getPathSegments();
        File root = "external".equals(segments.get(0)) ? Environment.getExternalStorageDirectory()
                : RuntimeEnvironment.getApplication().getFilesDir();
        File file = new File(root, TextUtils.join("/", segments.subList(1, segments.size())));
        picture(file, 480);
    }

    /** The host's cropper: writes the cropped picture (the size asked) over the photo, and returns its bytes. */
    static byte[] crop(Intent crop) throws IOException {
        File photo = new File(crop.getStringExtra("image-path"));
        if (!photo.exists()) {
            throw new AssertionError("no photo to crop at " + photo);
        }
        picture(photo, crop.getIntExtra("outputX", 79));
        return Files.readAllBytes(photo.toPath());
    }

    /** The bytes the stand-in serves at url. */
    static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * FileProvider keeps each authority's roots in a static cache that outlives a test's data
     * folder under Robolectric; cleared, the provider reads this test's folders again.
     */
    static void freshFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
