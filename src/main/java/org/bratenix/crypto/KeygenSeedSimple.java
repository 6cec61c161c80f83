package org.bratenix.crypto;

import com.peltetix.crypto.CryptoMain;

import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

/**
 * The cheap generator that quick mode asks for: the system's SecureRandom, seeded in addition with
 * the clock.
 */
public class KeygenSeedSimple {

	public SecureRandom makeSR() {
		SecureRandom sr = new SecureRandom();
		sr.setSeed(additionalSeed());
		return sr;
	}

	public KeyGenerator make(int sizeinbits) {
		try {
			KeyGenerator kg = KeyGenerator.getInstance(CryptoMain.getDefaultEncryptionAlgorithm());
			kg.init(sizeinbits, makeSR());
			return kg;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public byte[] additionalSeed() {
		return ByteBuffer.allocate(16).putLong(System.nanoTime()).putLong(System.currentTimeMillis()).array();
	}
}
