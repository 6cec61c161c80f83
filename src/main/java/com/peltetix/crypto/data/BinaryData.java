/*
 * Wraps a byte array as IData; getData returns that same array, not a copy.
 */
package com.peltetix.crypto.data;

public class BinaryData implements IData {

	private final byte[] data;

	public BinaryData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
