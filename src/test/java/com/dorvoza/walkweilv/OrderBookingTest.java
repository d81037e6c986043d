/*
 * Drives the tour and ticket booking screens under Robolectric from form to order. Each test logs
 * in and opens a form with the extras a calendar or product page would send. It then taps counts
 * and fills in travellers, and checks either a toast that refuses the submit or the order added to
 * the server's orders list with the stock taken off the timetable day. A @Before method puts one
 * tour and one ticket at the head of their server lists, both sellable ten days ahead, and the
 * tests read and change that day's count to force stock cases. Child screens such as traveller
 * input, remark and contact picker are followed from their start Intents, filled in, and their
 * results handed back to the form through OrderTestSupport.returnResult. The live ID card tests
 * run the scan activity step by step and feed its camera a frame built by
 * OrderTestSupport.idCardFrame.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.ui.activity.order.CalendarActivity;
import com.dorvoza.walkweilv.ui.activity.order.ConfirmOrderActivity;
import com.dorvoza.walkweilv.ui.activity.order.FillInOrderActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderDetialActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderInputPersonActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderRemarkActivity;
import com.dorvoza.walkweilv.ui.activity.order_contact.SelectContactActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketDetailActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketOrderActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.TicketTravelLayout;
import com.dorvoza.walkweilv.utils.youtu.CameraActivity;
import com.dorvoza.walkweilv.utils.youtu.CameraManager;
import com.dorvoza.walkweilv.utils.youtu.ScanCardActivity;
import com.dorvoza.walkweilv.widget.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Jobs: booking a tour, its travellers and their ID cards, the phone book, the confirmation, and
 * ordering a ticket. The product and the ticket are put into the
 * stand-in's state here, with the fields the catalogue keeps; the booking screens are opened with
 * the extras the price calendar and the product pages send.
 */
public class OrderBookingTest extends AppHarness {

