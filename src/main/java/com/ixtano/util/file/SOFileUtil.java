/*
 * Reads and writes UTF-8 text files under the app's private files dir, and wraps the SDK's AES and
 * HMAC steps. Every cipher call passes through aes, which derives the key from the app secret anew
 * each time, so the secret must be readable before any encrypt or decrypt. encrypt and decrypt
 * carry the IV inside their base64 text. encryptAESIV and decryptAESIV leave the IV to the caller;
 * SORequestParams is such a caller and sends the IV beside the body.
 */
package com.ixtano.util.file;

import android.content.Context;
import android.util.Base64;

import com.sysaro.msdk.util.FTUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Files under the app's files dir, and the SDK's encodings, all keyed by the app secret
 * (meta-data ft_appsecret): the AES key is SHA-256 of the secret's UTF-8 bytes (AES-256, CBC,
 * PKCS5 padding), the HMAC-SHA256 key is the secret's UTF-8 bytes. The server uses the same.
 */
public class SOFileUtil {

    private static final String AES = "AES/CBC/PKCS5Padding";

    /** filesDir/dir/file; the folder is made when missing. */
    public static String obtainFilePath(Context context, String dir, String file) {
        File folder = new File(context.getFilesDir(), dir);
        // mkdirs also returns false when the folder already exists, so its result is not checked;
        // a folder that cannot be made shows up as an IOException when the path is opened.
        folder.mkdirs();
        return new File(folder, file).getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        // Gives false for a directory of that name as well as for a missing path.
        return new File(path).isFile();
    }

    public static String readFile(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read gives -1 at end of stream and never 0 for this non-empty buffer, so the loop
            // stops only at the end.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoding once at the end keeps a multi-byte character whole even when it spans two
            // 4096-byte reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static void writeFile(String path, String text, boolean append) throws IOException {
        // With append false an existing file is truncated; close runs even when write throws and
        // flushes what was written.
        Writer writer = new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    /** Base64 of a random IV followed by the AES text (the saved account list). */
    public static String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = randomIv();
        byte[] cipher = aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), iv);
        // The layout is the 16 IV bytes followed by the ciphertext; decrypt splits at byte 16 to
        // undo it.
        byte[] all = Arrays.copyOf(iv, iv.length + cipher.length);
        System.arraycopy(cipher, 0, all, iv.length, cipher.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    /** The text that encrypt gave, or null when it does not decrypt. */
    public static String decrypt(String text) {
        try {
            // trim drops whitespace, such as a trailing newline, around the stored text. A null
            // text, input under 16 bytes, a changed secret or bad padding all throw inside the try
            // and give null.
            byte[] all = Base64.decode(text.trim(), Base64.NO_WRAP);
            byte[] plain = aes(Cipher.DECRYPT_MODE, Arrays.copyOfRange(all, 16, all.length), Arrays.copyOf(all, 16));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Lower-case hex HMAC-SHA256 of the text, keyed by the secret. */
    public static String sha256_HMAC(String text, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] out = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // Masking each byte to 0..255 gives two hex digits per byte, 64 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the AES text of plain with that IV. */
    public static String encryptAESIV(String plain, byte[] iv) throws GeneralSecurityException {
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8), iv), Base64.NO_WRAP);
    }

    /** The text of a base64 AES body with that IV, or null when it does not decrypt. */
    public static String decryptAESIV(String body, byte[] iv) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, Base64.decode(body, Base64.NO_WRAP), iv), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] randomIv() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    private static byte[] aes(int mode, byte[] data, byte[] iv) throws GeneralSecurityException {
        // The key is recomputed on every call, so a changed secret takes effect at once with no
        // cache to clear.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(FTUtil.getAppSecret().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
