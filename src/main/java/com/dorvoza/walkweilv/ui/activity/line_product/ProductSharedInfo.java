/*
 * Carries share details (ids, product name, share text and link, image URL and a ticket flag)
 * between screens by writing them into a Parcel. writeToParcel and the Parcel constructor handle
 * the same seven fields in the same order. CREATOR is what Android calls to rebuild the object on
 * the receiving side. A new field must be added at the same place in both methods.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the share screen needs about one product or ticket, passed as the "sharedInfo" extra.
 * cityId is only set for line products; ticket is true for tickets.
 */
public class ProductSharedInfo implements Parcelable {

    private String productId;
    private String cityId;
    private String productName;
    private String sharedText;
    private String sharedUrl;
    /**
     * imagUrl may stay null when the sender has no image; writeString and readString carry a null
     * through unchanged.
     */
    private String imagUrl;
    private boolean ticket;

    /**
     * An empty constructor, so an instance can be built through the setters before it is sent.
     */
    public ProductSharedInfo() {
    }

    protected ProductSharedInfo(Parcel in) {
        productId = in.readString();
        cityId = in.readString();
        productName = in.readString();
        sharedText = in.readString();
        sharedUrl = in.readString();
        imagUrl = in.readString();
        // The boolean travels as one byte: it is written as 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        ticket = in.readByte() != 0;
    }

    public static final Creator<ProductSharedInfo> CREATOR = new Creator<ProductSharedInfo>() {
        @Override
        public ProductSharedInfo createFromParcel(Parcel in) {
            return new ProductSharedInfo(in);
        }

        @Override
        public ProductSharedInfo[] newArray(int size) {
            // Used by Parcel when it reads arrays; the slots start out null.
            return new ProductSharedInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(productId);
        dest.writeString(cityId);
        dest.writeString(productName);
        dest.writeString(sharedText);
        dest.writeString(sharedUrl);
        dest.writeString(imagUrl);
        dest.writeByte((byte) (ticket ? 1 : 0));
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSharedText() {
        return sharedText;
    }

    public void setSharedText(String sharedText) {
        this.sharedText = sharedText;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public String getImagUrl() {
        return imagUrl;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }

    public boolean isTicket() {
        return ticket;
    }

    public void setTicket(boolean ticket) {
        this.ticket = ticket;
    }
}
