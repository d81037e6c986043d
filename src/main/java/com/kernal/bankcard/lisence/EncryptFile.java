/*
 * Obscures data by XORing each byte with a character of a key string and then with 1, for both
 * files and strings. encryptFiles streams a file through a 1024-byte buffer and cycles through
 * every key character. encryptString uses only the first key character. Both rely on intToByte to
 * take the low byte of the result. getSeed turns eleven digits into a ten-letter key, and
 * getChineseFieldBase64 wraps the library Base64 encoder.
 */
package com.kernal.bankcard.lisence;

import com.wintone.cipher.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncryptFile {
	/**
	 * Returns 1 on success and 0 if any exception occurs; both streams are closed in finally
	 * either way. Running it again with the same key restores the original bytes, since each XOR
	 * step undoes itself.
	 */
	public int encryptFiles(String wintoneLisence, File srcfile,
			String destfile) {
		int res = 0;
		String vKey = wintoneLisence;
		// count carries across buffer reads, so the key position continues between chunks; the
		// first byte of the second chunk uses pwd[1024 % pwdlen].
		int count = 0;

		FileInputStream istr = null;
		FileOutputStream outstr = null;
		try {
			char[] pwd = vKey.toCharArray();
			// An empty key makes pwdlen 0, so the modulo throws inside the try and the method
			// returns 0.
			int pwdlen = vKey.length();
			byte[] buf = new byte[1024];
			int readlen;
			int i;
			istr = new FileInputStream(srcfile);
			outstr = new FileOutputStream(destfile);
			// 每次从inputstream中读取1024字节，处理之后输出到outputstream中
			// 每个字节与密钥对应字符及1做异或后保存
			while ((readlen = istr.read(buf)) != -1) {
				for (i = 0; i < readlen; i++) {
					int temp = buf[i] ^ pwd[count % pwdlen];
					// Index 3 is the low byte, so 0x41 with key 'K' (0x4B) gives 0x0A, then 0x0B.
					buf[i] = intToByte((int) ((byte) (temp ^ 1)))[3];
					count = count + 1;
				}
				outstr.write(buf, 0, readlen);
			}
			res = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException e) {
				}
			}
			if (outstr != null) {
				try {
					outstr.close();
				} catch (IOException e) {
				}
			}
		}
		return res;
	}

	// 将序列号前11位倒序，再每两位对26求余映射为字母，得到10位密钥
	private String getSeed(String wintoneLisence) {
		String vKey = "", vKey_new = "";
		for (int i = 0; i < 11; i++) {
			vKey_new = vKey_new
					+ wintoneLisence.substring(10 - i, 11 - i);
		}
		for (int i = 0; i < 10; i++) {
			int intNumber = Integer
					.parseInt(vKey_new.substring(i, i + 2));
			intNumber = intNumber % 26;
			// 求余结果映射为对应的大写字母
			if (intNumber == 0) {
				vKey = vKey + "A";
			}
			if (intNumber == 1) {
				vKey = vKey + "B";
			}
			if (intNumber == 2) {
				vKey = vKey + "C";
			}
			if (intNumber == 3) {
				vKey = vKey + "D";
			}
			if (intNumber == 4) {
				vKey = vKey + "E";
			}
			if (intNumber == 5) {
				vKey = vKey + "F";
			}
			if (intNumber == 6) {
				vKey = vKey + "G";
			}
			if (intNumber == 7) {
				vKey = vKey + "H";
			}
			if (intNumber == 8) {
				vKey = vKey + "I";
			}
			if (intNumber == 9) {
				vKey = vKey + "J";
			}
			if (intNumber == 10) {
				vKey = vKey + "K";
			}
			if (intNumber == 11) {
				vKey = vKey + "L";
			}
			if (intNumber == 12) {
				vKey = vKey + "M";
			}
			if (intNumber == 13) {
				vKey = vKey + "N";
			}
			if (intNumber == 14) {
				vKey = vKey + "O";
			}
			if (intNumber == 15) {
				vKey = vKey + "P";
			}
			if (intNumber == 16) {
				vKey = vKey + "Q";
			}
			if (intNumber == 17) {
				vKey = vKey + "R";
			}
			if (intNumber == 18) {
				vKey = vKey + "S";
			}
			if (intNumber == 19) {
				vKey = vKey + "T";
			}
			if (intNumber == 20) {
				vKey = vKey + "U";
			}
			if (intNumber == 21) {
				vKey = vKey + "V";
			}
			if (intNumber == 22) {
				vKey = vKey + "W";
			}
			if (intNumber == 23) {
				vKey = vKey + "X";
			}
			if (intNumber == 24) {
				vKey = vKey + "Y";
			}
			if (intNumber == 25) {
				vKey = vKey + "Z";
			}
		}

		return vKey;
	}

	/**
	 * 将int转为高字节在前，低字节在后的byte数组
	 */
	public byte[] intToByte(int n) {
		byte[] b = new byte[4];
		// Fills from the last index down, so 0x01020304 becomes {1,2,3,4}.
		for (int i = b.length - 1; i > -1; i--) {
			b[i] = new Integer(n & 0xff).byteValue();
			n = n >> 8;
		}
		return b;
	}

	// String加密
	public String encryptString(String wintoneLisence, String srcString) {

		String res = "";

		String vKey = wintoneLisence;
		int len = 0;

		try {
			char[] pwd = vKey.toCharArray();
			byte[] buf = srcString.getBytes("UTF-8");
			len = buf.length;
			for (int i = 0; i < len; i++) {
				// An empty key throws here, leaving the result as "".
				int temp = buf[i] ^ pwd[0];
				buf[i] = intToByte((int) ((byte) (temp ^ 1)))[3];
			}
			// Bytes that do not form valid UTF-8 are replaced when decoded.
			res = new String(buf, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public String getChineseFieldBase64(String inString) {
		Base64 b64 = new Base64();
		return b64.encodeStrFromStr(inString);
	}

}
