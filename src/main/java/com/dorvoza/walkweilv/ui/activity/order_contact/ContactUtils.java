/*
 * Reads every phone entry from the device contacts after asking for the contacts permission, and
 * returns them as a sorted list of name and mobile pairs delivered on the Android main thread.
 * getAllContact asks for the permission when its Observable is subscribed. If it is granted,
 * handleContacts runs on an io thread and its list is forwarded. If it is denied, a toast is shown
 * and an empty list is emitted. handleContacts queries the phone table in sort_key order,
 * normalises each number and keeps only numbers longer than eight characters.
 */
package com.dorvoza.walkweilv.ui.activity.order_contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactUtils {


    //要读取的电话簿字段
    private static final String[] CONTACTOR_ION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };

    public static Observable<List<ContactInfo>> getAllContact(final Activity activity) {
        //创建被观察者
        return Observable.create((ObservableEmitter<List<ContactInfo>> observableEmitter) -> {
            //动态权限申请
            RxPermissions rxPermissions = new RxPermissions(activity);
            // The emitter only receives onNext here and is never completed, so a subscriber gets
            // one list per permission result.
            rxPermissions.request(Manifest.permission.READ_CONTACTS)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            //分发给子线程处理获取的联系人数据
                            Observable.create((ObservableEmitter<List<ContactInfo>> subscriber1) -> subscriber1.onNext(handleContacts(activity)))
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(results -> observableEmitter.onNext(results));
                        } else {
                            GeneralUtil.toastCenterShow(activity, "请您先允许打开读取手机联系人的权限!");
                            // Denial still emits a value, an empty list, so the caller gets an
                            // answer instead of waiting.
                            observableEmitter.onNext(new ArrayList<>());
                        }
                    });
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 处理耗时的联系人数据
     */
    private static List<ContactInfo> handleContacts(Activity activity) {
        List<ContactInfo> list = new ArrayList<>();
        ContentResolver contentResolver = activity.getContentResolver();
        //通过查询Phone.CONTENT_URI这张表得到所有联系人的姓名和电话号码
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACTOR_ION, null, null, "sort_key"); //按照sort_key升序查询
        // If the query returns null, no rows are read and the empty list is returned.
        if (cursor != null) {
            try {
            //获得联系人姓名的索引
            int dislayName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            //获得联系人电话号码的索引
            int number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (cursor.moveToNext()) {
                //获取联系人的电话号码  注意:联系人的电话号码有去除手机号格式化的动作,所以得到的电话号码并不是真正通讯录中的手机号
                String NUM = cursor.getString(number);

                //获取联系人的姓名
                String name = cursor.getString(dislayName);
                if (name != null) {
                    name = name.trim();
                }

                //去掉中间的空格字符
                String num = NUM.replaceAll(" ", "");
                // Example: "+86 138 0000 0000" becomes "+8613800000000" without spaces, then
                // "8613800000000" without the plus, then "13800000000" once the leading 86 is
                // removed.
                if (num.startsWith("+"))//注意：+和后面的86之间没有空格符
                {
                    num = num.replaceFirst("\\u002B", "");
                }
                if (num.startsWith("86"))
                {
                    num = num.replaceFirst("86", "");
                }

                // Numbers of eight characters or fewer are dropped, including a bare "86" that
                // became empty.
                if (!TextUtils.isEmpty(num) && num.length() > 8) {
                    ContactInfo bean = new ContactInfo();
                    //有的人在联系人上在设置了一个名字，有的人没有，无论哪个都显示手机号码在数组上
                    if (TextUtils.isEmpty(name)) {
                        bean.setName(num);
                        bean.setMobile(num);
                    } else {
                        bean.setName(name);
                        bean.setMobile(num);
                    }
                    //最后加一个数据到数组上
                    list.add(bean);
                }
            }
            } finally {
                cursor.close();
            }
            // Sorting happens after the cursor is closed and replaces the sort_key order with
            // ContactInfo's own compareTo ordering.
            Collections.sort(list);

        }
        return list;
    }

}
