/*
 * Static helpers for an Android app. They show toasts, format price strings, turn status codes
 * into labels and look up the app version, and they also send the order, payment, coupon, balance,
 * SMS and version requests through NetHelper. Each request method builds a parameter map from its
 * arguments plus the logged-in user's ids read from User, then enqueues an asynchronous call. Each
 * response is parsed as JSON from the body, or from the error body when there is no body. Most
 * requests treat a status of "unauthorized" as a forced logout and report every other outcome
 * through a callback interface declared in this class, with a fixed fallback text for missing
 * bodies, bad JSON and transport failures. The only mutable state kept here is the public isShow
 * flag that gates LogMsg.
 */
package com.dorvoza.walkweilv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alipay.android.phone.mrpc.core.HttpException;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.net.api.DeleteCallBack;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;

import java.io.Closeable;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeneralUtil {
    /**
     * Gate for LogMsg. It starts true, and because it is public and static, any code can switch
     * info logging off or on for the whole app at once.
     */
    public static boolean isShow = true;

    /**
     * A null context is skipped, so no toast is shown and nothing throws.
     */
    public static void toastShow(Context context, String s) {
        if (context != null) {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as the String form, but s is a string resource id that Toast.makeText resolves; a null
     * context again shows nothing.
     */
    public static void toastShow(Context context, int s) {
        if (context != null) {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unlike toastShow, context is not checked for null here. This is the toast every request in
     * this class uses for server messages and the fixed failure texts.
     */
    public static void toastCenterShow(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        //设置Toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * True only when str is non-null, is not the literal text "null", and is not blank after
     * trimming. The null check comes before trim, so a null str never reaches trim. Examples: " "
     * and "null" give false, "0" gives true.
     */
    public static boolean strNotNull(String str) {
        return !("null".equals(str)) && str != null && !("".equals(str.trim()));
    }

    /**
     * Turns the same three empty cases that strNotNull rejects (null, the text "null", blank) into
     * "". Any other value comes back untouched and untrimmed, so "  a " stays "  a ".
     */
    public static String strNullBack(String str) {
        return "null".equals(str) || str == null || "".equals(str.trim()) ? "" : str;
    }

    /**
     * Formats a numeric string to exactly two decimals, or returns frontvalue when str is empty
     * per strNotNull or is exactly "0". The "0" test runs on the raw text, so "0.0" or " 0" still
     * reach the formatter and give "0.00". Example: "12.5" gives "12.50" and "3.456" gives "3.46".
     * Text that is not a number makes parseDouble throw NumberFormatException out to the caller.
     */
    public static String strPrice(String str, String frontvalue) {
        if (GeneralUtil.strNotNull(str) && !"0".equals(str)) {
            double d = Double.parseDouble(str.trim());
            // The pattern ##0.00 keeps at least one integer digit and adds no grouping, so 0.5
            // prints as "0.50" and 1234 as "1234.00".
            DecimalFormat fnum = new DecimalFormat("##0.00");
            return fnum.format(d);
        } else {
            return frontvalue;
        }
    }

    /** Closes c if there is one; a failure to close is only logged. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The price as a number, or null when it is missing or not a number. */
    public static Double parsePrice(String value) {
        try {
            // Double.valueOf ignores surrounding whitespace and also accepts forms such as "1e3"
            // or "NaN", which come back as numbers. A null value raises NullPointerException,
            // which the RuntimeException catch turns into null just like NumberFormatException.
            return Double.valueOf(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Works like strPrice but drops the fraction: the text is parsed as a double and intValue
     * truncates toward zero, so "12.99" gives "12" and "-3.7" gives "-3". Values outside int range
     * clamp to Integer.MAX_VALUE or MIN_VALUE, and "0" or an empty value returns frontvalue.
     */
    public static String strIntPrice(String str, String frontvalue) {
        if (GeneralUtil.strNotNull(str) && !"0".equals(str)) {
            Double a = Double.parseDouble(str.trim());
            int number = a.intValue();

            return String.valueOf(number);
        } else {
            return frontvalue;
        }
    }


    /**
     * Reads the installed app's own versionCode from PackageManager. Every exception, including
     * one from a null context, is printed and leaves the result at 0, so a 0 return can mean that
     * the lookup failed.
     */
    public static int getVersion(Context context) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the installed app's versionName. The "1.0" default applies only when the lookup
     * throws NameNotFoundException; unlike getVersion, other exceptions, such as one from a null
     * context, propagate to the caller.
     */
    public static String getVersionNameNow(Context context) {
        String versionName = "1.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Asks the server to send an SMS verification code for the logged-in user. The outcome reaches
     * the user only as centred toasts on the application instance, and nothing is returned to the
     * caller. When right is "1" an extra sms_code field is added; any other value, including null,
     * leaves it out.
     */
    public static void queryVerCode(String right) {

        HashMap<String, String> parms = new HashMap<>();
        // User and company ids are read from User when this runs, so the request belongs to
        // whoever is logged in at that moment; the group is fixed to assistant.
        parms.put("user_id", User.getUid());
        parms.put("company_id", User.getCompanyid());
        parms.put("group", "assistant");
        if ("1".equals(right)) {
            parms.put("sms_code", "1701");
        }

        Call<ResponseBody> responseBodyCall = NetHelper.rawPost("http://api.example/restapi/v1/common/bank/send_sms", parms);
        // enqueue returns at once, and the result is handled later in exactly one of the two
        // overrides below, never in this method.
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for non-2xx responses, so the error body is read
                // instead. Both are parsed as the same JSON shape with a status field.
                ResponseBody data = response.body();
                if (data == null) {
                    data = response.errorBody();
                }
                if (data != null) {

                    try {
                        // string() consumes the body, so the text is read once and then reused for
                        // logging and parsing.
                        String respose = data.string();
                        Logger.d(respose);
                        // Logs both the raw response and the parameters that were sent, through
                        // the Logger library, before any parsing that might throw.
                        Logger.d(parms.toString());
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        // An unauthorized status ends the session. The message is toasted first,
                        // then ActivityManager finishes and clears its activities, the stored
                        // token is emptied and the login flag cleared, and only then is
                        // LoginActivity started. User is therefore already logged out when the
                        // login screen opens.
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(WeilvApp.getInstance(), LoginActivity.class);
                            // The application instance is not an Activity, so
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from it.
                            // CLEAR_TASK, which only works together with NEW_TASK, wipes the
                            // remaining task so that Back cannot return to logged-in screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            WeilvApp.getInstance().startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取验证码失败");
                        e.printStackTrace();
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取验证码失败");
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取验证码失败");
            }
        });
    }

    /**
     * Writes at info level with a "-->" prefix, and only while isShow is true.
     */
    public static void LogMsg(String TAG, String msg) {
        if (isShow)
            Log.i(TAG, "-->" + msg);
    }

    //保留两位小数
    public static String getDotTwoNumStr(String num) {
        String result = "0.00";
        if (strNotNull(num)) {
            DecimalFormat df = new DecimalFormat("######0.00");
            result = df.format(Double.parseDouble(num));
        }
        return result;
    }

    /**
     * Strips a fraction that is all zeros: "12.00" gives "12", while "12.50" stays "12.50". The
     * fraction is parsed as an int, so "12.05" keeps its decimals because "05" parses to 5. A
     * string with no dot comes back unchanged. A fraction that is not an integer, such as "1.5a",
     * throws NumberFormatException, and a null onePrice throws on split.
     */
    public static String getPrice(String onePrice) {
        String result = onePrice;
        String[] ary = onePrice.split("\\.");
        if (ary.length > 1) {
            int p = Integer.parseInt(ary[1]);
            if (p > 0) {
                result = onePrice;
            } else {
                result = ary[0];
            }
        }
        return result;
    }

    /**
     * Left-pads a single-character string with "0", so "7" becomes "07". Any other length,
     * including empty, is returned as is, and a null s throws on length().
     */
    public static String toDouble(String s) {
        return s.length() == 1 ? "0" + s : s;
    }


    /**
     * Maps an order status code to its label. Status 4 with second_status 8 gets a "balance due"
     * suffix, and status 8 with second_status 9 gets a "balance unpaid" suffix; second_status is
     * ignored for every other status. Unknown codes keep the initial "awaiting payment" label, the
     * same text as case 2.
     */
    public static String getOrderType(int type, int second_status) {
        String orderType = "待支付";
        switch (type) {
            case 1:
                orderType = "待确认";
                break;
            case 2:
                orderType = "待支付";
                break;
            case 3:
                orderType = "已取消";
                break;
            case 4:
                orderType = "已支付";
                if (8 == second_status) {
                    // concat returns a new string, so orderType is reassigned. The result is the
                    // paid label followed by the hyphenated suffix.
                    orderType = orderType.concat("-尾款待付");
                }
                break;
            case 5:
                orderType = "已完成";
                break;
            case 6:
                orderType = "退款中";
                break;
            case 7:
                orderType = "已退款";
                break;
            case 8:
                orderType = "支付异常";
                if (9 == second_status) {
                    orderType = orderType.concat("-尾款未付");
                }
                break;
            default:
                break;
        }
        return orderType;
    }

    //票务订单状态
    public static String getTicketOrderType(int type, int second_type) {
        // Ticket version of getOrderType, where second_type refines statuses 3, 4 and 5. A
        // second_type that is not listed for its status leaves the default "awaiting payment"
        // label in place, so (3, 9) reads as awaiting payment, not cancelled. Statuses 1, 2, 6 and
        // 7 ignore second_type, and there is no case 8 here.
        String orderType_tk = "待支付";
        switch (type) {
            case 1:
                orderType_tk = "待确认";
                break;
            case 2:
                orderType_tk = "待支付";
                break;
            case 3:
                if (second_type == 0) {
                    orderType_tk = "已取消";
                } else if (1 == second_type) {
                    orderType_tk = "确认失败";
                } else if (2 == second_type) {
                    orderType_tk = "人工取消";
                } else if (3 == second_type) {
                    orderType_tk = "超时未付";
                }
                break;
            case 4:
                if (second_type == 0) {
                    orderType_tk = "已支付";
                } else if (4 == second_type) {
                    orderType_tk = "出票中";
                } else if (5 == second_type) {
                    orderType_tk = "待消费";
                }
                break;
            case 5:
                if (second_type == 0) {
                    orderType_tk = "已完成";
                } else if (6 == second_type) {
                    orderType_tk = "已消费";
                } else if (7 == second_type) {
                    orderType_tk = "已过期";
                }
                break;
            case 6:
                orderType_tk = "退款中";
                break;
            case 7:
                orderType_tk = "已退款";
                break;
            default:
                break;
        }
        return orderType_tk;
    }


    /**
     * Sends a PUT that sets a new price for order_sn on behalf of the assistant group. "succeed"
     * reports true with a fixed success text. Any other status reports false with the server's
     * message, and a missing body, unreadable JSON or a transport failure reports false with a
     * fixed retry text. On unauthorized the logout path runs instead and onback is not called in
     * that branch.
     */
    public static void changeOrderPrice(final Context context, String order_sn, String change_price, final onBackTrueOrFalse onback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("user_group", "assistant");
        map.put("order_sn", order_sn);
        map.put("new_price", change_price);
        Call<ResponseBody> call = NetHelper.rawPut("http://api.example/v1/common/order/price", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        // Here the caller's context toasts and starts LoginActivity. Because
                        // NEW_TASK is set, a non-Activity context works as well, but the context
                        // must still be usable when the response arrives.
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            onback.isBackTrueOrFalse(true, "改价成功");
                        } else {
                            onback.isBackTrueOrFalse(false, jsonObject.optString("message"));
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "改价失败，请重试！");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "改价失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.isBackTrueOrFalse(false, "改价失败，请重试！");
            }
        });
    }

    /**
     * Marks order_sn as paid offline, using the same request and callback pattern as
     * changeOrderPrice. Only the user, the group and the order are sent, with no amount.
     */
    public static void payOffLineOrder(final Context context, String order_sn, final onBackTrueOrFalse onback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("user_group", "assistant");
        map.put("order_sn", order_sn);
        Call<ResponseBody> call = NetHelper.rawPut("http://api.example/v1/common/order/offline_pay", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            onback.isBackTrueOrFalse(true, "线下支付成功");
                        } else {
                            onback.isBackTrueOrFalse(false, jsonObject.optString("message"));
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "线下支付失败，请重试！");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "线下支付失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.isBackTrueOrFalse(false, "线下支付失败，请重试！");
            }
        });
    }


    /**
     * Pays order_sn from the account balance with a POST. Unlike the order endpoints, it sends
     * type "app" and company_id instead of user_group, treats the status "200" as success instead
     * of "succeed", and takes failure text from "msg" instead of "message".
     */
    public static void payBlanceOrder(final Context context, String order_sn, final onBackTrueOrFalse onback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("type", "app");
        map.put("order_sn", order_sn);
        map.put("company_id", User.getCompanyid());

        Call<ResponseBody> call = NetHelper.rawPost("http://api.example/pay/balance_pay", map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("200".equals(status)) {
                            onback.isBackTrueOrFalse(true, "余额支付成功");
                        } else {
                            onback.isBackTrueOrFalse(false, jsonObject.optString("msg"));
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "余额支付失败，请重试！");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "余额支付失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.isBackTrueOrFalse(false, "余额支付失败，请重试！");
            }
        });
    }

    /**
     * Fetches a finance balance for the user's parent company, using User.getParentid rather than
     * the company id the other requests send. The synchronized lock covers only building and
     * enqueueing the call, not the response handling. Every report to onback runs only while
     * context is non-null, not destroyed and not finishing. Activity.isDestroyed needs API 17,
     * hence the RequiresApi annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static synchronized void getActive(Activity context, String order_sn, final onBackTrueOrFalse onback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("group", "assistant");
        // The parent id is sent under the key company_id, which is the key the other requests fill
        // from getCompanyid.
        map.put("company_id", User.getParentid());
        Call<ResponseBody> call = NetHelper.rawPost("http://api.example/v1/app/finance/app_finance_balance", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                            // Unlike the other requests, the unauthorized branch here also reports
                            // false with empty text. If the activity is already finishing or
                            // destroyed by this point, no callback happens at all.
                            if (context != null && !context.isDestroyed()) {
                                if (!context.isFinishing()) {
                                    onback.isBackTrueOrFalse(false, "");
                                }
                            }
                        } else if ("succeed".equals(status)) {
                            // optJSONObject returns null when data is missing, which makes the
                            // next line throw NullPointerException, and the catch below then
                            // reports false. Commas are removed from active, so "1,234.50" reaches
                            // the caller as "1234.50".
                            JSONObject object = jsonObject.optJSONObject("data");
                            String active = object.optString("active");
                            String s = active.replaceAll(",", "");
                            if (context != null && !context.isDestroyed()) {
                                if (!context.isFinishing()) {
                                    onback.isBackTrueOrFalse(true, s);
                                }
                            }
                        } else {
                            if (context != null && !context.isDestroyed()) {
                                if (!context.isFinishing()) {
                                    onback.isBackTrueOrFalse(false, "");
                                }
                            }
                        }
                    } else {
                        if (context != null && !context.isDestroyed()) {
                            if (!context.isFinishing()) {
                                onback.isBackTrueOrFalse(false, "");
                            }
                        }
                    }
                } catch (Exception e) {
                    if (context != null && !context.isDestroyed()) {
                        if (!context.isFinishing()) {
                            onback.isBackTrueOrFalse(false, "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (context != null && !context.isDestroyed()) {
                    if (!context.isFinishing()) {
                        onback.isBackTrueOrFalse(false, "");
                    }
                }
            }
        });
    }


    /**
     * Queries the coupon amount that can be used for order_sn, with a GET that carries the order
     * as sn and type order_payment. On "succeed", data is read as text with its commas removed, so
     * "1,000" becomes "1000". Every failure reports false with empty text, and unlike getActive
     * there is no check on the activity's state.
     */
    public static synchronized void getJuanActive(final Context context, String order_sn, final onBackTrueOrFalse onback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("user_group", "assistant");
        map.put("company_id", User.getCompanyid());
        map.put("sn", order_sn);
        map.put("type", "order_payment");
        Call<ResponseBody> call = NetHelper.rawGet("http://api.example/v1/common/coupon/enable_coupon", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            // optString gives "" when data is missing, so a success can carry
                            // empty text.
                            String active = jsonObject.optString("data");
                            String s = active.replaceAll(",", "");
                            onback.isBackTrueOrFalse(true, s);
                        } else {
                            onback.isBackTrueOrFalse(false, "");
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.isBackTrueOrFalse(false, "");
            }
        });
    }


    /**
     * Posts a coupon amount, as money, for order_sn. Success and failure texts are fixed, so the
     * server's own message is shown only in the unauthorized toast.
     */
    public static void setJuanActive(final Context context, String order_sn, String inputPrice, final onBackTrueOrFalse onback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("user_group", "assistant");
        map.put("company_id", User.getCompanyid());
        map.put("money", inputPrice);
        map.put("sn", order_sn);
        Call<ResponseBody> call = NetHelper.rawPost("http://api.example/v1/common/coupon/set_coupon", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            onback.isBackTrueOrFalse(true, "现金券设置成功");
                        } else {
                            onback.isBackTrueOrFalse(false, "现金券设置失败，请重试");
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "现金券设置失败，请重试");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "现金券设置失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.isBackTrueOrFalse(false, "现金券设置失败，请重试");
            }
        });
    }

    /**
     * Result of getApliayUrl. On success, jsonObject holds the payment code URL (empty for coupon
     * payment) and type holds the server's payment type. On failure, jsonObject holds the error
     * text and type is empty.
     */
    public interface onBackTrueOrFalsePay {
        void isBackTrueOrFalsePay(boolean isSucess, String jsonObject, String type);
    }
    public static synchronized void getApliayUrl(final Context context, String order_sn, String pay_type, String sign, final onBackTrueOrFalsePay onback) {
        HashMap<String, String> map = new HashMap<>();
        // The path segment joins order_sn, pay_type, sign, the user id and the company id with
        // hyphens. For example, order A1, pay_type pay_x, sign s, user 5 and company 9 give
        // A1-pay_x-s-5-9. The query map stays empty, and nothing is escaped.
        String url = "http://api.example/pay_all_enter/index/" + order_sn + "-" + pay_type + "-" + sign + "-" + User.getUid() + "-" + User.getCompanyid();
        Call<ResponseBody> call = NetHelper.rawGet(url, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            // For pay_coupon the callback receives empty strings and data is never
                            // read. Otherwise data.code_url and data.type are passed on, and a
                            // missing data object throws and ends in the fixed failure text.
                            if ("pay_coupon".equals(pay_type)) {
                                onback.isBackTrueOrFalsePay(true, "", "");
                            } else {
                                String qcode = jsonObject.optJSONObject("data").optString("code_url");
                                onback.isBackTrueOrFalsePay(true, qcode, jsonObject.optJSONObject("data").optString("type"));
                            }
                        } else {
                            onback.isBackTrueOrFalsePay(false, jsonObject.optString("msg"), "");
                        }
                    } else {
                        onback.isBackTrueOrFalsePay(false, "获取支付方式失败", "");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalsePay(false, "获取支付方式失败", "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.isBackTrueOrFalsePay(false, "获取支付方式失败", "");
            }
        });
    }

    public static void changeOrderPerson(final Context context, String orderId, JSONArray array, final onBackTrueOrFalse onback) {
        // Raw HashMap so that the JSONArray of tourists can sit beside string values. How the
        // array is encoded is left to NetHelper.rawPut.
        HashMap map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("user_group", "assistant");
        map.put("order_sn", orderId);
        map.put("person_info", array);
        Call<ResponseBody> call = NetHelper.rawPut("http://api.example/v1/common/order/tourist", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            onback.isBackTrueOrFalse(true, "出游人修改成功");
                        } else {
                            // On any status other than "succeed", the whole raw response text goes
                            // to the caller as msg, and other failures send the literal "fail".
                            // This method therefore never supplies ready-to-show failure text.
                            onback.isBackTrueOrFalse(false, respose);
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "fail");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "fail");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.isBackTrueOrFalse(false, "fail");
            }
        });
    }

    /**
     * 取消订单
     *
     * @param context
     */
    public static void cancleOrder(final Context context, String orderid, final onBackTrueOrFalse onback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("user_group", "assistant");
        map.put("order_sn", orderid);
        // Uses the same result pattern as changeOrderPrice: the server message on a status other
        // than "succeed", and a fixed retry text on any other failure.
        Call<ResponseBody> call = NetHelper.rawPut("http://api.example/v1/common/order/cancle", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            onback.isBackTrueOrFalse(true, "取消订单成功");
                        } else {
                            onback.isBackTrueOrFalse(false, jsonObject.optString("message"));
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "取消订单失败，请重试！");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "取消订单失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.isBackTrueOrFalse(false, "取消订单失败，请重试！");
            }
        });

    }

    public static void deleteOrder(final Context context, String orderid, final onBackTrueOrFalse onback) {
        // The parameter map is logged at error level before sending. It uses NetHelper's own
        // DeleteCall, so results arrive as plain text in onSucceed or as a Throwable in onError,
        // rather than through Retrofit callbacks.
        HashMap map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("user_group", "assistant");
        map.put("order_sn", orderid);
        Log.e("---DELETE_ORDER--->", "http://api.example/v1/common/order?" + map);
        com.dorvoza.walkweilv.net.api.DeleteCall call = NetHelper.rawDelete("http://api.example/v1/common/order", map);
        call.enqueue(new DeleteCallBack() {
            @Override
            public void onSucceed(String response) {
                Log.e("---DELETE-result-1->", response);
                try {
                    // A null response reports the fixed failure text; otherwise the text goes
                    // through the usual unauthorized and "succeed" checks.
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            onback.isBackTrueOrFalse(true, "删除订单成功");
                        } else {
                            onback.isBackTrueOrFalse(false, jsonObject.optString("message"));
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "删除订单失败，请重试！");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "删除订单失败，请重试！");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("---DELETE-e-->", throwable.toString());
                onback.isBackTrueOrFalse(false, "删除订单失败，请重试！");
            }
        });
    }

    /**
     * type is a 1-based code: "1" gives the first label and "4" the last. "0", or any value from
     * "5" upward, throws ArrayIndexOutOfBoundsException, and text that is not a number throws
     * NumberFormatException.
     */
    public static String getCardTypeName(String type) {
        String types[] = new String[]{"军官证", "护照", "港澳通行证", "台湾通行证"};
        return types[Integer.parseInt(type) - 1];
    }

    /**
     * Same 1-based lookup over three labels, so valid codes are "1" to "3"; anything else throws
     * as in getCardTypeName.
     */
    public static String getAgeAndBirName(String type) {
        String types[] = new String[]{"年龄", "生日", "星座"};
        return types[Integer.parseInt(type) - 1];
    }

    /**
     * Same 1-based lookup over three contact-type labels; "4" or "0" throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getQQandEmailName(String type) {
        String types[] = new String[]{"微信号", "QQ号", "邮箱"};
        return types[Integer.parseInt(type) - 1];
    }


    /**
     * Charges order_sn with a scanned auth_code. The status is read with optInt, which also parses
     * numeric strings, so both 200 and "200" count as success. A non-numeric status becomes 0 and
     * fails with the server's "msg" text.
     */
    public static void facePayOrder(Context context, String orderId, String code, final onBackTrueOrFalse onback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("auth_code", code);
        map.put("order_sn", orderId);
        map.put("company_id", User.getCompanyid());
        Call<ResponseBody> call = NetHelper.rawPost("http://api.example/pay/swing_card", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else {
                            int status = jsonObject.optInt("status");
                            if (200 == status) {
                                onback.isBackTrueOrFalse(true, "支付成功");
                            } else {
                                onback.isBackTrueOrFalse(false, jsonObject.optString("msg"));
                            }
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "支付失败，请重试！");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "支付失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.isBackTrueOrFalse(false, "支付失败，请重试！");
            }
        });
    }

    /**
     * Runs the same charge through the hyphen-joined path layout that getApliayUrl uses, with
     * pay_official_micropay in the pay_type slot and order in the sign slot, and auth_code posted
     * in the body. The enqueued call is returned so that the caller can cancel a pending charge.
     * The result is then handled like payBlanceOrder, except that success requires "succeed".
     */
    public static synchronized Call facePayOrderZhongxin(final Context context, String orderId, String code, final onBackTrueOrFalse onback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_code", code);
        String url = "http://api.example/pay_all_enter/index/" + orderId + "-pay_official_micropay-order-" + User.getUid() + "-" + User.getCompanyid();
        Call<ResponseBody> calls = NetHelper.rawPost(url, map);
        calls.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject jsonObject = new JSONObject(respose);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if ("succeed".equals(status)) {
                            onback.isBackTrueOrFalse(true, "支付成功");
                        } else {
                            onback.isBackTrueOrFalse(false, jsonObject.optString("msg"));
                        }
                    } else {
                        onback.isBackTrueOrFalse(false, "支付失败，请重试！");
                    }
                } catch (Exception e) {
                    onback.isBackTrueOrFalse(false, "支付失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 请求被主动取消时不回调失败
                if (!call.isCanceled()) {
                    onback.isBackTrueOrFalse(false, "支付失败，请重试！");
                }
            }
        });
        return calls;
    }


    /**
     * Turns a possibly relative image path into an absolute one on the API host, and gives "" for
     * input that strNotNull rejects. Anything starting with "http", https included, comes back as
     * is. "//x/a.png" loses its two leading slashes and is appended to the base, and "a.png" is
     * appended directly.
     */
    public static String getImgurl(String usericonUrl) {
        String rulurl = "";

        if (GeneralUtil.strNotNull(usericonUrl)) {
            if (!usericonUrl.startsWith("http")) {
                if (usericonUrl.startsWith("//")) {
                    rulurl = "http://api.example/" + usericonUrl.substring(2, usericonUrl.length());
                } else if (usericonUrl.startsWith("/")) {
                    // Dropping the last character of the base removes its trailing slash, so
                    // "/img/a.png" joins the host with exactly one slash.
                    rulurl = "http://api.example/".substring(0, "http://api.example/".length() - 1) + usericonUrl;
                } else {
                    rulurl = "http://api.example/" + usericonUrl;
                }
            } else {
                rulurl = usericonUrl;
            }
        }
        return rulurl;
    }

    /**
     * Receives the parsed version response, or null on any failure: no body, bad JSON, or a
     * transport error.
     */
    public interface getVersionOnBack {
        void getVersion(JSONObject object);
    }

    /**
     * Server-side counterpart of getVersion(Context): it fetches the latest published Android
     * version rather than reading the installed one. The whole JSON object goes to onback without
     * any status check, so there is no unauthorized handling here.
     */
    public static void getVersion(Context context, final getVersionOnBack onback) {
        HashMap<String, String> m = new HashMap<>();
        Call<ResponseBody> call = NetHelper.rawGet("http://api.example/restapi/v1/app/version/get_version/andriod", m);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody data = response.body();
                    if (data == null) {
                        data = response.errorBody();
                    }
                    if (data != null) {
                        String respose = data.string();
                        JSONObject object = new JSONObject(respose);
                        onback.getVersion(object);
                    } else {
                        onback.getVersion(null);
                    }
                } catch (Exception e) {
                    onback.getVersion(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onback.getVersion(null);
            }
        });
    }

    /**
     * Explains that the feature needs the overlay permission. The allow button opens the system
     * overlay settings page for this package through the fragment's startActivityForResult, so the
     * result comes back to the fragment with REQUEST_OVERLAY_PERMISSION. The deny button only
     * closes the dialog. The fragment must be attached, because getActivity supplies both the
     * dialog's context and the package name.
     */
    public static void showPermissionDialog(Fragment context, final int REQUEST_OVERLAY_PERMISSION) {
        new AlertDialog.Builder(context.getActivity()).setMessage("该功能需要允许显示悬浮窗权限")
                .setNegativeButton("不允许", (dialog, which) -> {

                }).setPositiveButton("允许", (dialog, which) -> {
            // ACTION_MANAGE_OVERLAY_PERMISSION exists from API 23 onward. Any exception when
            // starting it, such as no activity handling the intent, is printed and the dialog
            // simply closes.
            try {
                final String myPackageName = context.getActivity().getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + myPackageName));
                context.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).show();
    }


    /**
     * Activity version of the same dialog; the settings result returns to that activity's
     * onActivityResult.
     */
    public static void showPermissionDialog(Activity context, final int REQUEST_OVERLAY_PERMISSION) {
        new AlertDialog.Builder(context).setMessage("该功能需要允许显示悬浮窗权限")
                .setNegativeButton("不允许", (dialog, which) -> {

                }).setPositiveButton("允许", (dialog, which) -> {
            try {
                final String myPackageName = context.getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + myPackageName));
                context.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).show();
    }

    // 小数部分截断或补齐为两位
    public static String do2(String value, boolean isDouble) {
        // Works on the text only, with no parsing and no rounding. Empty input gives "0.00" when
        // isDouble is true and "0" otherwise. "3.456" is cut to "3.45", and "3.5" is padded to
        // "3.50". "3.0" becomes "3" without isDouble but "3.00" with it. "3" becomes "3.00" only
        // when isDouble is true.
        if (TextUtils.isEmpty(value)) {
            if (isDouble) {
                value = "0.00";
            } else {
                value = "0";
            }
        } else {
            if (value.contains(".")) {
                String[] price = value.split("\\.");
                if (price.length > 1) {
                    String price1 = price[1];
                    if (price1.length() >= 2) {
                        value = price[0] + "." + price1.substring(0, 2);
                    } else {
                        // A single "0" fraction is dropped only in the non-double form; any other
                        // single digit is padded with a zero even when isDouble is false.
                        if ("0".equals(price1) && !isDouble) {
                            value = price[0];
                        } else {
                            value += "0";
                        }
                    }
                } else {
                    // Reached for a trailing dot such as "3.": split discards trailing empty
                    // strings and leaves just "3", so the result is "3.00" whether or not isDouble
                    // is set.
                    value += "00";
                }
            } else {
                if (isDouble) {
                    value += ".00";
                }
            }
        }
        return value;
    }

   /**
    * Maps a ticket kind code to its label. Codes 2 to 18 each have their own label, and any other
    * value, including 1, 0 and negatives, gives the standard-ticket label.
    */
   public static String getTicketType(int i){
        return 2==i?"学生票":
                3==i?"儿童票":
                        4==i?"长者票":
                                5==i?"套票":
                                        6==i?"特价票":
                                                7==i?" 团队票":
                                                        8==i?"中学生票":
                                                                9==i?"情侣票":
                                                                    10==i?"女士票":
                                                                        11==i?"男士票":
                                                                            12==i?"双人票":
                                                                                13==i?"三人票":
                                                                                    14==i?"大学生票":
                                                                                            15==i?"教师票":
                                                                                                16==i?"残疾票":
                                                                                                    17==i?"军人票":
                                                                                                            18==i?"家庭票（2大1小）":"普通票";
    }


    /**
     * Maps a 0-based index to a weekday, with 0 as Monday and 6 as Sunday. Any other value, such
     * as 7 or -1, also gives Monday.
     */
    public static String getWeekByNum(int i) {
        return i == 0 ? "周一" :
                1 == i ? "周二" :
                        2 == i ? "周三" :
                                3 == i ? "周四" :
                                        4 == i ? "周五" :
                                                5 == i ? " 周六" :
                                                        6 == i ? " 周日" : "周一";
    }

    /**
     * Result callback for most requests here. isSucess tells whether the request succeeded. msg
     * carries display text, a server message, a raw response (from changeOrderPerson), or a value
     * such as the comma-free amount from getActive and getJuanActive.
     */
    public interface onBackTrueOrFalse {
        void isBackTrueOrFalse(boolean isSucess, String msg);
    }
}
