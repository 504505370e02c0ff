/*
 * Computes the upper-case MD5 hex that the server classes and ApiUtils use as sign.
 */
package org.bratano.util;

import java.security.MessageDigest;

/**
 * 签名加密
 */
public class Encrypt {

    /**
     * MD5 of the UTF-8 bytes, as 32 upper-case hex digits.
     */
    public static String md5ToUpperCase(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes("UTF-8"));
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // & 0xff maps negative bytes into 0-255, and the zero pad keeps two digits, so
                // 0x0a becomes 0a.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    result.append("0");
                }
                result.append(hex);
            }
            return result.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the sign is an empty string.
            return "";
        }
    }
}
