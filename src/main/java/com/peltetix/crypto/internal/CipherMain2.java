/*
 * Binds one algorithm name and raw key bytes into a SecretKeySpec at construction, then builds a
 * new Cipher on every call. doEnc_CBC draws a random IV the size of the cipher's block and returns
 * it with the ciphertext in a CipherResult. doDec_CBC needs that same IV back and turns any
 * failure into null. The JCE getters return ciphers initialised with the bare algorithm name, so
 * mode and padding are the provider's default for it.
 */
package com.peltetix.crypto.internal;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bratenix.crypto.CryptoUtils;

/**
 * Block cipher with a key: CBC with PKCS5 padding and a fresh IV, and plain JCE ciphers.
 */
public class CipherMain2 {

	private final String algorithm;
	private final SecretKeySpec key;

	private CipherMain2(String algorithm, byte[] key) {
		this.algorithm = algorithm;
		this.key = new SecretKeySpec(key, algorithm);
	}

	public static CipherMain2 instance(String algorithm, byte[] key) {
		return new CipherMain2(algorithm, key);
	}

	public CipherResult doEnc_CBC(byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
		CipherResult cr = new CipherResult();
		// The block size comes from the chosen algorithm, so AES gives a 16-byte IV, as
		// CipherMain2Test checks.
		cr.iv = CryptoUtils.randIv(cipher.getBlockSize());
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(cr.iv));
		cr.result = cipher.doFinal(data);
		return cr;
	}

	/**
	 * Null where the data can't be decrypted, as with a wrong key or bad padding.
	 */
	public byte[] doDec_CBC(byte[] data, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	public Cipher getJCEEncryptCipher() {
		return jce(Cipher.ENCRYPT_MODE);
	}

	public Cipher getJCEDecryptCipher() {
		return jce(Cipher.DECRYPT_MODE);
	}

	private Cipher jce(int mode) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(mode, key);
			return cipher;
		} catch (GeneralSecurityException e) {
			// Key or algorithm errors surface unchecked here, wrapped in IllegalArgumentException,
			// whereas doEnc_CBC declares them as checked.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Plain holder that doEnc_CBC fills; the caller must keep iv together with result to decrypt
	 * later.
	 */
	public static class CipherResult {
		public byte[] iv;
		public byte[] result;
	}
}
