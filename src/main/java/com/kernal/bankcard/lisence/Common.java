/*
 * Stateless helpers around license files. getDesPassword encrypts UTF-8 text with DES and
 * Base64-encodes it. getSrcPassword reverses that, and both build their cipher through getCipher,
 * so text only decrypts with a password whose first 8 bytes match. The class also provides the
 * external storage root and a big-endian int-to-bytes conversion.
 */
package com.kernal.bankcard.lisence;

import android.os.Environment;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 授权文件用到的公共方法：DES加解密、SD卡路径、整数转字节
 */
public class Common {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * DES加密
	 * 
	 * @param src
	 *            明文
	 * @param password
	 *            密钥，取前8个字节，不足补0
	 * @return Base64形式的密文
	 */
	public String getDesPassword(String src, String password)
			throws GeneralSecurityException {
		byte[] result = getCipher(Cipher.ENCRYPT_MODE, password).doFinal(
				src.getBytes(UTF_8));
		// NO_WRAP keeps the result on one line, and the DEFAULT decode in getSrcPassword accepts
		// it.
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	/**
	 * DES解密，getDesPassword的逆运算
	 * 
	 * @param des
	 *            Base64形式的密文
	 * @param password
	 *            密钥
	 * @return 明文
	 */
	public String getSrcPassword(String des, String password)
			throws GeneralSecurityException {
		byte[] data;
		try {
			data = Base64.decode(des, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Bad Base64 is reported as GeneralSecurityException, so callers handle a single
			// exception type.
			throw new GeneralSecurityException("not Base64", e);
		}
		return new String(getCipher(Cipher.DECRYPT_MODE, password)
				.doFinal(data), UTF_8);
	}

	private Cipher getCipher(int mode, String password)
			throws GeneralSecurityException {
		// DESKeySpec needs at least 8 bytes. copyOf truncates longer passwords and zero-pads
		// shorter ones: "abc" becomes 61 62 63 00 00 00 00 00.
		byte[] key = Arrays.copyOf(password.getBytes(UTF_8), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key)));
		return cipher;
	}

	/**
	 * SD卡根目录，未挂载时为空串
	 */
	public String getSDPath() {
		// Callers must check for "" before building a path on the result.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return "";
	}

	/**
	 * int转4个字节，高位在前
	 */
	public byte[] intToByte(int i) {
		// Each cast keeps the low 8 bits of its shift: 0x01020304 gives {1, 2, 3, 4}.
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16),
				(byte) (i >> 8), (byte) i };
	}
}
