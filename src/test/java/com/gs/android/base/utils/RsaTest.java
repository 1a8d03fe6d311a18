/*
 * Checks Rsa against one RSA key pair made once for the class. encryptPwd must yield Base64
 * ciphertext that PKCS#1 decryption with the private key turns into the hash followed by the
 * password. doCheck must accept only a SHA256withRSA signature over the exact order string. The
 * public key is passed as Base64 of the X.509 encoding that getEncoded returns.
 */
package com.gs.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {
    /**
     * Generated in a static initializer, so every test shares the pair; a generation failure
     * becomes IllegalStateException and fails the class initialization.
     */
    private static final KeyPair KEYS = newKeys();

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // At 1024 bits, PKCS#1 padding fits at most 117 bytes of plaintext, well above the 15
            // bytes of hash plus password used below.
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String publicKey() {
        return java.util.Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    @Test
    public void theServerDecryptsHashFollowedByThePassword() throws Exception {
        String sent = Rsa.encryptPwd("a1b2c3", "secret123", publicKey());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
        byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(sent));
        assertEquals("a1b2c3secret123", new String(plain, StandardCharsets.UTF_8));
        // A key that isn't Base64 X.509 yields an empty string rather than an exception.
        assertEquals("", Rsa.encryptPwd("a1b2c3", "secret123", "not a key"));
    }

    @Test
    public void onlyTheSignedOrderListPassesTheCheck() throws Exception {
        String orders = "[{order_no=1, product_id=gem}]";
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(orders.getBytes(StandardCharsets.UTF_8));
        String sign = java.util.Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(Rsa.doCheck(orders, sign, publicKey()));
        // Changing one product id breaks the signature, and a null signature is rejected with
        // false rather than an exception.
        assertFalse(Rsa.doCheck(orders.replace("gem", "gold"), sign, publicKey()));
        assertFalse(Rsa.doCheck(orders, null, publicKey()));
    }
}
