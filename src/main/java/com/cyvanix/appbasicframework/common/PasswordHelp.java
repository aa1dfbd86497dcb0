/*
 * Keeps the login on the phone encrypted with RSA: a key pair made on first use and kept in the
 * preferences; the text is encrypted in the blocks the key allows and stored as Base64.
 */
package com.cyvanix.appbasicframework.common;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PasswordHelp {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_BITS = 2048;
    /** Bytes one block of plain text may hold: the key's size less PKCS#1's 11 bytes. */
    private static final int PLAIN_BLOCK = KEY_BITS / 8 - 11;
    private static final int CIPHER_BLOCK = KEY_BITS / 8;

    public static void savePassword(Context context, String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(context, true));
            byte[] encrypted = inBlocks(cipher, data.getBytes(StandardCharsets.UTF_8), PLAIN_BLOCK);
            Utility.addSharedPreferences(context, "LoginPassword", Base64.encodeToString(encrypted, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The saved login, or "" when none was saved. */
    public static String readPassword(Context context) {
        String saved = Utility.getSharedPreferences(context, "LoginPassword");
        if (saved.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(context, false));
            return new String(inBlocks(cipher, Base64.decode(saved, Base64.NO_WRAP), CIPHER_BLOCK),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] inBlocks(Cipher cipher, byte[] input, int blockSize) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            byte[] block = cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }

    /** The public key (for encrypting) or the private one, made and saved on first use. */
    private static Key key(Context context, boolean publicKey) throws GeneralSecurityException {
        if (Utility.getSharedPreferences(context, "LoginPublicKey").isEmpty()) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_BITS);
            KeyPair pair = generator.generateKeyPair();
            Utility.addSharedPreferences(context, "LoginPublicKey",
                    Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
            Utility.addSharedPreferences(context, "LoginPrivateKey",
                    Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        }
        KeyFactory factory = KeyFactory.getInstance("RSA");
        if (publicKey) {
            byte[] encoded = Base64.decode(Utility.getSharedPreferences(context, "LoginPublicKey"), Base64.NO_WRAP);
            return factory.generatePublic(new X509EncodedKeySpec(encoded));
        }
        byte[] encoded = Base64.decode(Utility.getSharedPreferences(context, "LoginPrivateKey"), Base64.NO_WRAP);
        return factory.generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }
}
