/*
 * Serializable holder of string fields describing an entry: id, name, card type and name, colour,
 * bank, account, image and status.
 */
package com.dorvoza.walkweilv.ui.activity.account.bean;

import java.io.Serializable;

public class MyPartnerBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String card_type;
	private String card_name;
	private String color;
	private String bank;
	private String account;
	private String img;
	private String status;

}
