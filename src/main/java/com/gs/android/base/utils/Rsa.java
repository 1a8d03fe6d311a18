package com.gs.android.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the public key the server hands out (rsa_key: Base64 of the key's X.509 form, with or
 * without PEM lines).
 */
public class Rsa {

    /**
     * Encrypts hash + plain with RSA/ECB/PKCS1Padding and returns it Base64-encoded, so the server
     * can check the hash it issued with the key. "" when the key can't be used.
     */
    public static String encryptPwd(String hash, String plain, String rsaKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey(rsaKey));
            String text = (hash == null ? "" : hash) + (plain == null ? "" : plain);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Whether sign (Base64) is the server's SHA256withRSA signature of content.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey(publicKey));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static PublicKey publicKey(String key) throws Exception {
        String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] encoded = Base64.decode(body, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
