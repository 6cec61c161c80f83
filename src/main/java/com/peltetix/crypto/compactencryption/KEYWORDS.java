package com.peltetix.crypto.compactencryption;

/**
 * Field names of the JSON form.
 */
public enum KEYWORDS {
	CROCOCRYPTLIB_COMPACTENCRYPTEDMESSAGE
}
