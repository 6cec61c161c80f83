/*
 * Writes an int, a byte and an array with StreamMachine.write and checks the exact big-endian
 * bytes. It then reads them back in the same order and expects EOFException once the data runs
 * out.
 */
package org.bratenix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class StreamMachineTest {

	@Test
	public void integersBytesAndArraysKeepTheirLayout() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamMachine.write(out, 0x01020304, (byte) -2, new byte[] { 7, 8 });
		assertArrayEquals(new byte[] { 1, 2, 3, 4, -2, 7, 8 }, out.toByteArray());
		StreamMachine sm = new StreamMachine(new ByteArrayInputStream(out.toByteArray()));
		// readO uses the sample only for its type: 0 autoboxes to Integer, (byte) 0 to Byte.
		assertEquals(Integer.valueOf(0x01020304), sm.readO(0));
		assertEquals(Byte.valueOf((byte) -2), sm.readO((byte) 0));
		byte[] rest = new byte[2];
		sm.read(rest);
		assertArrayEquals(new byte[] { 7, 8 }, rest);
		// readFully throws EOFException rather than returning a short count.
		assertThrows(EOFException.class, () -> sm.read(new byte[1]));
	}
}
