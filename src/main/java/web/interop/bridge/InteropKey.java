package web.interop.bridge;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Makes the key a page's bridge is bound to.
 */
public class InteropKey {

    /**
     * A fresh SHA-256 key (hex) over the package name, the time and random bytes, so every bind
     * gets its own key.
     */
    public static String generate(Context context) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update((context.getPackageName() + ":" + System.nanoTime()).getBytes("UTF-8"));
        digest.update(nonce);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