    /** A bookable day ten days ahead. */
    private final String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 10 * 86400000L));

    @Before
    public void products() {
        // The tour has three price types, adult 699, child 399 and single-room supplement 150, and
        // one timetable day with 5 places; "data" holds that day's date.
        putFirst("products", "id", JSON.parseObject("{\"id\":\"101\",\"product_name\":\"杭州西湖、乌镇二日游\","
                + "\"p_type\":\"3\",\"type_id\":\"2\",\"parent_product_id\":\"0\",\"has_leader\":\"无领队\","
                + "\"retail_price\":\"699.00\",\"thumb\":\"images/product/101.jpg\",\"cover\":\"images/product/101.jpg\","
                + "\"vendor_id\":\"1001\",\"is_on_sale\":\"1\",\"sale_city_id\":\"330100\",\"days\":2,\"confirmed_way\":\"1\","
                + "\"pricelist\":[{\"id\":\"1011\",\"flag\":1,\"flag_str\":\"成人价\",\"retail_price\":\"699.00\",\"cost_price\":\"600.00\",\"name\":\"含住宿一晚\"},"
                + "{\"id\":\"1012\",\"flag\":2,\"flag_str\":\"儿童价\",\"retail_price\":\"399.00\",\"cost_price\":\"350.00\",\"name\":\"不占床\"},"
                + "{\"id\":\"1013\",\"flag\":3,\"flag_str\":\"单房差\",\"retail_price\":\"150.00\",\"cost_price\":\"150.00\",\"name\":\"单人入住需补\"}],"
                + "\"timetable\":[{\"data\":\"" + day + "\",\"count\":5,\"price\":\"699.00\",\"istatus\":1,\"is_special_price\":0,\"pricelist_id\":\"1011\",\"week\":\"\"}]}"));
        // The ticket has one price row allowing 2 to 5 tickets at 55 each, and 4 places on the
        // day. Its tourist_info is 3 here; the last test lowers it to 1, under which no travellers
        // are asked for.
        putFirst("tickets", "product_id", JSON.parseObject("{\"product_id\":\"201\",\"prod_name\":\"西湖游船票\","
                + "\"cover\":\"images/ticket/201.jpg\",\"retail_price\":\"55.00\",\"product_profit\":\"10.00\",\"sales_num\":120,\"is_on_sale\":\"1\","
                + "\"base_info\":{\"id\":\"201\",\"product_name\":\"西湖游船票\",\"p_type_str\":\"成人票\",\"tourist_info\":3,\"confirmed_way\":2,"
                + "\"rel_rule\":0,\"refund_fee_type\":1,\"poundage\":\"5.00\",\"refund_rule\":\"未使用的票可退，每张收取手续费5元。\"},"
                + "\"pricelist\":[{\"pricelist_id\":\"2011\",\"min_buy_count\":2,\"max_buy_count\":5,\"retail_price\":\"55.00\",\"cost_price\":\"45.00\"}],"
                + "\"timetable\":[{\"data\":\"" + day + "\",\"count\":4,\"price\":\"55.00\",\"istatus\":1,\"is_special_price\":0,\"pricelist_id\":\"2011\",\"week\":\"\"}]}"));
    }

    /** Puts record in list name in place of any with the same key. */
    private void putFirst(String name, String key, JSONObject record) {
        JSONArray list = server.list(name);
        // Removes every record whose key value equals the new one's before inserting at index 0. A
        // rerun therefore replaces rather than duplicates, and the record is always first.
        list.removeIf(o -> record.getString(key).equals(((JSONObject) o).getString(key)));
        list.add(0, record);
    }

    private JSONObject timetableDay(String list, String key, String id) {
        // Both products carry a single timetable entry, so index 0 is the booked day whose count
        // the tests read or overwrite.
        return server.find(list, key, id).getJSONArray("timetable").getJSONObject(0);
    }

    /** The newest order on the server. */
    private JSONObject lastOrder() {
        JSONArray orders = server.list("orders");
        // Submits append to the list, so the last element is the order the latest submit created.
        // On an empty list the index is -1 and the call throws.
        return orders.getJSONObject(orders.size() - 1);
    }

    /** The order form of product 101, as the calendar opens it, with moreNum places left. */
    private FillInOrderActivity tourForm(String moreNum) {
        login(PHONE, PASSWORD);
        // more_num is the places left, which the form uses as its cap on travellers; date and
        // today are both the bookable day.
        Intent intent = new Intent().putExtra("product_id", "101").putExtra("date", day).putExtra("more_num", moreNum)
                .putExtra("city_id", "330100").putExtra("advanceDay", "1").putExtra("today", day);
        FillInOrderActivity form = Robolectric.buildActivity(FillInOrderActivity.class, intent).setup().get();
        // Waits until all three price rows are laid out, because the count helper reaches them as
        // ListView children.
        waitFor("the price types", () -> ((ListView) form.findViewById(R.id.price_list)).getChildCount() == 3);
        return form;
    }

    /** Taps plus (or minus) on price row index of the form. */
    private static void count(FillInOrderActivity form, int index, boolean plus) {
        ListView prices = form.findViewById(R.id.price_list);
        // Rows are reached through getChildAt, so only laid-out rows can be tapped; the wait
        // covers rows that are not laid out yet.
        waitFor("price row " + index, () -> prices.getChildCount() > index);
        prices.getChildAt(index).findViewById(plus ? R.id.adult_add : R.id.adult_sub).performClick();
        // Idling after the click lets the form recompute the total and the traveller rows before
        // the next assertion reads them.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Fills in one traveller on OrderInputPersonActivity and saves. */
    private static void traveller(OrderInputPersonActivity input, String name, String card, String phone) {
        type(input, R.id.et_name, name);
        type(input, R.id.et_certNumber, card);
        type(input, R.id.et_phone, phone);
        // Save validates the fields. When a check fails it shows a toast and stays open, which the
        // tests wait for.
        tap(input, R.id.save);
    }

    /** Opens traveller row position of the tour form, fills it in and hands it back. */
    private static void tourTraveller(FillInOrderActivity form, int position, String name, String card, String phone) {
        ((ListView) form.findViewById(R.id.travel_people_list)).performItemClick(null, position, position);
        // The row click starts the input screen. After saving, its result is passed back to the
        // form so the row shows the traveller.
        OrderInputPersonActivity input = follow(OrderInputPersonActivity.class);
        traveller(input, name, card, phone);
        OrderTestSupport.returnResult(form, input);
    }

    @Test
    public void tourOrderIsPricedOnTheServerAndConfirmed() {
        FillInOrderActivity form = tourForm("5");
        assertEquals("杭州西湖、乌镇二日游", text(form, R.id.fill_order_title));
        // The contact fields start filled in from the logged-in account.
        assertEquals("王小明", text(form, R.id.input_name));
        assertEquals(PHONE, text(form, R.id.input_phone));
        // One adult to start; then two adults, a child and a single-room supplement.
        count(form, 0, true);
        count(form, 1, true);
        count(form, 2, true);
        // The expected total is 2 × 699 + 399 + 150 = 1947. Commas are stripped first in case the
        // total is shown with digit grouping.
        assertTrue(text(form, R.id.all_price).replace(",", "").contains("1947"));
        ListView travellers = form.findViewById(R.id.travel_people_list);
        // Three traveller rows for two adults and one child, since the supplement adds no person.
        assertEquals(3, travellers.getAdapter().getCount());
        tourTraveller(form, 0, "张伟", "330102198803152317", "13811112222");
        waitFor("the traveller's row", () -> shows(travellers, "张伟"));

        // The remark, the price breakdown and the contract's page.
        tap(form, R.id.order_remark_lay);
        OrderRemarkActivity remark = follow(OrderRemarkActivity.class);
        type(remark, R.id.remark_edit, "请安排靠窗座位");
        tap(remark, R.id.more_view);
        OrderTestSupport.returnResult(form, remark);
        tap(form, R.id.price_detial_lay);
        // The price detail row toggles the breakdown: the first tap shows it and the second hides
        // it again.
        assertTrue(form.findViewById(R.id.order_price_detial_lay).isShown());
        tap(form, R.id.price_detial_lay);
        tap(form, R.id.protocol_tv);
        Intent contract = nextStarted();
        assertEquals(WebViewActivity.class.getName(), contract.getComponent().getClassName());
        // The contract link opens the web view on the agreement route.
        assertTrue(contract.getStringExtra("uri").endsWith("#/Iagreement"));

        tap(form, R.id.down_order);
        ConfirmOrderActivity confirm = follow(ConfirmOrderActivity.class);
        JSONObject order = lastOrder();
        // Submitting creates the order on the server, and the confirm screen receives that order's
        // sn.
        assertEquals(order.getString("order_sn"), confirm.getIntent().getStringExtra("order_sn"));
        // The server priced the order to the same 1947.00 the form showed, and kept the remark,
        // the contact and one price line for each type.
        assertEquals("1947.00", order.getString("price"));
        assertEquals("1", order.getString("order_status"));
        assertEquals("请安排靠窗座位", order.getString("remark"));
        assertEquals("王小明", order.getString("contacts"));
        assertEquals(3, order.getJSONArray("orders_price").size());
        assertEquals("张伟", order.getJSONArray("orders_person").getJSONObject(0).getString("name"));
        assertEquals("330102198803152317", order.getJSONArray("orders_person").getJSONObject(0).getString("card"));
        // Three travellers took three of the five places.
        assertEquals(2, timetableDay("products", "id", "101").getIntValue("count"));

        // The confirmation opens the order's detail.
        tap(confirm, R.id.btn1);
        OrderDetialActivity detail = follow(OrderDetialActivity.class);
        waitFor("the new order's detail", () -> order.getString("order_sn").equals(text(detail, R.id.order_sn)));
        // Status 1 is shown in the detail as awaiting confirmation.
        assertEquals("待确认", text(detail, R.id.pay_type));
    }

    @Test
    public void tourFormChecksBeforeSubmitting() {
        FillInOrderActivity form = tourForm("2");
        int orders = server.list("orders").size();
        // The stock caps the travellers: with two places the plus stops at two.
        count(form, 0, true);
        // From one adult the first plus reaches the cap of two. The second tap changes nothing and
        // leaves plus disabled.
        count(form, 0, true);
        ListView prices = form.findViewById(R.id.price_list);
        assertEquals("2", text(prices.getChildAt(0), R.id.adult_num));
        assertFalse(prices.getChildAt(0).findViewById(R.id.adult_add).isEnabled());
        // At least one traveller stays.
        count(form, 0, false);
        // Two minus taps then go from 2 to 1 to 0, and the step to zero is refused with the toast.
        count(form, 0, false);
        waitForToast("请最少选择一位游客下单！");

        // An empty contact name blocks the submit. With the name restored, unticking the protocol
        // blocks it with its own toast.
        type(form, R.id.input_name, "");
        tap(form, R.id.down_order);
        waitForToast("请完善订单联系人信息！");
        type(form, R.id.input_name, "王小明");
        tap(form, R.id.protocol_img);
        tap(form, R.id.down_order);
        waitForToast("同意合同条款后可提交订单！");
        // None of the refused submits reached the server, so the order count is unchanged.
        assertEquals(orders, server.list("orders").size());
    }

    @Test
    public void serverRulesSingleRoomSoldOutAndRepeatedNames() {
        FillInOrderActivity form = tourForm("5");
        // Two supplements for one traveller.
        count(form, 2, true);
        count(form, 2, true);
        int orders = server.list("orders").size();
        tap(form, R.id.down_order);
        // One adult with two supplements is refused on submit, and no order is created.
        waitForToast("单房差数量不能多于出游人数");
        count(form, 2, false);
        // Two minus taps bring the supplements back to zero so the next check runs alone.
        count(form, 2, false);

        // Two travellers of one name are marked.
        count(form, 0, true);
        tourTraveller(form, 0, "李娜", "", "");
        tourTraveller(form, 1, "李娜", "", "");
        tap(form, R.id.down_order);
        waitForToast("出游人姓名重复，请在姓名后加数字作区分");
        ListView travellers = form.findViewById(R.id.travel_people_list);
        int red = form.getResources().getColor(R.color.red);
        // The refusal also colours both rows' price_type labels red, which identifies the clashing
        // travellers.
        waitFor("the names marked", () -> travellers.getChildCount() == 2
                && ((TextView) travellers.getChildAt(0).findViewById(R.id.price_type)).getCurrentTextColor() == red
                && ((TextView) travellers.getChildAt(1).findViewById(R.id.price_type)).getCurrentTextColor() == red);
        assertEquals(orders, server.list("orders").size());

        // Sold out meanwhile: back to the product.
        timetableDay("products", "id", "101").put("count", 1);
        // Renaming one traveller clears the clash, so the submit reaches the stock check. With one
        // place for two travellers, the app sends the user back to the product detail, and the
        // count stays at 1.
        tourTraveller(form, 1, "李娜2", "", "");
        tap(form, R.id.down_order);
        Intent back = nextStarted();
        assertEquals(LineDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("101", back.getStringExtra("productId"));
        assertEquals(orders, server.list("orders").size());
        assertEquals(1, timetableDay("products", "id", "101").getIntValue("count"));
    }

    @Test
    public void travellerIsCheckedForItsCertificateTypeAndReadFromAnIdCard() throws Exception {
        // Camera and storage permissions are granted up front so those paths run without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FillInOrderActivity form = tourForm("5");
        ((ListView) form.findViewById(R.id.travel_people_list)).performItemClick(null, 0, 0);
        OrderInputPersonActivity input = follow(OrderInputPersonActivity.class);

        // A passport number is checked as one.
        tap(input, R.id.cret_right_img);
        // tv4 in the certificate menu selects passport, which hides the card-reading button
        // top_more.
        latestDialog().findViewById(R.id.tv4).performClick();
        assertEquals("护照", text(input, R.id.tv_cert));
        assertFalse(input.findViewById(R.id.top_more).isShown());
        // An ID card number fails the passport check.
        traveller(input, "张伟", "330102198803152317", "");
        waitForToast("请输入真实的护照号码！");
        tap(input, R.id.cret_right_img);
        latestDialog().findViewById(R.id.tv1).performClick();
        assertEquals("身份证", text(input, R.id.tv_cert));
        assertTrue(input.findViewById(R.id.top_more).isShown());
        // The valid number with a different last digit is refused, so the ID card check covers
        // more than length and format.
        traveller(input, "张伟", "330102198803152318", "");
        waitForToast("请输入真实的身份证号码！");
        // A seven-digit phone number is refused.
        traveller(input, "张伟", "330102198803152317", "1381111");
        waitForToast("请输入真实的手机号码！");

        // The sex from its menu.
        tap(input, R.id.sex_lay);
        // takephoto_select in the sex menu sets the sex to 女.
        latestDialog().findViewById(R.id.takephoto_select).performClick();
        assertEquals("女", text(input, R.id.et_sex));

        // A photo with no card in it: the cloud OCR finds none.
        tap(input, R.id.top_more);
        latestDialog().findViewById(R.id.takephoto_take).performClick();
        // takephoto_take starts CameraActivity with a directory in its path extra. The test writes
        // a blank 640×400 JPEG there and returns it as the camera's result.
        Intent camera = nextStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(camera.getStringExtra("path"), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(input).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        // The blank photo holds no card, so reading fails with a toast and the traveller stays
        // unchanged.
        waitForToast("识别身份信息失败！");

        // The live scan starts once its recognition data is copied out of the assets to the SD
        // card (the host's, mounted here).
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        tap(input, R.id.top_more);
        latestDialog().findViewById(R.id.other_select).performClick();
        assertEquals(ScanCardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The trained data file must exist, non-empty, on external storage once the scan has been
        // started.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "tesseract/tessdata/id.traineddata").length() > 0);

        // A valid traveller is saved and handed back, and the form's row then shows its name and
        // phone.
        traveller(input, "张伟", "330102198803152317", "13811112222");
        OrderTestSupport.returnResult(form, input);
        ListView travellers = form.findViewById(R.id.travel_people_list);
        waitFor("the traveller", () -> shows(travellers, "张伟") && shows(travellers, "13811112222"));
    }

    @Test
    public void idCardPhotoIsReadByTheCloudOcr() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FillInOrderActivity form = tourForm("5");
        ((ListView) form.findViewById(R.id.travel_people_list)).performItemClick(null, 0, 0);
        OrderInputPersonActivity input = follow(OrderInputPersonActivity.class);
        tap(input, R.id.top_more);
        // A card photo with these fields is returned to the input screen, which fills in name, sex
        // and number from what the OCR read.
        OrderTestSupport.photographIdCard(input, "罗佳琪", "女", "330106199205204420");
        waitFor("the card read", () -> "330106199205204420".equals(text(input, R.id.et_certNumber)));
        assertEquals("罗佳琪", text(input, R.id.et_name));
        assertEquals("女", text(input, R.id.et_sex));
    }

    /** The traveller screen that opened the live scan, and the Intent that opened it. */
    private OrderInputPersonActivity scanning;
    /**
     * Kept so the live scan tests can deliver the scan's result back to the traveller screen that
     * started it.
     */
    private Intent scanIntent;

    /** The live scan, opened from the first traveller's scan button, with its camera running. */
    private ScanCardActivity openLiveScan() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        FillInOrderActivity form = tourForm("5");
        ((ListView) form.findViewById(R.id.travel_people_list)).performItemClick(null, 0, 0);
        scanning = follow(OrderInputPersonActivity.class);
        tap(scanning, R.id.top_more);
        latestDialog().findViewById(R.id.other_select).performClick();
        scanIntent = nextStarted();
        ActivityController<ScanCardActivity> controller = Robolectric.buildActivity(ScanCardActivity.class, scanIntent);
        // The lifecycle steps are called one by one rather than through setup(), so visible() runs
        // only after the surface callbacks have fired.
        ScanCardActivity scan = controller.create().start().postCreate(null).resume().get();
        // The host makes the preview's surface as the screen shows; the scan opens the camera on it
        // (on this 480-pixel-wide screen, at the camera's 640x480) and asks it for a frame.
        SurfaceView surface = scan.findViewById(R.id.surfaceview);
        Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(surface.getHolder()));
        controller.visible();
        return scan;
    }

    /** The scan's camera sees 韩志强's ID card. */
    private static void cardBeforeTheCamera(ScanCardActivity scan) throws Exception {
        // cameraManager is a private field, read by reflection. The frame is built at the camera's
        // preview size, so the callback gets a buffer of the expected dimensions.
        Camera camera = ((CameraManager) ReflectionHelpers.getField(scan, "cameraManager")).getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        Shadows.shadowOf(camera).invokePreviewCallback(OrderTestSupport.idCardFrame(size.width, size.height, "韩志强", "110105198510230017"));
    }

    /**
     * The screen size matches the one openLiveScan's preview sizing relies on, and native graphics
     * mode lets the frame be processed into a real image.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp", shadows = HostYuvImage.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveScanReadsTheCardFromACameraFrame() throws Exception {
        ScanCardActivity scan = openLiveScan();
        cardBeforeTheCamera(scan);
        // The scan finishes itself once it reads the card. Its result Intent is then delivered to
        // the traveller screen as the scan's result.
        waitFor("the card read", scan::isFinishing);
        Shadows.shadowOf(scanning).receiveResult(scanIntent, Activity.RESULT_OK, Shadows.shadowOf(scan).getResultIntent());
        waitFor("the traveller filled", () -> "110105198510230017".equals(text(scanning, R.id.et_certNumber)));
        assertEquals("韩志强", text(scanning, R.id.et_name));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp", shadows = HostYuvImage.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveScanGoesOnWhenTheCloudOcrCantBeReached() throws Exception {
        ScanCardActivity scan = openLiveScan();
        // Stopping the server makes the OCR request fail, so the scan shows a toast and keeps
        // running instead of finishing.
        server.stop();
        cardBeforeTheCamera(scan);
        waitForToast("扫描失败，请重新扫描");
        assertFalse(scan.isFinishing());
    }

    @Test
    public void contactsArePickedFromThePhoneBook() {
        String[] book = new String[30];
        // Names sit at even indexes and numbers at odd ones: twelve generated contacts fill
        // indexes 0 to 23, and six strings copied in at 24 add three more, 15 in all.
        for (int i = 0; i < 12; i++) {
            book[2 * i] = String.format("Amy%02d", i + 1);
            book[2 * i + 1] = String.format("1370000%04d", i + 1);
        }
        System.arraycopy(new String[]{"周涛", "138 1234 5678", "吴敏", "+86 13987654321", "王小明", "13800000001"}, 0, book, 24, 6);
        OrderTestSupport.phoneBook(book);
        FillInOrderActivity form = tourForm("5");
        tap(form, R.id.con_phone_img);
        SelectContactActivity pick = follow(SelectContactActivity.class);
        ListView all = pick.findViewById(R.id.lv_all);
        // Waits for all 15 entries and at least one laid-out row, because the contact helper reads
        // only children.
        waitFor("the phone book", () -> all.getAdapter() != null && all.getAdapter().getCount() == 15 && all.getChildCount() > 0);
        // The form's contact is ticked already.
        assertEquals("确定(已选1个)", text(pick, R.id.bt_confirm));

        // The letter index jumps to the names under W, sorted after the A's.
        View letters = pick.findViewById(R.id.letterView);
        long now = android.os.SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                letters.getWidth() / 2f, letters.getHeight() * 22.5f / 27, 0));
        waitFor("the W names", () -> all.getFirstVisiblePosition() > 0 && contact(all, "吴敏") != null);
        // The number stored with a +86 prefix is shown without it.
        assertEquals("13987654321", text(contact(all, "吴敏"), R.id.phone_tv));
        // One contact at most.
        contact(all, "吴敏").performClick();
        // With one contact already ticked, picking another is refused.
        waitForToast("最多只能选择1个联系人");

        // Found by number.
        pick.findViewById(R.id.bt_search).performClick();
        type(pick, R.id.bt_search, "1398");
        ListView found = pick.findViewById(R.id.lv_search);
        waitFor("the contacts found", () -> found.getAdapter().getCount() == 1 && found.getChildCount() == 1);
        assertEquals("吴敏", text(found.getChildAt(0), R.id.name_tv));

        // The form's contact unticked, 周涛 ticked, and confirmed.
        contact(all, "王小明").performClick();
        contact(all, "周涛").performClick();
        assertEquals("确定(已选1个)", text(pick, R.id.bt_confirm));
        tap(pick, R.id.bt_confirm);
        waitFor("the contact picked", pick::isFinishing);
        OrderTestSupport.returnResult(form, pick);
        assertEquals("周涛", text(form, R.id.input_name));
        // The returned number has its spaces removed.
        assertEquals("13812345678", text(form, R.id.input_phone));
    }

    @Test
    public void aContactWithoutANameShowsItsNumber() {
        // A phone book entry with a null name. The picker uses the number as the row's name and
        // strips its spaces.
        OrderTestSupport.phoneBook(null, "139 1111 2222");
        FillInOrderActivity form = tourForm("5");
        tap(form, R.id.con_phone_img);
        SelectContactActivity pick = follow(SelectContactActivity.class);
        ListView all = pick.findViewById(R.id.lv_all);
        waitFor("the phone book", () -> all.getAdapter() != null && all.getChildCount() == 1);
        assertEquals("13911112222", text(contact(all, "13911112222"), R.id.phone_tv));
    }

    /** The row of the contact name in a list on show, or null. */
    private static View contact(ListView list, String name) {
        // Only laid-out children are searched, so a row scrolled off screen returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.name_tv))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The ticket form, as the ticket detail opens it for a day with stock places left. */
    private TicketOrderActivity ticketForm(String stock) {
        login(PHONE, PASSWORD);
        // more_num carries the day's remaining stock, which caps the ticket count.
        Intent intent = new Intent().putExtra("product_id", "201").putExtra("date", day).putExtra("more_num", stock)
                .putExtra("advanceDay", "1").putExtra("today", day);
        TicketOrderActivity form = Robolectric.buildActivity(TicketOrderActivity.class, intent).setup().get();
        waitFor("the ticket's price", () -> "西湖游船票".equals(text(form, R.id.order_title)));
        return form;
    }

    private static RecyclerView ticketTravellers(TicketOrderActivity form) {
        return form.findViewById(R.id.travel_list).findViewById(R.id.recyclerView);
    }

    private static int travellerCount(TicketOrderActivity form) {
        // Counts the travellers the layout holds in its list, not the rows on screen.
        return ((TicketTravelLayout) form.findViewById(R.id.travel_list)).getList().size();
    }

    /** Fills in ticket traveller row position and hands it back. */
    private static void ticketTraveller(TicketOrderActivity form, int position, String name, String card, String phone) {
        RecyclerView rows = ticketTravellers(form);
        waitFor("traveller row " + position, () -> rows.getChildCount() > position);
        rows.getChildAt(position).performClick();
        OrderInputPersonActivity input = follow(OrderInputPersonActivity.class);
        // The ticket form starts the traveller input with type "ticket", unlike the tour form.
        assertEquals("ticket", input.getIntent().getType());
        traveller(input, name, card, phone);
        OrderTestSupport.returnResult(form, input);
    }

    @Test
    public void ticketOrderWithinItsLimitsIsPlaced() {
        OrderTestSupport.phoneBook("周涛", "13812345678");
        TicketOrderActivity form = ticketForm("4");
        ViewGroup type = form.findViewById(R.id.type_layout);
        // Two at least (the minimum), four at most (the places left).
        assertEquals("2张起订", text(form, R.id.min_num));
        // The count starts at the minimum of 2 with minus disabled. Two plus taps reach 4, the
        // places left, and plus is then disabled.
        assertEquals("2", text(type, R.id.adult_num));
        assertFalse(type.findViewById(R.id.adult_sub).isEnabled());
        type.findViewById(R.id.adult_add).performClick();
        type.findViewById(R.id.adult_add).performClick();
        assertEquals("4", text(type, R.id.adult_num));
        assertFalse(type.findViewById(R.id.adult_add).isEnabled());
        // A traveller for each ticket.
        waitFor("four travellers", () -> travellerCount(form) == 4);
        type.findViewById(R.id.adult_sub).performClick();
        type.findViewById(R.id.adult_sub).performClick();
        assertEquals("2", text(type, R.id.adult_num));
        waitFor("two travellers", () -> travellerCount(form) == 2);

        // Travellers must be complete, with a real ID card number.
        tap(form.findViewById(R.id.orderInfoLayout), R.id.commit_tv);
        // Submitting with the two travellers still blank is refused with a toast.
        waitForToast("请填写完整出游人信息！");
        ticketTraveller(form, 0, "郑爽", "330106199205204420", "13866660000");
        ticketTraveller(form, 1, "冯涛", "330106198512013312", "13877771111");

        // The contact from the phone book, a remark, and another day offered by the calendar.
        tap(form, R.id.add_contact);
        SelectContactActivity pick = follow(SelectContactActivity.class);
        ListView all = pick.findViewById(R.id.lv_all);
        waitFor("the phone book", () -> all.getChildCount() == 1);
        all.getChildAt(0).performClick();
        tap(pick, R.id.bt_confirm);
        waitFor("the contact picked", pick::isFinishing);
        OrderTestSupport.returnResult(form, pick);
        assertEquals("周涛", text(form, R.id.name_edit));
        tap(form, R.id.order_des);
        OrderRemarkActivity remark = follow(OrderRemarkActivity.class);
        type(remark, R.id.remark_edit, "下午场");
        tap(remark, R.id.more_view);
        OrderTestSupport.returnResult(form, remark);
        tap(form, R.id.select_date);
        // The date row opens the price calendar for this product; only the Intent is checked.
        Intent calendar = nextStarted();
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("201", calendar.getStringExtra("product_id"));

        tap(form.findViewById(R.id.orderInfoLayout), R.id.commit_tv);
        OrderDetialActivity detail = follow(OrderDetialActivity.class);
        JSONObject order = lastOrder();
        assertEquals(order.getString("order_sn"), detail.getIntent().getStringExtra("order_sn"));
        // order_type 2 marks a ticket order. Status 2 is shown in the detail as awaiting payment.
        assertEquals("2", order.getString("order_type"));
        assertEquals("2", order.getString("order_status"));
        // 2 tickets × 55 = 110.00, and the day's 4 places drop to 2.
        assertEquals("110.00", order.getString("price"));
        assertEquals(2, order.getJSONArray("orders_price").getJSONObject(0).getIntValue("number"));
        assertEquals("周涛", order.getString("contacts"));
        assertEquals("下午场", order.getString("remark"));
        assertEquals(2, order.getJSONArray("orders_person").size());
        assertEquals(2, timetableDay("tickets", "product_id", "201").getIntValue("count"));
        waitFor("the ticket order's detail", () -> "待支付".equals(text(detail, R.id.pay_type)));
    }

    @Test
    public void ticketSoldOutMeanwhileReturnsToTheTicket() {
        TicketOrderActivity form = ticketForm("4");
        ticketTraveller(form, 0, "郑爽", "330106199205204420", "13866660000");
        ticketTraveller(form, 1, "冯涛", "330106198512013312", "13877771111");
        timetableDay("tickets", "product_id", "201").put("count", 0);
        int orders = server.list("orders").size();
        tap(form.findViewById(R.id.orderInfoLayout), R.id.commit_tv);
        waitForToast("该日期已售罄，请重新选择");
        Intent back = nextStarted();
        assertEquals(TicketDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("201", back.getStringExtra("productId"));
        assertEquals(orders, server.list("orders").size());
    }

    @Test
    public void ticketCountAboveTheMaximumIsRefused() {
        // No travellers asked for, and no limit of places: the app lets the count rise, the
        // server holds to the most one order may buy.
        server.find("tickets", "product_id", "201").getJSONObject("base_info").put("tourist_info", 1);
        // "无限" as the count means no limit of places. It is a string, and it stays unchanged after
        // the order.
        timetableDay("tickets", "product_id", "201").put("count", "无限");
        TicketOrderActivity form = ticketForm("无限");
        ViewGroup type = form.findViewById(R.id.type_layout);
        // Four plus taps from the minimum of 2 reach 6, one above the max_buy_count of 5.
        for (int i = 0; i < 4; i++) {
            type.findViewById(R.id.adult_add).performClick();
        }
        assertEquals("6", text(type, R.id.adult_num));
        int orders = server.list("orders").size();
        tap(form.findViewById(R.id.orderInfoLayout), R.id.commit_tv);
        waitForToast("购买数量须在2至5张之间");
        assertEquals(orders, server.list("orders").size());
        // One minus brings the count to 5, which the server accepts as the order's total_num.
        type.findViewById(R.id.adult_sub).performClick();
        tap(form.findViewById(R.id.orderInfoLayout), R.id.commit_tv);
        follow(OrderDetialActivity.class);
        assertEquals(5, lastOrder().getIntValue("total_num"));
        assertEquals("无限", timetableDay("tickets", "product_id", "201").getString("count"));
    }

    /** Taps the view id under parent. */
    private static void tap(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idles the main looper after the click so that work posted by it has run before the next
        // step.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
