package org.bratenix.crypto;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Gathers its seed from more sources than KeygenSeedSimple: the clock, memory, thread and object
 * identity and the system's seed generator, hashed together. It may be slower.
 */
public class KeygenSeedComplex extends KeygenSeedSimple {

	@Override
	public byte[] additionalSeed() {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.update(super.additionalSeed());
			Runtime rt = Runtime.getRuntime();
			md.update(ByteBuffer.allocate(32).putLong(rt.freeMemory()).putLong(rt.totalMemory())
					.putLong(Thread.currentThread().getId()).putLong(System.identityHashCode(new Object())).array());
			md.update(SecureRandom.getSeed(32));
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
