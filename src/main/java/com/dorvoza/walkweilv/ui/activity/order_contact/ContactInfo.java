package com.dorvoza.walkweilv.ui.activity.order_contact;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;

/**
 * A phone-book contact: name, mobile and whether it is checked in the picker. Contacts sort by
 * the first letter of the name (the pinyin initial for a Chinese name), "#" last.
 */
public class ContactInfo implements Parcelable, Comparable<ContactInfo> {

    private String name;
    private String mobile;
    private boolean checked;

    /**
     * GB2312 area-position codes at which each pinyin initial starts, for the level-1 characters
     * (ordered by pinyin); the last entry ends the range. No initial starts with I, U or V.
     */
    private static final int[] GB_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] GB_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
            'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    public ContactInfo() {
    }

    protected ContactInfo(Parcel in) {
        name = in.readString();
        mobile = in.readString();
        checked = in.readByte() != 0;
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * "A".."Z" from the name's first character: a Latin letter as is, a common Chinese character
     * by its pinyin initial; anything else (digits, rare characters, no name) gives "#".
     */
    public String getFirstLetter() {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                for (int i = 0; i < GB_LETTERS.length; i++) {
                    if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                        return String.valueOf(GB_LETTERS[i]);
                    }
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return "#";
    }

    @Override
    public int compareTo(@NonNull ContactInfo other) {
        String a = getFirstLetter();
        String b = other.getFirstLetter();
        if (!a.equals(b)) {
            // "#" sorts after every letter.
            if ("#".equals(a)) return 1;
            if ("#".equals(b)) return -1;
            return a.compareTo(b);
        }
        String n1 = name == null ? "" : name;
        String n2 = other.name == null ? "" : other.name;
        return n1.compareTo(n2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
