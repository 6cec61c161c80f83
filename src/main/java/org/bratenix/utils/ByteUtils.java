/*
 * Converts chars to UTF-8 bytes through a ByteBuffer and copies out only the encoded bytes.
 */
package org.bratenix.utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;

public class ByteUtils {

	/**
	 * The UTF-8 bytes of the chars.
	 */
	public static byte[] charsToBytes(char[] chars) {
		ByteBuffer bb = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
		// The encoder's buffer can have spare capacity, so remaining() sizes the copy.
		byte[] bytes = new byte[bb.remaining()];
		bb.get(bytes);
		return bytes;
	}
}
