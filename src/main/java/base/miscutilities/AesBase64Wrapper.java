/*
 * Turns strings into Base64 text and back via UTF-8 bytes, through a static encoder and an
 * instance decoder. A separate private chain, getCipher calling generateKey, builds an AES/CBC
 * cipher whose key is derived with PBKDF2 from the PASSWORD and SALT strings and whose IV comes
 * from the IV string.
 */
package base.miscutilities;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesBase64Wrapper {
    private static String IV = "IV_PLACEHOLDER";
    private static String PASSWORD = "PASSWORD_PLACEHOLDER";
    private static String SALT = "SALT_PLACEHOLDER";

    // Only Base64-encodes the input; no encryption is applied.
    public static String encryptAndEncode(String raw) {
        try {
            // Base64.DEFAULT wraps output lines at 76 characters and ends with a newline; any
            // failure, including a null input, is rethrown wrapped in a RuntimeException.
            return Base64.encodeToString(raw.getBytes("UTF-8"),Base64.DEFAULT);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }


    // Only Base64-decodes the input; no decryption is applied.
    public String decodeAndDecrypt(String encrypted) throws Exception {
        byte[] raw = Base64.decode(encrypted.getBytes("UTF-8"),Base64.DEFAULT);
        // Unlike getString, this turns the decoded bytes into text with the platform default
        // charset.
        return new String(raw);
    }

    private String getString(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, "UTF-8");
    }

    private byte[] getBytes(String str) throws UnsupportedEncodingException {
        return str.getBytes("UTF-8");
    }

    private Cipher getCipher(int mode) throws Exception {
        String alg = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(alg);
        byte[] iv = getBytes(IV);
        // AES-CBC requires the IV's UTF-8 encoding to be exactly 16 bytes, otherwise init throws.
        cipher.init(mode, generateKey(), new IvParameterSpec(iv));
        return cipher;
    }

    private Key generateKey() throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        char[] chars = PASSWORD.toCharArray();
        byte[] salt = getBytes(SALT);

        // 65536 PBKDF2 iterations yielding 128 bits, which gives an AES-128 key.
        PBEKeySpec spec = new PBEKeySpec(chars, salt, 65536, 128);
        SecretKey secretKey = factory.generateSecret(spec);

        byte[] keyBytes = secretKey.getEncoded();
        Key key = new SecretKeySpec(keyBytes, "AES");
        return key;
    }
}
