/*
 * Holds small string helpers: MD5 hex, placeholder substitution, masking of phone numbers and mail
 * addresses for display, and a null-safe trim.
 */
package com.ixtano.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class SOStringUtil {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces every placeholder key of the map (e.g. "_account_") by its value. */
    public static String stringFormat(String text, Map<String, String> values) {
        if (text == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Keys are replaced one after another in the map's iteration order, so a value that
            // contains another key may itself be replaced, depending on that order. A null value
            // becomes "".
            text = text.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return text;
    }

    /** "13812345678" shows as "138****5678". */
    public static String encryptPhone(String phone) {
        // Text shorter than 7 characters is returned unchanged. The 7-character "1234567" gives
        // "123****4567", because the kept head and tail overlap.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** "alice@example.com" shows as "al***@example.com". */
    public static String encryptMail(String mail) {
        if (mail == null || mail.indexOf('@') < 1) {
            return mail;
        }
        int at = mail.indexOf('@');
        return mail.substring(0, Math.min(2, at)) + "***" + mail.substring(at);
    }

    public static String deleteFirstAndLastSpace(String text) {
        return text == null ? "" : text.trim();
    }
}
