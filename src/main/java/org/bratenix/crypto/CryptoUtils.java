package org.bratenix.crypto;

public class CryptoUtils {

	/**
	 * n fresh random bytes.
	 */
	public static byte[] randIv(int n) {
		byte[] iv = new byte[n];
		new KeygenUtils().makeSR().nextBytes(iv);
		return iv;
	}
}
