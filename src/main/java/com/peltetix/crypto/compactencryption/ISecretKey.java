package com.peltetix.crypto.compactencryption;

/**
 * The key that the caller hands to CompactEncryption.
 */
public interface ISecretKey {

	byte[] getKeyInBytes();
}
