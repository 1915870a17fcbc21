/*
 * Generates a fresh 1024-bit RSA pair and checks RSAHelper in both directions against a plain JDK
 * RSA/ECB/PKCS1Padding cipher that plays the server's side.
 */
package com.fendaza.baidu.common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;

public class RSAHelperTest {

	@Test
	public void roundTripsWithThePrivateKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		// X.509 body with line breaks, as the app holds it
		String publicKey = Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded());

		// RSAHelper takes the key as Base64 text, so the MIME form with its line breaks must be
		// accepted; the payload stays under the 117-byte limit that PKCS#1 v1.5 leaves in a
		// 1024-bit block.
		byte[] sent = RSAHelper.encrypt(publicKey, "tx&1500000000000&1234");
		Cipher server = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		server.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertEquals("tx&1500000000000&1234", new String(server.doFinal(sent), "UTF-8"));

		// The same cipher in encrypt mode with the private key gives the reverse direction, which
		// RSAHelper.decrypt must undo holding only the public key.
		server.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
		byte[] reply = "{\"code\":\"5678\"}".getBytes("UTF-8");
		assertArrayEquals(reply, RSAHelper.decrypt(publicKey, server.doFinal(reply)));
	}
}
