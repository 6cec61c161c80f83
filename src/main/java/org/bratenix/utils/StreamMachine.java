package org.bratenix.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Values in a stream: an Integer as 4 bytes big-endian, a Byte as 1 byte, a byte[] as its raw bytes.
 */
public class StreamMachine {

	private final DataInputStream in;

	public StreamMachine(InputStream in) {
		this.in = new DataInputStream(in);
	}

	public static void write(OutputStream out, Object... values) throws IOException {
		DataOutputStream dos = new DataOutputStream(out);
		for (Object value : values) {
			if (value instanceof Integer) {
				dos.writeInt((Integer) value);
			} else if (value instanceof Byte) {
				dos.writeByte((Byte) value);
			} else {
				dos.write((byte[]) value);
			}
		}
		dos.flush();
	}

	/**
	 * Reads the next value of the sample's type, Integer or Byte.
	 */
	@SuppressWarnings("unchecked")
	public <T> T readO(T sample) throws IOException {
		if (sample instanceof Byte) {
			return (T) Byte.valueOf(in.readByte());
		}
		return (T) Integer.valueOf(in.readInt());
	}

	/**
	 * Fills the whole array, or throws at the end of the stream.
	 */
	public void read(byte[] buffer) throws IOException {
		in.readFully(buffer);
	}
}
