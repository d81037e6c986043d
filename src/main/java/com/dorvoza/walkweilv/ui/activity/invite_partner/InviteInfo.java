/*
 * Carries the invite data parsed from the server reply and lets it travel between activities as an
 * Intent extra by implementing Parcelable. writeToParcel writes the three strings, and the Parcel
 * constructor reads them back. CREATOR calls that constructor when the extra is unpacked, so both
 * methods must keep the same field order.
 */
package com.dorvoza.walkweilv.ui.activity.invite_partner;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteInfo implements Parcelable {
    private String code_url;
    private String qrcode_img;
    private String ad;

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public String getQrcode_img() {
        return qrcode_img;
    }

    public void setQrcode_img(String qrcode_img) {
        this.qrcode_img = qrcode_img;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is code_url, qrcode_img, ad and must match the reads in the Parcel
        // constructor; a null field is written and read back as null.
        dest.writeString(this.code_url);
        dest.writeString(this.qrcode_img);
        dest.writeString(this.ad);
    }

    public InviteInfo() {
    }

    protected InviteInfo(Parcel in) {
        this.code_url = in.readString();
        this.qrcode_img = in.readString();
        this.ad = in.readString();
    }

    /**
     * Used by Parcel and Bundle to rebuild an InviteInfo, for example when getParcelableExtra is
     * called.
     */
    public static final Parcelable.Creator<InviteInfo> CREATOR = new Parcelable.Creator<InviteInfo>() {
        @Override
        public InviteInfo createFromParcel(Parcel source) {
            return new InviteInfo(source);
        }

        @Override
        public InviteInfo[] newArray(int size) {
            return new InviteInfo[size];
        }
    };
}
