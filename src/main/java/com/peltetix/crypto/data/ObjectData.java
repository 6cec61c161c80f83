package com.peltetix.crypto.data;

public class ObjectData implements IData {

	private final byte[] data;

	public ObjectData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
