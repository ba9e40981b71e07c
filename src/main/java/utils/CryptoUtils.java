/*
 * Builds the JSON body of the portal sync request and derives token strings from text, either by
 * AES under a fixed key or by SHA-256, both Base64-encoded. Failures while building JSON or
 * running a cipher or digest are rethrown unchecked as IllegalStateException. toJson instead
 * swallows parse errors and returns an empty object.
 */
package utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/** The portal sync request and its tokens. */
public final class CryptoUtils {
    /**
     * The key is 16 UTF-8 bytes, so AES runs with a 128-bit key.
     */
    private static final byte[] KEY = "LiveStoreSyncKey".getBytes(StandardCharsets.UTF_8);

    private CryptoUtils() {
    }

    public static String buildSyncRequest(String user, String password, String deviceKey, String version) {
        try {
            // org.json's put removes the key when the value is null, so a null argument leaves
            // that field out of the body.
            return new JSONObject().put("username", user).put("password", password)
                    .put("device_key", deviceKey).put("app_version", version).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject toJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** AES with the app's key, as Base64 (DEFAULT: lines of 76 characters). */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // The padded ciphertext is a multiple of 16 bytes: 20 bytes of text become 32.
            // Base64.DEFAULT also ends the output with a newline.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** SHA-256 as Base64. */
    public static String hash(String text) {
        try {
            // The digest is 32 bytes, so the result is 44 Base64 characters plus the newline that
            // DEFAULT appends.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
