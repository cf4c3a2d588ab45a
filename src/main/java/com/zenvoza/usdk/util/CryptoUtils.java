package com.zenvoza.usdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器应答的加解密: AES(ECB, PKCS5填充), 密文为Base64文本.
 */
public class CryptoUtils {

    /** 与服务器约定的16字节密钥 */
    public static final String KEY = "zvz-usdk-ulist16";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
