package com.gs.backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Part of the backend stand-in (StandInServer): the RSA key pair made at start, for the
 * passwords and phone numbers the SDK encrypts (Rsa.encryptPwd). /gapi/client/rsa and
 * /gapi/client/rsa_public hand out the public key (rsa_key: Base64 of its X.509 form) with a hash
 * (a random token the server remembers); the client encrypts hash + secret with
 * RSA/ECB/PKCS1Padding and sends it Base64-encoded.
 */
public class RsaKeys {

    private final KeyPair keyPair;
    private final Set<String> hashes = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    RsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * rsa_key: Base64 of the public key's X.509 encoding.
     */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /**
     * A new hash, good for every decrypt after it.
     */
    public String newHash() {
        String hash = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        hashes.add(hash);
        return hash;
    }

    /**
     * The secret inside a value the client encrypted, or null when it is not the client's
     * encryption of an issued hash followed by the secret.
     */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] bytes = Base64.getMimeDecoder().decode(encrypted);
            plain = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
        for (String hash : hashes) {
            if (plain.startsWith(hash)) {
                return plain.substring(hash.length());
            }
        }
        return null;
    }

    /**
     * Base64 of the SHA256withRSA signature of content (UTF-8), which the client checks with
     * rsa_key (Rsa.doCheck), e.g. data_sign of the history orders.
     */
    public String sign(String content) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
