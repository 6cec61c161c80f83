/*
 * Checks raw byte and AES key generation by KeygenUtils across quick mode and the defaults,
 * restoring CryptoMain after each test.
 */
package org.bratenix.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peltetix.crypto.CryptoMain;

import java.util.Arrays;

import javax.crypto.SecretKey;

import org.junit.After;
import org.junit.Test;

public class KeygenUtilsTest {

	@After
	public void restoreDefaults() {
		CryptoMain.setDefaults();
	}

	private static void assertGenerates(KeygenUtils keygen) {
		// Sizes are in bits: 128 gives 16 bytes and 256 gives 32.
		byte[] raw = keygen.raw(128);
		assertEquals(16, raw.length);
		assertFalse(Arrays.equals(raw, keygen.raw(128)));
		assertEquals(32, keygen.raw(256).length);
		SecretKey key = keygen.make(256).generateKey();
		assertEquals("AES", key.getAlgorithm());
		assertEquals(32, key.getEncoded().length);
	}

	@Test
	public void bothGeneratorsWorkAcrossAModeChange() {
		// Each KeygenUtils is built under one mode and used under the other, so generation must
		// not depend on the mode at construction.
		KeygenUtils complex = new KeygenUtils();
		CryptoMain.setQuickMode();
		assertGenerates(complex);
		KeygenUtils simple = new KeygenUtils();
		CryptoMain.setDefaults();
		assertGenerates(simple);
	}
}
