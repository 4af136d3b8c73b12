package com.belnenia.jtools.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Crypto helpers shared with the server.
 */
public class AeroGearCrypto {

    /**
     * RSA/ECB/PKCS1Padding with the server's public key; texts are Base64 (no wrap). Longer data
     * is handled block by block (117 bytes in, 128 bytes out for the 1024-bit key).
     */
    public static class AsymmetricEncryption {

        private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
        private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzGQW++D7Jit1ifMORu4gvuNBjFTQtQViJ"
                + "NRXUbvfnzs0iV2LnKhPwmClh8kt0J4g4i7isFMTzhmOkW8mUzUcPH0HSc8hf40mmFe5rJnRJTwW8UZKy7JtAP/laVPo5PD"
                + "CEnVe2wxO6kGbOBVhd8fE45IZdkV4Td7jaGMxK+IPr9wIDAQAB";
        private static final Charset UTF8 = Charset.forName("UTF-8");
        private static Key sKey;

        private static synchronized Key key() throws Exception {
            if (sKey == null) {
                sKey = KeyFactory.getInstance("RSA").generatePublic(
                        new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            }
            return sKey;
        }

        /** Encrypts UTF-8 text with the public key; the server decrypts it with its private key. */
        public static String encrypt(String text) {
            if (text == null) return null;
            try {
                int blockIn = ((RSAKey) key()).getModulus().bitLength() / 8 - 11;
                byte[] out = run(Cipher.ENCRYPT_MODE, text.getBytes(UTF8), blockIn);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException("RSA encrypt failed", e);
            }
        }

        /** Decrypts Base64 text that the server encrypted with its private key. */
        public static String decrypt(String text) {
            if (text == null) return null;
            try {
                int blockIn = ((RSAKey) key()).getModulus().bitLength() / 8;
                byte[] out = run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), blockIn);
                return new String(out, UTF8);
            } catch (Exception e) {
                throw new IllegalStateException("RSA decrypt failed", e);
            }
        }

        private static byte[] run(int mode, byte[] data, int block) throws Exception {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i = 0;
            do {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
                i += block;
            } while (i < data.length);
            return out.toByteArray();
        }
    }
}
