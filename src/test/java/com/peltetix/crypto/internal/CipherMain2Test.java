/*
 * Tests CipherMain2 with AES and fixed 32-byte keys. Its CBC mode must round-trip with a new IV on
 * each call and must decrypt ciphertext made directly by the JDK's AES/CBC/PKCS5Padding. It must
 * give null for a wrong key, and its plain JCE ciphers must invert each other.
 */
package com.peltetix.crypto.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherMain2Test {

	/**
	 * 32 ASCII characters encode to 32 bytes, so both keys are AES-256 keys.
	 */
	private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.UTF_8);
	private static final byte[] OTHER_KEY = "fedcba9876543210fedcba9876543210".getBytes(StandardCharsets.UTF_8);

	@Test
	public void cbcRoundTripsWithAFreshIv() throws Exception {
		CipherMain2 cipher = CipherMain2.instance("AES", KEY);
		// The lengths cover an empty input, a partial block, an exact block (which PKCS5 still
		// pads with a whole extra block), and 33 bytes spanning three blocks.
		for (int length : new int[] { 0, 1, 16, 33 }) {
			byte[] data = new byte[length];
			Arrays.fill(data, (byte) length);
			CipherMain2.CipherResult first = cipher.doEnc_CBC(data);
			CipherMain2.CipherResult second = cipher.doEnc_CBC(data);
			assertEquals(16, first.iv.length);
			// Two random 16-byte IVs matching is vanishingly unlikely, so equal IVs would mean the
			// IV is not drawn fresh.
			assertFalse(Arrays.equals(first.iv, second.iv));
			assertArrayEquals(data, cipher.doDec_CBC(first.result, first.iv));
		}
	}

	@Test
	public void standardCbcDecryptsWithItsKeyAndGivesNullWithAnother() throws Exception {
		// An all-zero IV is acceptable here because the same IV is handed to both sides.
		byte[] iv = new byte[16];
		Cipher jce = Cipher.getInstance("AES/CBC/PKCS5Padding");
		jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = jce.doFinal("message".getBytes(StandardCharsets.UTF_8));
		assertArrayEquals("message".getBytes(StandardCharsets.UTF_8), CipherMain2.instance("AES", KEY).doDec_CBC(encrypted, iv));
		// A wrong key usually breaks the padding check, and doDec_CBC turns that exception into
		// null. Wrong-key output can occasionally pass the padding check, so this rests on these
		// fixed inputs not doing so.
		assertNull(CipherMain2.instance("AES", OTHER_KEY).doDec_CBC(encrypted, iv));
	}

	@Test
	public void jceCiphersRoundTrip() throws Exception {
		byte[] data = "a longer message than one block".getBytes(StandardCharsets.UTF_8);
		// Separate instances with the same key show that decryption needs nothing from the
		// encrypting instance except the key.
		byte[] encrypted = CipherMain2.instance("AES", KEY).getJCEEncryptCipher().doFinal(data);
		assertArrayEquals(data, CipherMain2.instance("AES", KEY).getJCEDecryptCipher().doFinal(encrypted));
	}
}
