/*
 * Drives the message screens through Robolectric against the inherited server state. Each test
 * logs in, seeds or clears the "messages" list, opens screens from the Intents the app starts, and
 * then asserts both the views and the records the app changed. Unread state is checked in three
 * places that must agree: the red dot on each list row, the badge on the Mine tab, and the is_read
 * field of the server record. The push tests hand JPushInterface.deliver Bundles shaped like the
 * SDK's extras. They then check whether a dialog, a lingering notification or the message detail
 * follows.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.JPushActivity;
import com.dorvoza.walkweilv.ui.activity.NewsDetialActivity;
import com.dorvoza.walkweilv.ui.activity.NewsListActivity;
import com.dorvoza.walkweilv.ui.fragemnt.MineFragment;
import com.dorvoza.walkweilv.utils.ActivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** Jobs: the message list and detail, the unread badge, and push messages. */
public class MessageTest extends AppHarness {

    /**
     * Looks up one record by its id in the server's messages list, so a test can read fields such
     * as is_read after the app has acted on it.
     */
    private JSONObject message(String id) {
        return server.find("messages", "id", id);
    }

    /** Whether row pos of the message list shows its unread dot. */
    private static boolean unreadDot(ListView list, int pos) {
        // Asks the adapter for a new row view, with a null convertView, instead of reading the
        // ListView's children, so the check does not depend on which rows happen to be laid out.
        return list.getAdapter().getView(pos, null, list).findViewById(R.id.redTip).getVisibility() == View.VISIBLE;
    }

    private static String rowTitle(ListView list, int pos) {
        // Reads the title the same way as unreadDot, through the adapter rather than the laid-out
        // children.
        return HomeSteps.text(list.getAdapter().getView(pos, null, list), R.id.title_tv);
    }

