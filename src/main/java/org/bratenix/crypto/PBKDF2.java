package org.bratenix.crypto;

import java.security.InvalidKeyException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * PBKDF2 (RFC 8018) with the given Mac as its pseudorandom function.
 */
public class PBKDF2 {

	private final Mac mac;

	public PBKDF2(Mac mac) {
		this.mac = mac;
	}

	public byte[] generateDerivedParameters(int keySizeInBits, byte[] password, byte[] salt, int iterationCount) {
		try {
			// HMAC pads a short key with zeros, so one zero byte keys it as the empty password does.
			mac.init(new SecretKeySpec(password.length == 0 ? new byte[1] : password, mac.getAlgorithm()));
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException(e);
		}
		byte[] key = new byte[keySizeInBits / 8];
		int hLen = mac.getMacLength();
		for (int block = 1, offset = 0; offset < key.length; block++, offset += hLen) {
			mac.update(salt);
			mac.update(new byte[] { (byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block });
			byte[] u = mac.doFinal();
			byte[] t = u.clone();
			for (int i = 1; i < iterationCount; i++) {
				u = mac.doFinal(u);
				for (int j = 0; j < t.length; j++) {
					t[j] ^= u[j];
				}
			}
			System.arraycopy(t, 0, key, offset, Math.min(hLen, key.length - offset));
		}
		return key;
	}
}
