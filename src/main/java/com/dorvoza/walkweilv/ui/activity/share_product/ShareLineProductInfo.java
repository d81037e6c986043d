/*
 * A Parcelable holder for one product record: mostly string fields, a start and an end place held
 * in nested Parcelable beans, a list of label strings, and a local selection flag. writeToParcel
 * and the Parcel constructor must walk the fields in the same order, because a Parcel is read back
 * by position with no field names. The CREATOR field hands Android the Parcel constructor, so an
 * instance can be rebuilt after passing through an Intent or Bundle. Both nested beans follow the
 * same pattern for their name and id.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareLineProductInfo implements Parcelable {

    /**
     * Every value here, including the ones for days, prices and flags, is kept as the raw string
     * that was set; nothing is parsed, so callers that need numbers or booleans must convert and
     * handle null or malformed text themselves.
     */
    private String id;
    private String product_name;
    private String promotion_word;
    private String group_way;
    private String created_at;
    private String status;
    private String is_published_store;
    private String is_on_sale;
    private String days;
    private String sale_city_id;
    private String p_type;
    private String cover;
    private String retail_price;
    private String wholesale_price;
    private StartPlaceBean start_place;
    private EndPlaceBean end_place;
    private String supplier_name;
    private String rebate;
    /**
     * May be null; writeStringList stores a null marker for it and createStringArrayList turns
     * that back into null, so a null list round-trips as null rather than empty.
     */
    private List<String> product_label;
    private String profit;
    private String has_leader;
    private String parent_product_id;
    private String is_top;
    /**
     * The only primitive field, so it defaults to false on a new instance; it is still written
     * into the parcel, so the selection state survives a round trip.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getHas_leader() {
        return has_leader;
    }

    public void setHas_leader(String has_leader) {
        this.has_leader = has_leader;
    }

    public String getParent_product_id() {
        return parent_product_id;
    }

    public void setParent_product_id(String parent_product_id) {
        this.parent_product_id = parent_product_id;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getPromotion_word() {
        return promotion_word;
    }

    public void setPromotion_word(String promotion_word) {
        this.promotion_word = promotion_word;
    }

    public String getGroup_way() {
        return group_way;
    }

    public void setGroup_way(String group_way) {
        this.group_way = group_way;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_published_store() {
        return is_published_store;
    }

    public void setIs_published_store(String is_published_store) {
        this.is_published_store = is_published_store;
    }

    public String getIs_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(String is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getSale_city_id() {
        return sale_city_id;
    }

    public void setSale_city_id(String sale_city_id) {
        this.sale_city_id = sale_city_id;
    }

    public String getP_type() {
        return p_type;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getWholesale_price() {
        return wholesale_price;
    }

    public void setWholesale_price(String wholesale_price) {
        this.wholesale_price = wholesale_price;
    }

    public StartPlaceBean getStart_place() {
        return start_place;
    }

    public void setStart_place(StartPlaceBean start_place) {
        this.start_place = start_place;
    }

    public EndPlaceBean getEnd_place() {
        return end_place;
    }

    public void setEnd_place(EndPlaceBean end_place) {
        this.end_place = end_place;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to it also change this
     * object.
     */
    public List<String> getProduct_label() {
        return product_label;
    }

    public void setProduct_label(List<String> product_label) {
        this.product_label = product_label;
    }

    /**
     * Holds a place's name and id and parcels them on its own, so the outer class can write it
     * with writeParcelable.
     */
    public static class StartPlaceBean implements Parcelable {

        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public StartPlaceBean() {
        }

        /**
         * Reads name then id, the same order writeToParcel writes them; swapping either side would
         * put the id into name.
         */
        protected StartPlaceBean(Parcel in) {
            this.name = in.readString();
            this.id = in.readString();
        }

        /**
         * Android looks up this public static final field by name when readParcelable rebuilds a
         * StartPlaceBean.
         */
        public static final Parcelable.Creator<StartPlaceBean> CREATOR = new Parcelable.Creator<StartPlaceBean>() {
            @Override
            public StartPlaceBean createFromParcel(Parcel source) {
                return new StartPlaceBean(source);
            }

            @Override
            public StartPlaceBean[] newArray(int size) {
                return new StartPlaceBean[size];
            }
        };

        /**
         * Returning 0 declares that no file descriptors are packed into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.id);
        }
    }

    /**
     * Same layout as StartPlaceBean but a separate type, so each place is rebuilt through its own
     * CREATOR.
     */
    public static class EndPlaceBean implements Parcelable {

        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public EndPlaceBean() {
        }

        /**
         * Reads name then id, which must stay in step with writeToParcel below.
         */
        protected EndPlaceBean(Parcel in) {
            this.name = in.readString();
            this.id = in.readString();
        }

        public static final Parcelable.Creator<EndPlaceBean> CREATOR = new Parcelable.Creator<EndPlaceBean>() {
            @Override
            public EndPlaceBean createFromParcel(Parcel source) {
                return new EndPlaceBean(source);
            }

            @Override
            public EndPlaceBean[] newArray(int size) {
                return new EndPlaceBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the parcel's format: id first, then the strings, the two
     * places, the labels, and the flag last as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.product_name);
        dest.writeString(this.promotion_word);
        dest.writeString(this.group_way);
        dest.writeString(this.created_at);
        dest.writeString(this.status);
        dest.writeString(this.is_published_store);
        dest.writeString(this.is_on_sale);
        dest.writeString(this.days);
        dest.writeString(this.sale_city_id);
        dest.writeString(this.p_type);
        dest.writeString(this.cover);
        dest.writeString(this.retail_price);
        dest.writeString(this.wholesale_price);
        // writeParcelable records the bean's class name before its contents, or a null marker when
        // the place is null, so a missing place comes back as null.
        dest.writeParcelable(this.start_place, flags);
        dest.writeParcelable(this.end_place, flags);
        dest.writeString(this.supplier_name);
        dest.writeString(this.rebate);
        dest.writeStringList(this.product_label);
        dest.writeString(this.profit);
        dest.writeString(this.has_leader);
        dest.writeString(this.parent_product_id);
        dest.writeString(this.is_top);
        // There is no direct boolean write here, so true is stored as 1 and false as 0.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public ShareLineProductInfo() {
    }

    /**
     * Mirrors writeToParcel read for read. Adding a field means inserting it at the same position
     * in both methods; a mismatch shifts every later value. For example, if one extra string were
     * written after id but not read here, product_name would receive that string and every later
     * field would be off by one.
     */
    protected ShareLineProductInfo(Parcel in) {
        this.id = in.readString();
        this.product_name = in.readString();
        this.promotion_word = in.readString();
        this.group_way = in.readString();
        this.created_at = in.readString();
        this.status = in.readString();
        this.is_published_store = in.readString();
        this.is_on_sale = in.readString();
        this.days = in.readString();
        this.sale_city_id = in.readString();
        this.p_type = in.readString();
        this.cover = in.readString();
        this.retail_price = in.readString();
        this.wholesale_price = in.readString();
        // The class loader lets readParcelable resolve the nested class from the name stored by
        // writeParcelable.
        this.start_place = in.readParcelable(StartPlaceBean.class.getClassLoader());
        this.end_place = in.readParcelable(EndPlaceBean.class.getClassLoader());
        this.supplier_name = in.readString();
        this.rebate = in.readString();
        // Builds a new ArrayList from the stored strings, or returns null if a null list was
        // written.
        this.product_label = in.createStringArrayList();
        this.profit = in.readString();
        this.has_leader = in.readString();
        this.parent_product_id = in.readString();
        this.is_top = in.readString();
        // Any nonzero byte counts as true, so the 1 or 0 written above maps back to the original
        // value.
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Must be public, static, final and named CREATOR, or Android cannot find it when it unparcels
     * this class.
     */
    public static final Parcelable.Creator<ShareLineProductInfo> CREATOR = new Parcelable.Creator<ShareLineProductInfo>() {
        @Override
        public ShareLineProductInfo createFromParcel(Parcel source) {
            return new ShareLineProductInfo(source);
        }

        @Override
        public ShareLineProductInfo[] newArray(int size) {
            // The returned array is empty of objects, with every slot null, for the framework to
            // fill.
            return new ShareLineProductInfo[size];
        }
    };
}