    @Test
    public void messageOpensAndIsReadWhenTheListShowsAgain() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        View mine = HomeSteps.tab(home, MineFragment.class);
        TextView badge = mine.findViewById(R.id.redTip);
        // With the seeded data two of the three messages are unread, which the row dots below
        // confirm one by one.
        waitFor("the unread count", () -> "2".equals(badge.getText().toString()));
        HomeSteps.click(mine, R.id.news_lay);
        // The click on news_lay only records a start Intent. The list is built from that Intent
        // and kept as a controller so it can be paused and resumed later.
        ActivityController<NewsListActivity> screen = Robolectric.buildActivity(NewsListActivity.class, nextStarted()).setup();
        ListView list = screen.get().findViewById(R.id.news_list);
        waitFor("the messages", () -> list.getAdapter().getCount() == 3);
        assertEquals("春节线路上新通知", rowTitle(list, 0));
        // The expected text uses the same pattern and the JVM's default time zone as the shown
        // date, so the two agree on any host.
        String sent = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(1797298200000L));
        assertEquals(sent, HomeSteps.text(list.getAdapter().getView(0, null, list), R.id.date_tv));
        assertTrue(unreadDot(list, 0));
        assertTrue(unreadDot(list, 1));
        // The read row's dot is INVISIBLE rather than GONE, so the check compares the exact
        // visibility value.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.redTip).getVisibility());

        list.performItemClick(null, 0, 0);
        // Pausing the list stands for it going behind the detail, so that the later resume runs
        // its reload.
        screen.pause();
        NewsDetialActivity detail = follow(NewsDetialActivity.class);
        assertEquals("5001", detail.getIntent().getStringExtra("id"));
        waitFor("the message", () -> HomeSteps.text(detail, R.id.title).equals("春节线路上新通知"));
        assertEquals("春节期间海南、云南等多条热门线路已上架，请及时向客户推荐。", HomeSteps.text(detail, R.id.contentTxt).trim());
        // The detail shows only the date part, the first ten characters (yyyy-MM-dd) of the list's
        // timestamp.
        assertEquals(sent.substring(0, 10), HomeSteps.text(detail, R.id.timeTxt));
        // Opening the detail is what marks the record read on the server.
        assertEquals("1", message("5001").getString("is_read"));

        // Resuming reloads the rows, so row 0 now comes back without its dot.
        screen.resume();
        assertTrue(!unreadDot(list, 0));
        // Leaving the Mine tab for view1 and coming back makes it fetch the count again: 2 unread
        // minus the one just read leaves 1.
        tap(home, R.id.view1);
        tap(home, R.id.view5);
        waitFor("one unread left", () -> "1".equals(badge.getText().toString()));
    }

    @Test
    public void moreMessagesLoadPageByPage() {
        // Twelve messages for user 2002, an hour apart, so i = 12 is newest and sorts first. With
        // that user's one existing message there are 13, one page of 10 plus 3.
        for (int i = 1; i <= 12; i++) {
            JSONObject m = new JSONObject();
            m.put("id", String.valueOf(6000 + i));
            m.put("user_id", "2002");
            m.put("title", "出团通知" + i);
            m.put("content", "<p>第" + i + "团出发信息</p>");
            m.put("time", String.valueOf(1797000000L + i * 3600));
            m.put("is_read", "0");
            server.list("messages").add(m);
        }
        login("13800000002", "travel456");
        NewsListActivity screen = open(NewsListActivity.class);
        ListView list = screen.findViewById(R.id.news_list);
        waitFor("the first page", () -> list.getAdapter().getCount() == 10);
        assertEquals("出团通知12", rowTitle(list, 0));
        // Scrolled to the end, then pushed up.
        list.setSelection(9);
        // Idling 100 ms lets the scroll to row 9 settle before the pull-up gesture is sent.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        HomeSteps.pushUp(screen.findViewById(R.id.refresh_layout));
        waitFor("the second page", () -> list.getAdapter().getCount() == 13);
        // The second page appends the last three rows, ending with the oldest message.
        assertEquals("欢迎加入微旅管家", rowTitle(list, 12));
    }

    @Test
    public void emptyListAndBadgeAboveNinetyNine() {
        server.list("messages").clear();
        HomeActivity home = login(PHONE, PASSWORD);
        NewsListActivity empty = open(NewsListActivity.class);
        // With the list emptied, the screen swaps in its error_view carrying the empty text.
        waitFor("the empty view", () -> shows(empty.findViewById(R.id.error_view), "空荡荡的"));

        // 100 unread messages for user 2001. Past 99 the badge shows "..." instead of a number,
        // and the home tab's own dot is shown as well.
        for (int i = 0; i < 100; i++) {
            JSONObject m = new JSONObject();
            m.put("id", String.valueOf(7000 + i));
            m.put("user_id", "2001");
            m.put("title", "通知" + i);
            m.put("content", "<p>内容</p>");
            m.put("time", String.valueOf(1797000000L + i));
            m.put("is_read", "0");
            server.list("messages").add(m);
        }
        tap(home, R.id.view5);
        TextView badge = HomeSteps.tab(home, MineFragment.class).findViewById(R.id.redTip);
        waitFor("the capped badge", () -> "...".equals(badge.getText().toString()));
        assertTrue(home.findViewById(R.id.home_redTip).isShown());
    }

    private static Bundle push(String title, String alert, String id) {
        // The extras JPush puts on its broadcasts: title, alert text, and an EXTRA_EXTRA JSON
        // whose id names the message to open. Notification id 7 matches the one showNotification
        // posts, so its cancelling can be observed.
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(JPushInterface.EXTRA_ALERT, alert);
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"id\":\"" + id + "\"}");
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        return extras;
    }

    /** The notification the push SDK shows as it delivers a push. */
    private static NotificationManager showNotification() {
        Context app = RuntimeEnvironment.getApplication();
        // Posts notification 7 through the application's NotificationManager, so the tests can see
        // whether handling the push removes it.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(7, new Notification.Builder(app).setContentTitle("订单支付提醒").build());
        return nm;
    }

    @Test
    public void pushWhileRunningShowsTheDialogWhoseConfirmOpensTheMessage() {
        login(PHONE, PASSWORD);
        NotificationManager nm = showNotification();
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                push("订单支付提醒", "您有一笔订单尚未支付", "5002"));
        JPushActivity dialog = follow(JPushActivity.class);
        // In a running app the received push becomes the JPushActivity dialog and notification 7
        // is cancelled, so only the dialog remains.
        assertNull(Shadows.shadowOf(nm).getNotification(7));
        assertEquals("订单支付提醒", HomeSteps.text(dialog, R.id.title_text));
        assertEquals("您有一笔订单尚未支付", HomeSteps.text(dialog, R.id.dialog_msg));
        // Confirm finishes the dialog and opens the message named by the push's id, which is then
        // marked read.
        tap(dialog, R.id.confirm_bt);
        assertTrue(dialog.isFinishing());
        NewsDetialActivity detail = follow(NewsDetialActivity.class);
        waitFor("the message", () -> HomeSteps.text(detail, R.id.contentTxt).contains("尚未支付"));
        assertEquals("1", message("5002").getString("is_read"));
    }

    @Test
    public void tappedNotificationOpensTheMessageAndNoDialogWhileClosed() {
        login(PHONE, PASSWORD);
        // The app's screens closed: a push only leaves its notification.
        ActivityManager.finishAllActivity();
        NotificationManager nm = showNotification();
        android.app.Application app = RuntimeEnvironment.getApplication();
        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, push("系统维护公告", "系统将于12月5日维护", "5003"));
        ShadowLooper.idleMainLooper();
        // After idling, nothing has been started and the notification is still posted, so a closed
        // app gets no dialog.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue(Shadows.shadowOf(nm).getNotification(7) != null);

        // Opening the notification starts the detail directly, carrying the id taken from
        // EXTRA_EXTRA.
        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, push("系统维护公告", "系统将于12月5日维护", "5003"));
        Intent opened = nextStarted();
        assertEquals(NewsDetialActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5003", opened.getStringExtra("id"));
        // The detail is built from the started Intent to check that it loads the message that id
        // names.
        NewsDetialActivity detail = Robolectric.buildActivity(NewsDetialActivity.class, opened).setup().get();
        waitFor("the message", () -> HomeSteps.text(detail, R.id.title).equals("系统维护公告"));
    }
}
