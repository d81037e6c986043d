// Stand-in for the OCR vendor's com.wintone.cipher.AESWithoutJCE (not served): AES-128 in ECB
// mode through javax.crypto. The key is cut or zero-padded to 16 bytes and the data is
// zero-padded to a whole number of 16-byte blocks.
package com.wintone.cipher;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESWithoutJCE {
    private static final int BLOCK = 16;

    public byte[] Encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] aesKey = Arrays.copyOf(key, BLOCK);
        int length = (data.length + BLOCK - 1) / BLOCK * BLOCK;
        byte[] padded = Arrays.copyOf(data, length);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return cipher.doFinal(padded);
    }
}
