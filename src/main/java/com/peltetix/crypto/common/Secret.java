package com.peltetix.crypto.common;

/**
 * A password or secret, held as chars.
 */
public class Secret {

	private final char[] secret;

	public Secret(char[] secret) {
		this.secret = secret;
	}

	public char[] getSecret() {
		return secret;
	}
}
