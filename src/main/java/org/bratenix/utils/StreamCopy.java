package org.bratenix.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamCopy {

	/**
	 * The stream's whole text (UTF-8), or null for a null stream. Closes the stream.
	 */
	public static String read(InputStream in) throws IOException {
		byte[] bytes = readBytes(in);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * All the stream's bytes, or null for a null stream. Closes the stream.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}
}
