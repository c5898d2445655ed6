package com.prisaria.jyxteacher.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text, as the server expects passwords.
 */
public class MD5 {

    private final String mText;

    public MD5(String text) {
        mText = text;
    }

    /**
     * The middle 16 characters (8 to 24) of the lower-case hex MD5 of the UTF-8 text.
     */
    public String get16() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(mText.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(8, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
