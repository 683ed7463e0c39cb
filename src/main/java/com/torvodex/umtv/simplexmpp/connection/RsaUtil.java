package com.torvodex.umtv.simplexmpp.connection;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the token login: 1024-bit keys, public keys as Base64 of their X.509 encoding, text
 * encrypted with RSA/ECB/PKCS1Padding in blocks of 117 bytes whose cipher blocks are joined and
 * Base64 encoded (stubs/server/PROTOCOL.md).
 */
public class RsaUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 1024;
    private static final int BLOCK = KEY_SIZE / 8 - 11;

    public static KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(KEY_SIZE);
        return generator.generateKeyPair();
    }

    public static String encodeKey(PublicKey publicKey) {
        return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Encrypts the UTF-8 bytes of data with the Base64 X.509 public key.
     */
    public static String RSAEncode(String publicKey, String data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey.trim(), Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] plain = data.getBytes(Charset.forName("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < plain.length; offset += BLOCK) {
            out.write(cipher.doFinal(plain, offset, Math.min(BLOCK, plain.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
