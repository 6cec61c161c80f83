/*
 * BinaryData under another type name, adding no behaviour to the stored bytes.
 */
package com.peltetix.crypto.data;

public class ObjectData extends BinaryData {

	public ObjectData(byte[] data) {
		super(data);
	}
}
