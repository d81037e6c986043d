/*
 * A plain holder for a licence file's contents. It keeps device identifiers plus three parallel
 * product arrays, each fixed at twenty entries, where one index describes one product.
 */
package com.kernal.bankcard.lisence;

/**
 * 授权文件 bankcard.lsc 的内容：设备信息和各产品的类型、到期日期、剩余次数
 */
public class WintoneLSCXMLInformation {
	// 产品项的最多个数
	private static final int MAX_PRODUCTS = 20;

	// 机器码
	public String mnoString;
	// 序列号
	public String snoString;
	// 激活码
	public String anoString;
	public String deviceIdString;
	public String androidIdString;
	public String simnoString;

	// 三个数组等长，下标对应同一产品，未用的项为null
	public String[] typeStrings = new String[MAX_PRODUCTS];
	public String[] duedateStrings = new String[MAX_PRODUCTS];
	public String[] sumStrings = new String[MAX_PRODUCTS];
}
