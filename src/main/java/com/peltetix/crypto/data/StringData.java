/*
 * Holds a String and encodes it to UTF-8 on every getData call, so each call returns a new array.
 */
package com.peltetix.crypto.data;

import java.nio.charset.StandardCharsets;

public class StringData implements IData {

	private final String data;

	public StringData(String data) {
		this.data = data;
	}

	/**
	 * The string's UTF-8 bytes.
	 */
	public byte[] getData() {
		return data.getBytes(StandardCharsets.UTF_8);
	}
}
