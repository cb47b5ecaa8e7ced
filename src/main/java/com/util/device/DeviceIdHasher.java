package com.util.device;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns the device's ANDROID_ID into a hex digest, so the id itself is never stored.
 */
public class DeviceIdHasher {

    /**
     * The SHA-256 digest of ANDROID_ID as lower-case hex, or null when the device has no id.
     */
    public static String getHashedId(Context context) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return null;
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(androidId.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
