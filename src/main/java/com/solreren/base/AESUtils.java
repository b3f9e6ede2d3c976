/*
 * Wraps AES in ECB mode with PKCS5 padding. An instance keeps one key built from a string and
 * turns text into Base64 ciphertext and back. decodeToken derives a 16-character key from the
 * Base64 form of another string, then decrypts through an instance. The static encrypt takes a
 * 16-character key and returns lowercase hex instead of Base64. hashTemplate returns a message
 * digest for any algorithm name that MessageDigest knows.
 */
package com.solreren.base;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static final String ALGORITHM_STR = "AES/ECB/PKCS5Padding";
    private static final String ALGORITHM = "AES";
    private SecretKeySpec key;

    public AESUtils(String encryptKey) {
        // The key bytes come from the default charset; AES accepts only 16, 24 or 32 bytes, so any
        // other length makes cipher.init throw InvalidKeyException, and an empty string makes
        // SecretKeySpec throw.
        this.key = new SecretKeySpec(encryptKey.getBytes(), ALGORITHM);
    }

    /*
     * @title encryptData
     * @description 加密
     */
    public String encryptData(String content) throws Exception {
        // A fresh Cipher is made on each call, so the instance keeps no cipher state between
        // calls.
        Cipher cipher = Cipher.getInstance(ALGORITHM_STR);
        cipher.init(Cipher.ENCRYPT_MODE, this.key);
        byte[] byteContent = cipher.doFinal(content.getBytes());

        // Base64.DEFAULT wraps long output into lines and ends it with a newline.
        return Base64.encodeToString(byteContent, Base64.DEFAULT);
    }

    /*
     * @title decryptData
     * @description 解密
     */
    public String decryptData(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM_STR);
        cipher.init(Cipher.DECRYPT_MODE, this.key);
        // Bad Base64 throws IllegalArgumentException; a wrong key or damaged ciphertext makes
        // doFinal throw, and the exception reaches the caller.
        byte[] byteContent = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));

        return new String(byteContent);
    }

    /**
     * An odd-length string gets a leading "0", so "abc" becomes "0abc" and yields the bytes 0x0a
     * and 0xbc.
     */
    private static byte[] hex2byte(String hex) {
        if ((hex.length() % 2) == 0) {
            return hex2byte(hex.getBytes(), 0, hex.length() >> 1);
        }else {
            String str = "0".concat(hex);
            return hex2byte(str);
        }
    }

    private static byte[] hex2byte(byte[] b, int offset, int len) {
        byte[] d = new byte[len];
        int shift = 0;
        int los = 0;
        for (int i = 0; i < len * 2; i++) {
            // Even positions are high nibbles and are shifted by 4, while odd positions fill the
            // low nibble of the same byte (i >> 1).
            shift = (i % 2 == 1) ? 0 : 4;
            los = i >> 1;
            d[los] |= Character.digit((char) b[offset + i], 16) << shift;
        }
        return d;
    }

    // 在末尾补 "0" 直到达到指定长度
    public static String addZeroForNum(String str, int strLength) {
        // Appends one "0" per pass, so ("ab", 4) gives "ab00"; a string that is already long
        // enough comes back unchanged.
        int strLen = str.length();
        while (strLen < strLength) {
            StringBuffer sb = new StringBuffer();
            sb.append(str).append("0");
            str = sb.toString();
            strLen = str.length();
        }
        return str;
    }

    public static String decodeToken(String token, String encodeKey) {

        // With Base64.DEFAULT the trailing newline counts toward the length, so "abc" gives
        // "YWJj\n" (5 chars), which is padded to "YWJj\n00000000000"; longer results are cut to
        // their first 16 chars.
        String keyTemp = Base64.encodeToString(encodeKey.getBytes(), Base64.DEFAULT);
        if(keyTemp.length()<16){
            keyTemp = addZeroForNum(keyTemp, 16);
        }
        String key = keyTemp.substring(0,16);
        AESUtils aesUtils = new AESUtils(key);
        String decryptData = "";
        try {
            decryptData = aesUtils.decryptData(token);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return decryptData;
    }

    //加密
    public static String encrypt(String content,String key)throws Exception{
        String result = "";
        if( key == null ){
            System.out.print("Key为空null");
            return null;
        }
        //判断Key是否为16位
        if( key.length() != 16 ){
            System.out.print("Key长度不是16位");
            return null;
        }
        byte[] raw = key.getBytes();
        SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);//选择加密
        byte[] byte_encode = content.getBytes();
        byte[] byte_AES = cipher.doFinal(byte_encode);

        // PKCS5 pads to whole 16-byte blocks, so 5 bytes of content give one block, which is 32
        // hex chars.
        result = byte2HexString(byte_AES);
        return result;

    }

    /**
     * 将二进制转换成16进制
     * @param buf
     * @return
     */
    public static String byte2HexString(byte[] buf){
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF treats the byte as unsigned, so -1 becomes "ff" rather than
            // "ffffffff", and 0x0a is padded to "0a".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString().trim();
    }


    /**
     * 计算摘要
     * @param byteEncrypt 待计算信息
     * @param hashType 摘要算法名
     * @return  encryptedByte 摘要字节数组
     */
    public static byte[] hashTemplate(byte[] byteEncrypt, String hashType) {
        byte[] encryptedByte = null;
        // Null or empty input returns null before any digest is made.
        if(null == byteEncrypt || byteEncrypt.length <= 0) {
            return null;
        }

        try {

            // An unknown name such as a misspelled algorithm prints the trace and returns null;
            // for "SHA-256" the result is 32 bytes.
            MessageDigest messageDigest = MessageDigest.getInstance(hashType);
            messageDigest.update(byteEncrypt);
            encryptedByte = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return encryptedByte;
    }

    public static void main(String[] args) throws Exception {
        String appKey = "APP_KEY_PLACEHOLDER";
        // Derives the key the same way decodeToken does, then prints the key and the decrypted
        // text.
        String keyTemp = Base64.encodeToString(appKey.getBytes(), Base64.DEFAULT);
        if (keyTemp.length() < 16) {
            keyTemp = addZeroForNum(keyTemp, 16);
        }
        System.out.println("base64 key:"+keyTemp);
        AESUtils aesUtils = new AESUtils(keyTemp.substring(0, 16));

        String str = "RH7w3/SNwVqDj/ExEuDABLnmA1T71EdduohiF1I67ot/FSdV3n1S+XRWRjqBxCirq50MaUxQNnuNypYutVY35mU+32n4FKNlMwE6fl4xgc3oNbYuDQGCqX01vMTDpUUqfG5+SzF7Ocg3o7/cJ/aftYqcU+lielir2l9ShY9bKiE=";
        System.out.println("exp:"+aesUtils.decryptData(str));
    }
}
