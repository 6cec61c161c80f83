package org.bratenix.crypto;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class InitCrypto {

	/**
	 * Registers Bouncy Castle's provider unless it is registered already.
	 */
	public static void INITUNSAFE() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
