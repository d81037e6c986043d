/*
 * Holds the three invite strings code_url, qrcode_img and ad, with plain getters and setters and
 * no checks; unlike InviteInfo in the partner package, it cannot be put in a Parcel.
 */
package com.dorvoza.walkweilv.ui.activity.invite_Housekeeper;

public class InviteHousekeeperInfo {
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
}
