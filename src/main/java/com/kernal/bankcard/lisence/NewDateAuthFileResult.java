/*
 * Holds the values read from a new-format dated licence file: the device, the platform flag, and
 * parallel per-product arrays.
 */
package com.kernal.bankcard.lisence;

/**
 * 新版dat日期授权文件的内容
 */
public class NewDateAuthFileResult {
	// 设备号
	public String devcode;
	// Android平台标记（yes）
	public String androidPlatform;
	// 各产品的类型、到期日期、次数
	public String[] type;
	public String[] duedate;
	public String[] sum;
}
