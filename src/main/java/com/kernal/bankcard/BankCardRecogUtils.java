/*
 * Gates bank-card recognition behind a license check. checkAuth reads the device's ANDROID_ID and
 * uses it as both device id and Android id, with its MD5 as machine code, and passes these and the
 * serial to ProcedureAuthOperate. getInitError turns a nonzero license code, or a recognition core
 * reporting no version, into a message. getBankInfo returns that message as {"-1", message}, and
 * otherwise a single blank name, since no lookup is done.
 */
package com.kernal.bankcard;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.kernal.bankcard.lisence.ProcedureAuthOperate;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kernal.bankcard.android.BankCardAPI;

/**
 * 银行卡识别的入口：先做授权检查，再使用识别核心
 */
public class BankCardRecogUtils {
	// 授权文件中银行卡识别的产品类型（调用方没有给出，在此约定）
	private static final String PROJECT_TYPE = "17";

	private Context context;

	public BankCardRecogUtils(Context context) {
		// Holding the application context rather than the caller's context keeps an Activity from
		// being kept alive by this helper.
		this.context = context.getApplicationContext();
	}

	/**
	 * 授权检查
	 * 
	 * @param sn
	 *            序列号，空串时使用本机的离线授权文件
	 * @return 0 已授权，否则为授权模块的错误码
	 */
	public int checkAuth(String sn) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can come back null; the fallback keeps getMachineCode from failing on
		// null.getBytes.
		if (androidId == null) {
			androidId = "";
		}
		String deviceId = androidId;
		return new ProcedureAuthOperate(context).getWintoneAuth(PROJECT_TYPE,
				sn, "", getMachineCode(deviceId), deviceId, androidId, "");
	}

	/**
	 * 识别前的检查：授权和识别核心
	 * 
	 * @return 可以识别时为null，否则为提示文字
	 */
	public String getInitError(String sn) {
		int code = checkAuth(sn);
		if (code != 0) {
			return "银行卡识别授权失败，错误码：" + code;
		}
		// TextUtils.isEmpty treats null and "" alike, so either result means the core is not
		// loaded.
		if (TextUtils.isEmpty(new BankCardAPI().GetKernalVersion())) {
			return "银行卡识别核心未加载";
		}
		return null;
	}

	/**
	 * 由卡号识别发卡行
	 * 
	 * @return [0] 为银行名称；" " 表示未识别；"-1" 表示出错，[1] 为错误信息
	 */
	public String[] getBankInfo(String sn, String cardNum) {
		String error = getInitError(sn);
		if (error != null) {
			return new String[] { "-1", error };
		}
		// 识别核心没有按卡号查发卡行的接口，视为未识别
		return new String[] { " " };
	}

	/**
	 * 机器码：设备号的MD5（32位大写十六进制）
	 */
	private static String getMachineCode(String deviceId) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					deviceId.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0..255, so each byte becomes exactly two uppercase hex digits, for
				// example -1 becomes "FF". The 16 MD5 bytes therefore give 32 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked so that callers need not handle a checked exception.
			throw new IllegalStateException(e);
		}
	}
}
