/*
 * Encrypts and decrypts with an RSA public key supplied as Base64 X.509 text, using PKCS#1 v1.5
 * padding in ECB mode. Every call decodes the key again and creates its own Cipher, so calls share
 * no state.
 */
package com.fendaza.baidu.common.helper;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加解密（公钥为 Base64 的 X.509 编码，可带换行）
 */
public class RSAHelper {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private static PublicKey getPublicKey(String publicKeyBase64) throws Exception {
		byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
	}

	/**
	 * 用公钥加密 UTF-8 文本
	 */
	public static byte[] encrypt(String publicKeyBase64, String data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKeyBase64));
		// The UTF-8 bytes must fit in one RSA block, which is the key size in bytes minus 11 for
		// this padding (117 bytes for a 1024-bit key). Longer input makes doFinal throw.
		return cipher.doFinal(data.getBytes("UTF-8"));
	}

	/**
	 * 用公钥解密服务器用私钥加密的数据
	 */
	public static byte[] decrypt(String publicKeyBase64, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getPublicKey(publicKeyBase64));
		return cipher.doFinal(data);
	}
}
