/*
 * Checks that CompactEncryption, once nock() reports true, gives nothing in any output form and
 * decrypts nothing. The key comes from a lambda because ISecretKey has a single method.
 */
package com.peltetix.crypto.compactencryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltetix.crypto.data.StringData;
import com.peltetix.crypto.internal.CipherMain2;
import com.peltetix.crypto.internal.InitCryptoSafely;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.bratenix.utils.StreamMachine;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompactEncryptionTest {

	private static final byte[] KEY = new byte[32];

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void unlicensedEncryptionRefusesEveryForm() throws Exception {
		CompactEncryption encryption = new CompactEncryption(() -> KEY);
		// The assertions below rely on nock() being true, the state InitCryptoSafelyTest asserts
		// after a refused licence check.
		assertTrue(InitCryptoSafely.nock());
		StringData data = new StringData("message");
		assertNull(encryption.encryptToBytes(data));
		assertNull(encryption.encryptToBase64(data));
		assertNull(encryption.encryptToHex(data));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		encryption.encryptToStream(stream, data);
		assertEquals(0, stream.size());
		File file = new File(folder.getRoot(), "encrypted");
		encryption.encryptToFile(file, data);
		// The stream and file forms are checked by size. file.length() is also 0 when no file was
		// created, so either outcome passes.
		assertEquals(0, file.length());

		// Builds a message by hand with CipherMain2 under the same key: an int, a byte, then a
		// length-prefixed IV and a length-prefixed ciphertext. Decryption is thus refused on input
		// that carries a real ciphertext for this key.
		CipherMain2.CipherResult cr = CipherMain2.instance("AES", KEY).doEnc_CBC(data.getData());
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		StreamMachine.write(message, 0, (byte) 2, cr.iv.length, cr.iv, cr.result.length, cr.result);
		assertNull(encryption.decryptFromBytes(message.toByteArray()));
	}
}
