/*
 * Holds one product's detail record in fields, each with a getter and setter, plus nested static
 * classes for the grouped parts: sale places, start places, per-day trip entries with scenic
 * pictures, and contact channels. Nearly every value, prices and day counts included, is a String,
 * and trip_write_way is the only int. Nothing here parses, validates or defaults a value, so
 * fields stay null until set and callers do any conversion. Getters return the stored reference
 * itself, so changing a list read from one also changes this object.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import java.util.List;

public class ProductDetailInfo {

	    private String id;
	    private String product_name;
	    private String number;
	    /**
	     * Kept as a String like the other counts here; arithmetic on it needs a parse, which fails
	     * on null or non-numeric text.
	     */
	    private String presold_days;
	    private String supplier_company_id;
	    private String supplier_user_id;
	    private String group_city_id;
	    private String price_intro;
	    private String other_appointed;
	    //供应商名字
	    private String supplier_name;
	    /**
	     * Structured contact lists, kept apart from the flat contact_name and contact_phone below;
	     * the two are set independently, so either may be null while the other is filled.
	     */
	    private ContactBean contact;
	    private String contact_name;
	    private String contact_phone;
	    /**
	     * The three prices are separate Strings with no link between them in this class, so
	     * nothing guarantees an order among the retail, wholesale and list values, or that they
	     * are numeric.
	     */
	    private String end_place;
	    private String retail_price;
	    private String wholesale_price;
	    private String list_price;
	    private String days;
	    private String p_type;
	    /**
	     * Three separate String parts, each set and read on its own; this class never combines
	     * them, so a caller needing one value must read all three and handle any that are null.
	     */
	    private String ahead_advance_d;
	    private String ahead_advance_h;
	    private String ahead_advance_m;
	    private String group_way;
	    private String group_address;
	    private String start_address;
	    private String advance_notice;
	    private String fee_notice;
	    private String refund_rule;
	    private String distributor_notice;
	    private String visa_material;
	    private String ahead_days;
	    /**
	     * profit and rebate are both plain Strings, and this class enforces no relation between
	     * them.
	     */
	    private String profit;
	    private String rebate;
	    private String today_date;
	    private String parent_product_id;
	    /**
	     * has_leader and is_on_sale are Strings rather than booleans, so callers test their text;
	     * null means the value was never set, which is distinct from either answer.
	     */
	    private String has_leader;// 是否有领队
		private String  trade_brand;// 品牌明细
	    private String  trip_feature;// 特色明细
	    private String is_on_sale;// 是否停售
		private String pay_mode;//支付方式
		private String pay_info;//支付意见

	/**
	 * The one int field at this level; when never set it reads as 0, whereas the String fields
	 * read as null.
	 */
	private int trip_write_way;

	  /**
	   * The accessors do not follow the order of the field declarations; each getter and setter
	   * only reads or writes its own field, with no side effect.
	   */
	  public String getPay_mode() {
		  return pay_mode;
	  }

	  public void setPay_mode(String pay_mode) {
		  this.pay_mode = pay_mode;
	  }

	  public String getPay_info() {
		  return pay_info;
	  }

	  public void setPay_info(String pay_info) {
		  this.pay_info = pay_info;
	  }

	  public String getTrade_brand() {
		  return trade_brand;
	  }

	  public void setTrade_brand(String trade_brand) {
		  this.trade_brand = trade_brand;
	  }

	  public String getTrip_feature() {
		  return trip_feature;
	  }

	  public void setTrip_feature(String trip_feature) {
		  this.trip_feature = trip_feature;
	  }

	  public String getIs_on_sale() {
		  return is_on_sale;
	  }

	  public void setIs_on_sale(String is_on_sale) {
		  this.is_on_sale = is_on_sale;
	  }

	public int getTrip_write_way() {
		return trip_write_way;
	}

	public void setTrip_write_way(int trip_write_way) {
		this.trip_write_way = trip_write_way;
	}

	public ContactBean getContact() {
		return contact;
	}

	public void setContact(ContactBean contact) {
		this.contact = contact;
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

	public String getToday_date() {
		return today_date;
	}

	public void setToday_date(String today_date) {
		this.today_date = today_date;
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

	public String getSupplier_company_id() {
		return supplier_company_id;
	}

	public void setSupplier_company_id(String supplier_company_id) {
		this.supplier_company_id = supplier_company_id;
	}

	public String getGroup_city_id() {
		return group_city_id;
	}

	public void setGroup_city_id(String group_city_id) {
		this.group_city_id = group_city_id;
	}

	public String getPrice_intro() {
		return price_intro;
	}

	public void setPrice_intro(String price_intro) {
		this.price_intro = price_intro;
	}

	public String getOther_appointed() {
		return other_appointed;
	}

	public void setOther_appointed(String other_appointed) {
		this.other_appointed = other_appointed;
	}

	public String getSupplier_user_id() {
		return supplier_user_id;
	}

	public void setSupplier_user_id(String supplier_user_id) {
		this.supplier_user_id = supplier_user_id;
	}

	public String getEnd_place() {
		return end_place;
	}

	public void setEnd_place(String end_place) {
		this.end_place = end_place;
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

	public String getList_price() {
		return list_price;
	}

	public void setList_price(String list_price) {
		this.list_price = list_price;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getP_type() {
		return p_type;
	}

	public void setP_type(String p_type) {
		this.p_type = p_type;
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

	public String getGroup_way() {
		return group_way;
	}

	public void setGroup_way(String group_way) {
		this.group_way = group_way;
	}

	public String getGroup_address() {
		return group_address;
	}

	public void setGroup_address(String group_address) {
		this.group_address = group_address;
	}

	public String getStart_address() {
		return start_address;
	}

	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getAdvance_notice() {
		return advance_notice;
	}

	public void setAdvance_notice(String advance_notice) {
		this.advance_notice = advance_notice;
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

	public String getDistributor_notice() {
		return distributor_notice;
	}

	public void setDistributor_notice(String distributor_notice) {
		this.distributor_notice = distributor_notice;
	}

	public String getVisa_material() {
		return visa_material;
	}

	public void setVisa_material(String visa_material) {
		this.visa_material = visa_material;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	/**
	 * Returns pricelist, which is declared after these methods; Java lets methods use fields
	 * declared anywhere in the class, so the position has no effect.
	 */
	public String getPricelist() {
		return pricelist;
	}

	public void setPricelist(String pricelist) {
		this.pricelist = pricelist;
	}

	public String getAhead_days() {
		return ahead_days;
	}

	public void setAhead_days(String ahead_days) {
		this.ahead_days = ahead_days;
	}

	/**
	 * Returns the held list instance, or null when never set; the list is not copied, so adding to
	 * it changes this object's sale places.
	 */
	public List<SalePlaceBean> getSale_place() {
		return sale_place;
	}

	public void setSale_place(List<SalePlaceBean> sale_place) {
		this.sale_place = sale_place;
	}

	public List<StartPlaceBean> getStart_place() {
		return start_place;
	}

	public void setStart_place(List<StartPlaceBean> start_place) {
		this.start_place = start_place;
	}

	public List<TripsBean> getTrips() {
		return trips;
	}

	public void setTrips(List<TripsBean> trips) {
		this.trips = trips;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<TimetableBean> getTimetable() {
		return timetable;
	}

	public void setTimetable(List<TimetableBean> timetable) {
		this.timetable = timetable;
	}

	/**
	 * These fields sit after the accessors that use them; the list fields are null until set, not
	 * empty, so callers check for null before iterating.
	 */
	private String pricelist;
	    private List<SalePlaceBean> sale_place;
	    private List<StartPlaceBean> start_place;
	    private List<TripsBean> trips;
	    private List<String> images;
	    private List<TimetableBean> timetable;

	/**
	 * One sale place as an id and name pair; it has the same shape as StartPlaceBean but is a
	 * separate type, so a value of one cannot be stored in a list of the other.
	 */
	public static class SalePlaceBean {

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Same id and name shape as SalePlaceBean, kept as its own type for the start_place list.
	 */
	public static class StartPlaceBean {

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * One trip entry: plain String details plus a list of scenic pictures and a list of title
	 * strings. day is a String, so comparing day values as text puts "10" before "2".
	 */
	public static class TripsBean {

		private String car;
		private String city_list;
		private String day;
		private String description;
		private String hotel;
		private String meals;
		/**
		 * Each picture is a PicBean; the list is null when never set.
		 */
		private List<PicBean> scenic_pic_list;
		private String stay_city;
		private String attachment;

		private String approach_scenic;

		/**
		 * A list, so one entry can carry several title strings, or none when the list is empty or
		 * null.
		 */
		private List<String> title;

		public String getCity_list() {
			return city_list;
		}

		public void setCity_list(String city_list) {
			this.city_list = city_list;
		}

		public String getAttachment() {
			return attachment;
		}

		public void setAttachment(String attachment) {
			this.attachment = attachment;
		}

		public List<PicBean> getScenic_pic_list() {
			return scenic_pic_list;
		}

		public void setScenic_pic_list(List<PicBean> scenic_pic_list) {
			this.scenic_pic_list = scenic_pic_list;
		}

		public String getApproach_scenic() {
			return approach_scenic;
		}

		public void setApproach_scenic(String approach_scenic) {
			this.approach_scenic = approach_scenic;
		}

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public List<String> getTitle() {
			return title;
		}

		public void setTitle(List<String> title) {
			this.title = title;
		}

		public String getHotel() {
			return hotel;
		}

		public void setHotel(String hotel) {
			this.hotel = hotel;
		}

		public String getMeals() {
			return meals;
		}

		public void setMeals(String meals) {
			this.meals = meals;
		}

		public String getCar() {
			return car;
		}

		public void setCar(String car) {
			this.car = car;
		}

		public String getStay_city() {
			return stay_city;
		}

		public void setStay_city(String stay_city) {
			this.stay_city = stay_city;
		}



		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}

	/**
	 * A picture held as two separate strings, path and base_url; this class never joins them, so
	 * building a full location from the two is the caller's job.
	 */
	public static class PicBean {

		private String path;
		private String base_url;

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
	}

	/**
	 * Contact channels held as three independent lists of ContactInfo; any of them may be null or
	 * empty while the others are filled.
	 */
	public static class ContactBean {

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




}
