/*
 * Derives and checks a 25-character activation code from a machine code and a serial number. eo
 * XORs the first 25 bytes of the two strings. cdKey encrypts that result with AESWithoutJCE, keyed
 * by a fixed version string, then Base64-encodes it, normalises the characters and keeps the first
 * 25. checkjhm recomputes the code the same way and compares it.
 */
package com.kernal.bankcard.lisence;

import com.wintone.cipher.AESWithoutJCE;
import com.wintone.cipher.Base64;

import java.io.UnsupportedEncodingException;

public class CDKey {
	/**
	 * 生成激活码的方法
	 * 
	 * @param Machine
	 *            :机器码
	 * @param oid
	 *            :序列号
	 * @return ：反回激活码结果
	 */
	public String cdKey(String Machine, String oid) {
		String cdkey = null;
		String SysCertVersion = "wtversion5_5";
		CDKey key = new CDKey();
		AESWithoutJCE aeswj = new AESWithoutJCE();
		byte[] enc = null;
		String streo = key.eo(Machine, oid);

		try {

			enc = aeswj.Encrypt(streo.getBytes("UTF-8"),
					SysCertVersion.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every character other than letters, digits, underscore and '|' becomes 'A', so Base64's
		// '+', '/' and '=' are replaced. The text is then uppercased.
		String encoded = key.Base64(enc).replaceAll("[^\\d|\\w]", "A").toUpperCase();
		// The normalised text must be at least 25 characters long, or substring throws.
		cdkey = encoded.substring(0, 25);
		return cdkey;
	}

	/**
	 * 验证激活码是否正确
	 * 
	 * @param cdk
	 *            ：激活码
	 * @param machineCode
	 *            ：机器码
	 * @param xlh
	 *            ：序列号
	 * @return
	 */
	public boolean checkjhm(String cdk, String machineCode, String xlh) {
		boolean check = false;
		CDKey cdK = new CDKey();
		String checkjhm = cdK.cdKey(machineCode, xlh);
		// The comparison is exact and case-sensitive, so cdk must already be in the uppercase form
		// that cdKey produces.
		if (checkjhm.equals(cdk)) {
			check = true;
		}
		return check;
	}

	/**
	 * Both dh and xlh must encode to at least 25 UTF-8 bytes. Bytes of dh beyond index 24 are kept
	 * unchanged in the result.
	 */
	public String eo(String dh, String xlh) {
		String eora = "";
		try {
			byte[] e = dh.getBytes("UTF-8");
			byte[] xlhBuffer = xlh.getBytes("UTF-8");
			Common common = new Common();
			for (int i = 0; i < 25; i++) {
				int itemp = e[i] ^ xlhBuffer[i];
				// Each XOR result is turned back into a single byte by taking index 3 of the array
				// from intToByte.
				e[i] = common.intToByte(itemp)[3];
			}
			eora = new String(e, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return eora;
	}

	// Base64
	public String Base64(byte[] bb) {
		Base64 com = new Base64();
		String cc = com.encodeStrFromArray(bb);
		return cc;
	}
}
