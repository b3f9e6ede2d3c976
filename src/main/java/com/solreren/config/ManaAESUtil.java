/*
 * Encrypts and decrypts text with AES in ECB mode under one fixed key, passing ciphertext as
 * Base64 without line breaks. Because NoPadding adds nothing, encrypt pads with zero bytes to
 * whole blocks, and decrypt trims them.
 */
package com.solreren.config;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ManaAESUtil {
    /**
     * Used as raw key bytes. AES accepts only 16, 24 or 32 bytes, so init throws for any other
     * UTF-8 length.
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    /**
     * 加密 AES/ECB/NoPadding 加密
     */
    public static String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        int blockSize = cipher.getBlockSize();

        byte[] dataBytes = data.getBytes();
        int plaintextLength = dataBytes.length;
        // With a block size of 16, a 20-byte input gives 20 % 16 = 4, so 12 bytes are added,
        // making 32. An input of exactly 32 bytes is left as is.
        if (plaintextLength % blockSize != 0) {
            plaintextLength += (blockSize - plaintextLength % blockSize);
        }

        byte[] plaintext = new byte[plaintextLength];
        // The bytes past the copied data stay zero; these are the padding that decrypt trims.
        System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

        SecretKeySpec keyspec = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, keyspec);

        byte[] encrypted = cipher.doFinal(plaintext);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 解密 AES/ECB/NoPadding 解密
     */
    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        SecretKeySpec keyspec = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.DECRYPT_MODE, keyspec);

        // Decoding happens outside the try, so malformed Base64 throws to the caller, while a
        // failed doFinal returns null.
        byte[] decodedEncryptedData = Base64.decode(data, Base64.NO_WRAP);
        try {
            byte[] decrypted = cipher.doFinal(decodedEncryptedData);
            int end = decrypted.length;
            // Drops every trailing zero byte, so plaintext that really ended in zero bytes comes
            // back shorter.
            while (end > 0 && decrypted[end - 1] == 0) {
                end--;
            }
            return new String(decrypted, 0, end, "UTF-8");
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    // 测试代码
    public static void main() {
        try {
            String str = "测试aBc123测试aBc123测试aBc123测试aBc123测试aBc123";
            System.out.println("原文： " + str);
            String data = encrypt(str);
            System.out.println("加密后： " + data);
            String depwd = decrypt(data);
            System.out.println("解密后： " + depwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
