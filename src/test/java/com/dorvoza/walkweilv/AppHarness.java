package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weilv.server.StandInServer;

/**
 * Runs the app under Robolectric against a fresh stand-in server, and walks it as a user does:
 * each screen a tap starts is opened from the Intent the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "travel123";

    protected StandInServer server;
    /** The SMS codes the stand-in wrote to its log, by phone. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Handler smsLog = new Handler() {
        @Override
        public void publish(LogRecord record) {
            Matcher m = Pattern.compile("SMS code for (\\d+): (\\d+)").matcher(record.getMessage());
            if (m.find()) {
                smsCodes.put(m.group(1), m.group(2));
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StandInServer.fromFile(new File(StandInServer.SEED)).start(0);
        System.setProperty("weilv.server", server.url());
        StandInServer.LOG.addHandler(smsLog);
    }

    @After
    public void stopServer() {
        // Calls still under way end here, so none answers into the next test's app.
        RetrofitFactory.getClient().dispatcher().cancelAll();
        waitForRequests();
        // A payment through the Alipay SDK ends on its own thread; its answer belongs to this test.
        long end = System.currentTimeMillis() + 10000;
        while (paying() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
        StandInServer.LOG.removeHandler(smsLog);
        System.clearProperty("weilv.server");
        server.stop();
    }

    /** The SMS code the stand-in last sent to phone, read from its log. */
    protected String smsCode(String phone) {
        waitFor("an SMS code", () -> smsCodes.containsKey(phone));
        return smsCodes.remove(phone);
    }

    /**
     * The next request to METHOD path gets reply, or a server error when reply is null; the ones
     * after it are answered as before.
     */
    protected void answerOnce(String method, String path, Object reply) {
        StandInServer.Handler served = server.handler(method, path);
        AtomicBoolean answered = new AtomicBoolean();
        server.route(method, path, r -> {
            if (answered.getAndSet(true)) {
                return served.handle(r);
            }
            if (reply == null) {
                throw new IllegalStateException("database down");
            }
            return reply;
        });
    }

    /** Lets the main looper and the network run until check holds, or fails after 20 s. */
    protected static void waitFor(String what, BooleanSupplier check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether a thread is still paying through the Alipay SDK. */
    private static boolean paying() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("MyAlipayUtil") || frame.getClassName().startsWith("com.alipay")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the app has no request under way and their answers are handled. */
    protected static void waitForRequests() {
        OkHttpClient client = RetrofitFactory.getClient();
        waitFor("the requests to end", () -> client.dispatcher().runningCallsCount() == 0
                && client.dispatcher().queuedCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** The next screen the app starts, once it does. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the next screen the app starts, which must be of class type. */
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A tap on a button: a finger put down and lifted. */
    protected static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The dialog shown last, once one shows. */
    protected static Dialog latestDialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Signs in through LoginActivity with phone and password, and opens Home. */
    protected static HomeActivity login(String phone, String password) {
        SharedPreferencesUtils.setParam("isFirstIn", false);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone_edit, phone);
        type(login, R.id.pass_edit, password);
        tap(login, R.id.login_btn);
        return follow(HomeActivity.class);
    }

    /** The text of the QR code in a picture. */
    protected static String qrCodeIn(Bitmap picture) throws Exception {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The text of the QR code in a saved picture. */
    protected static String qrCodeIn(File file) throws Exception {
        byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
        return qrCodeIn(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    /** The text of the QR code that view shows, as Glide loaded it. */
    protected static String qrCodeIn(ImageView view) throws Exception {
        return qrCodeIn(((GlideBitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** Whether a TextView under view shows text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
