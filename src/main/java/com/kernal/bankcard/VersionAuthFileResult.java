/*
 * Plain holder with public fields and no behavior for a version license file's device, platform
 * and per-product values.
 */
package com.kernal.bankcard;

/**
 * 版本授权文件的内容
 */
public class VersionAuthFileResult {
	// 设备号
	public String devcode;
	// Android平台标记（yes）
	public String androidPlatform;
	// 各产品的类型、版本号、授权类型
	public String[] productTypes;
	public String[] productVersions;
	public String[] IDTypes;
}
