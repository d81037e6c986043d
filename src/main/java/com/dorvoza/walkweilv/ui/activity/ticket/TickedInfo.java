/*
 * Holds a ticket product's data in plain fields with get/set pairs and no other logic. The
 * top-level record has a seller-info int, a date string, one BaseInfoEntity, a timetable list and
 * a picture list. BaseInfoEntity keeps the product's text, prices, rules and notices mostly as
 * strings, plus a ContactEntity of three contact lists and a list of ScenicEntity entries;
 * PicListEntity describes one picture. Nothing validates, parses or copies: each getter returns
 * the stored reference and each setter replaces it, so a list taken from a getter is shared with
 * the object.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import com.dorvoza.walkweilv.ui.activity.line_product.ContactInfo;
import com.dorvoza.walkweilv.ui.activity.line_product.TimetableBean;

import java.util.List;

public class TickedInfo {


    /**
     * An int, so it reads 0 until set, while today_date reads null until set.
     */
    private int show_seller_info;

    /**
     * Kept as raw text; nothing here parses or checks it as a date, so any format check is the
     * caller's job.
     */
    private String today_date;

    /**
     * Null until setBase_info runs, so callers reading its fields must check it first.
     */
    private BaseInfoEntity base_info;

    private List<TimetableBean> timetable;

    /**
     * The order is whatever the setter was given; nothing here sorts by display_order or picks the
     * cover.
     */
    private List<PicListEntity> pic_list;

    public int getShow_seller_info() {
        return show_seller_info;
    }

    public void setShow_seller_info(int show_seller_info) {
        this.show_seller_info = show_seller_info;
    }

    public String getToday_date() {
        return today_date;
    }

    public void setToday_date(String today_date) {
        this.today_date = today_date;
    }

    public BaseInfoEntity getBase_info() {
        return base_info;
    }

    /**
     * Replaces the whole BaseInfoEntity rather than merging it with the previous one.
     */
    public void setBase_info(BaseInfoEntity base_info) {
        this.base_info = base_info;
    }

    /**
     * Returns the live list, not a copy, so adding to or removing from it changes this record.
     */
    public List<TimetableBean> getTimetable() {
        return timetable;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through here; passing null clears it.
     */
    public void setTimetable(List<TimetableBean> timetable) {
        this.timetable = timetable;
    }

    public List<PicListEntity> getPic_list() {
        return pic_list;
    }

    /**
     * Same sharing as setTimetable: the given list is stored as is, and null is accepted.
     */
    public void setPic_list(List<PicListEntity> pic_list) {
        this.pic_list = pic_list;
    }


    /**
     * Static, so an instance needs no enclosing TickedInfo and can be built and filled on its own.
     */
    public static class BaseInfoEntity {

        /**
         * Flags such as this one and is_buy are strings, not booleans, so any check must compare
         * text and must handle null.
         */
        private String is_on_sale;
        private String p_big_type_str;
        private String include_adult;
        private String include_child;
        private String id;
        private String product_name;
        private String promotion_word;
        private String number;
        /**
         * presold_days, ahead_days and the numeric-looking fields around them are kept as text;
         * arithmetic needs parsing, and Integer.parseInt throws on null or on "".
         */
        private String presold_days;
        private String price_intro;
        private String confirmed_way;
        /**
         * The only int field in this class; it defaults to 0, which a caller cannot tell apart
         * from an explicitly stored 0.
         */
        private int p_type;
        /**
         * Start and end are separate strings, and nothing checks that the end comes after the
         * start.
         */
        private String play_start_at;
        private String play_end_at;
        /**
         * Three separate strings with no combined value here; a caller needing one total must
         * parse and combine all three itself.
         */
        private String ahead_advance_d;
        private String ahead_advance_h;
        private String ahead_advance_m;
        private String pay_timeout_time;
        private String tourist_info;
        private String sup_company_name;
        private String sup_company_id;
        /**
         * Held apart from refund_rule and the rerund fields, and nothing here keeps these
         * consistent with one another.
         */
        private String selected_ref_rule;
        private String per_refund_fee;
        /**
         * Each refund setting is its own string, so setting one never updates the others.
         */
        private String used_before_1;
        private String rerund_day_1;
        private String rerund_hour_1;
        private String rerund_min_1;
        private String rerund_date_2;
        /**
         * Prices are text, so comparing them as strings goes wrong: "10".compareTo("9.5") is
         * negative, which puts "10" first. Parse before comparing.
         */
        private String wholesale_price;
        private String retail_price;
        /**
         * May be null even where its lists would be empty, so check the object before checking its
         * lists.
         */
        private ContactEntity contact;
        private String advance_notice;
        private String enter_notice;
        private String fee_notice;
        private String refund_rule;
        private String other_appointed;
        private String distributor_notice;
        private String is_buy;
        private String p_type_str;
        private String scenic_level;
        /**
         * Stored on its own and not derived from wholesale_price or retail_price, so changing
         * either price leaves profit as set.
         */
        private String profit;
        private String ahead_days;
        /**
         * Null until set; an empty list and null are different states, and a caller must handle
         * both.
         */
        private List<ScenicEntity> scenic;
        private List<String> product_label;

        public String getIs_on_sale() {
            return is_on_sale;
        }

        public void setIs_on_sale(String is_on_sale) {
            this.is_on_sale = is_on_sale;
        }

        public String getP_big_type_str() {
            return p_big_type_str;
        }

        public void setP_big_type_str(String p_big_type_str) {
            this.p_big_type_str = p_big_type_str;
        }

        public String getInclude_adult() {
            return include_adult;
        }

        public void setInclude_adult(String include_adult) {
            this.include_adult = include_adult;
        }

        public String getInclude_child() {
            return include_child;
        }

        public void setInclude_child(String include_child) {
            this.include_child = include_child;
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

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPresold_days() {
            return presold_days;
        }

        public void setPresold_days(String presold_days) {
            this.presold_days = presold_days;
        }

        public String getPrice_intro() {
            return price_intro;
        }

        public void setPrice_intro(String price_intro) {
            this.price_intro = price_intro;
        }

        public String getConfirmed_way() {
            return confirmed_way;
        }

        public void setConfirmed_way(String confirmed_way) {
            this.confirmed_way = confirmed_way;
        }

        public int getP_type() {
            return p_type;
        }

        public void setP_type(int p_type) {
            this.p_type = p_type;
        }

        public String getPlay_start_at() {
            return play_start_at;
        }

        public void setPlay_start_at(String play_start_at) {
            this.play_start_at = play_start_at;
        }

        public String getPlay_end_at() {
            return play_end_at;
        }

        public void setPlay_end_at(String play_end_at) {
            this.play_end_at = play_end_at;
        }

        public String getAhead_advance_d() {
            return ahead_advance_d;
        }

        public void setAhead_advance_d(String ahead_advance_d) {
            this.ahead_advance_d = ahead_advance_d;
        }

        public String getAhead_advance_h() {
            return ahead_advance_h;
        }

        public void setAhead_advance_h(String ahead_advance_h) {
            this.ahead_advance_h = ahead_advance_h;
        }

        public String getAhead_advance_m() {
            return ahead_advance_m;
        }

        public void setAhead_advance_m(String ahead_advance_m) {
            this.ahead_advance_m = ahead_advance_m;
        }

        public String getPay_timeout_time() {
            return pay_timeout_time;
        }

        public void setPay_timeout_time(String pay_timeout_time) {
            this.pay_timeout_time = pay_timeout_time;
        }

        public String getTourist_info() {
            return tourist_info;
        }

        public void setTourist_info(String tourist_info) {
            this.tourist_info = tourist_info;
        }

        public String getSup_company_name() {
            return sup_company_name;
        }

        public void setSup_company_name(String sup_company_name) {
            this.sup_company_name = sup_company_name;
        }

        public String getSup_company_id() {
            return sup_company_id;
        }

        public void setSup_company_id(String sup_company_id) {
            this.sup_company_id = sup_company_id;
        }

        public String getSelected_ref_rule() {
            return selected_ref_rule;
        }

        public void setSelected_ref_rule(String selected_ref_rule) {
            this.selected_ref_rule = selected_ref_rule;
        }

        /**
         * Holds the same per_refund_fee value that setPer_refund_fee stores.
         */
        public Object getPer_refund_fee() {
            return per_refund_fee;
        }

        public void setPer_refund_fee(String per_refund_fee) {
            this.per_refund_fee = per_refund_fee;
        }

        public String getUsed_before_1() {
            return used_before_1;
        }

        public void setUsed_before_1(String used_before_1) {
            this.used_before_1 = used_before_1;
        }

        public String getRerund_day_1() {
            return rerund_day_1;
        }

        public void setRerund_day_1(String rerund_day_1) {
            this.rerund_day_1 = rerund_day_1;
        }

        public String getRerund_hour_1() {
            return rerund_hour_1;
        }

        public void setRerund_hour_1(String rerund_hour_1) {
            this.rerund_hour_1 = rerund_hour_1;
        }

        public String getRerund_min_1() {
            return rerund_min_1;
        }

        public void setRerund_min_1(String rerund_min_1) {
            this.rerund_min_1 = rerund_min_1;
        }

        public String getRerund_date_2() {
            return rerund_date_2;
        }

        public void setRerund_date_2(String rerund_date_2) {
            this.rerund_date_2 = rerund_date_2;
        }

        public String getWholesale_price() {
            return wholesale_price;
        }

        public void setWholesale_price(String wholesale_price) {
            this.wholesale_price = wholesale_price;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public void setRetail_price(String retail_price) {
            this.retail_price = retail_price;
        }

        public ContactEntity getContact() {
            return contact;
        }

        /**
         * Replaces the whole ContactEntity; the old lists are not merged in.
         */
        public void setContact(ContactEntity contact) {
            this.contact = contact;
        }

        public String getAdvance_notice() {
            return advance_notice;
        }

        public void setAdvance_notice(String advance_notice) {
            this.advance_notice = advance_notice;
        }

        public String getEnter_notice() {
            return enter_notice;
        }

        public void setEnter_notice(String enter_notice) {
            this.enter_notice = enter_notice;
        }

        public String getFee_notice() {
            return fee_notice;
        }

        public void setFee_notice(String fee_notice) {
            this.fee_notice = fee_notice;
        }

        public String getRefund_rule() {
            return refund_rule;
        }

        public void setRefund_rule(String refund_rule) {
            this.refund_rule = refund_rule;
        }

        public String getOther_appointed() {
            return other_appointed;
        }

        public void setOther_appointed(String other_appointed) {
            this.other_appointed = other_appointed;
        }

        public String getDistributor_notice() {
            return distributor_notice;
        }

        public void setDistributor_notice(String distributor_notice) {
            this.distributor_notice = distributor_notice;
        }

        public String getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(String is_buy) {
            this.is_buy = is_buy;
        }

        public String getP_type_str() {
            return p_type_str;
        }

        public void setP_type_str(String p_type_str) {
            this.p_type_str = p_type_str;
        }

        public String getScenic_level() {
            return scenic_level;
        }

        public void setScenic_level(String scenic_level) {
            this.scenic_level = scenic_level;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getAhead_days() {
            return ahead_days;
        }

        public void setAhead_days(String ahead_days) {
            this.ahead_days = ahead_days;
        }

        /**
         * Returns the live list, so edits through it change this BaseInfoEntity.
         */
        public List<ScenicEntity> getScenic() {
            return scenic;
        }

        public void setScenic(List<ScenicEntity> scenic) {
            this.scenic = scenic;
        }

        /**
         * Returns the stored label list itself; it may be null.
         */
        public List<String> getProduct_label() {
            return product_label;
        }

        public void setProduct_label(List<String> product_label) {
            this.product_label = product_label;
        }

        /**
         * Three independent lists, each null until its own setter runs; one list being filled says
         * nothing about the other two.
         */
        public static class ContactEntity {
            private List<ContactInfo> mobile;
            private List<ContactInfo> wechat;
            private List<ContactInfo> qq;

            public List<ContactInfo> getMobile() {
                return mobile;
            }

            public void setMobile(List<ContactInfo> mobile) {
                this.mobile = mobile;
            }

            public List<ContactInfo> getWechat() {
                return wechat;
            }

            public void setWechat(List<ContactInfo> wechat) {
                this.wechat = wechat;
            }

            public List<ContactInfo> getQq() {
                return qq;
            }

            public void setQq(List<ContactInfo> qq) {
                this.qq = qq;
            }
        }

        /**
         * One entry of BaseInfoEntity's scenic list; all six fields are strings with no format
         * rules enforced.
         */
        public static class ScenicEntity {

            private String name;
            private String opening_hours;
            private String address;
            private String phone;
            private String description;
            /**
             * Kept per entry and separate from BaseInfoEntity's scenic_level, and nothing ties the
             * two together.
             */
            private String level;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOpening_hours() {
                return opening_hours;
            }

            public void setOpening_hours(String opening_hours) {
                this.opening_hours = opening_hours;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }
        }
    }


    /**
     * Describes one picture. base_url and path are stored apart and nothing here joins them, so a
     * caller must build the full location itself.
     */
    public static class PicListEntity {

        private String id;
        private String file_mode;
        private String file_type;
        /**
         * A plain string; the object holds no reference back to the record it relates to.
         */
        private String relation_id;
        private String base_url;
        private String path;
        /**
         * Text rather than a number, so size comparisons need parsing first.
         */
        private String size;
        private String name;
        private String upload_ip;
        /**
         * Text, so sorting pictures by it as strings puts "10" before "2"; parse it to get numeric
         * order.
         */
        private String display_order;
        /**
         * A string flag, so finding the cover means comparing this text across the whole list, and
         * more than one entry or none may match.
         */
        private String is_cover;
        /**
         * Both timestamps stay as text; nothing here parses or compares them.
         */
        private String created_at;
        private String updated_at;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFile_mode() {
            return file_mode;
        }

        public void setFile_mode(String file_mode) {
            this.file_mode = file_mode;
        }

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }

        public String getRelation_id() {
            return relation_id;
        }

        public void setRelation_id(String relation_id) {
            this.relation_id = relation_id;
        }

        public String getBase_url() {
            return base_url;
        }

        public void setBase_url(String base_url) {
            this.base_url = base_url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUpload_ip() {
            return upload_ip;
        }

        public void setUpload_ip(String upload_ip) {
            this.upload_ip = upload_ip;
        }

        public String getDisplay_order() {
            return display_order;
        }

        public void setDisplay_order(String display_order) {
            this.display_order = display_order;
        }

        public String getIs_cover() {
            return is_cover;
        }

        public void setIs_cover(String is_cover) {
            this.is_cover = is_cover;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }
}
