// The start command: runs the backend stand-in, points the app at it, and starts the app from its
// launcher under Robolectric (its host here), opening each screen the app starts as the system
// would, until the app rests; then prints the screen it reached and the text on it.
package weilv.server;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class StartApp {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.fromFile(new File(StandInServer.SEED)).start(0);
        System.setProperty("weilv.server", server.url());
        Result result;
        try {
            result = new JUnitCore().run(Launch.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app on its host, from the launcher on. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            // Two seconds of the app's time with no new screen: the app rests.
            for (int quiet = 0; quiet < 2000 || intent != null; quiet += 100) {
                if (intent != null && intent.getComponent() != null) {
                    Class<? extends Activity> type =
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(type, intent).setup().get();
                    System.out.println("Opened " + type.getName());
                    quiet = 0;
                }
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                intent = Shadows.shadowOf(app).getNextStartedActivity();
            }
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
