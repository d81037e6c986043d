/*
 * Pairs a ProductDetailInfo with a sale city id and an int seller-info flag, each a plain field
 * with a getter and setter; nothing is checked, so an unset flag reads as 0.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

public class ProductDetailRaw {


	private ProductDetailInfo product_info;
	private String sale_city_id;
	private int show_seller_info;// 0不显示 1：显示


	public ProductDetailInfo getProduct_info() {
		return product_info;
	}

	public void setProduct_info(ProductDetailInfo product_info) {
		this.product_info = product_info;
	}

	public String getSale_city_id() {
		return sale_city_id;
	}

	public void setSale_city_id(String sale_city_id) {
		this.sale_city_id = sale_city_id;
	}

	public int getShow_seller_info() {
		return show_seller_info;
	}

	public void setShow_seller_info(int show_seller_info) {
		this.show_seller_info = show_seller_info;
	}

}
