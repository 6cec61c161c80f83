/*
 * Compares the hand-written PBKDF2 with the JDK's PBKDF2WithHmacSHA512 at 3 iterations, for a
 * non-ASCII and an empty password.
 */
package org.bratenix.crypto;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bratenix.utils.ByteUtils;
import org.junit.Test;

public class PBKDF2Test {

	@Test
	public void matchesTheJdkForPartialBlocksAndAnEmptyPassword() throws Exception {
		byte[] salt = "salt".getBytes(StandardCharsets.UTF_8);
		// The non-ASCII password needs multi-byte UTF-8 on both sides; the empty one reaches the
		// branch that keys the Mac with one zero byte.
		for (String password : new String[] { "pässwörd", "" }) {
			byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 3, 80 * 8)).getEncoded();
			byte[] derived = new PBKDF2(Mac.getInstance("HmacSHA512"))
					.generateDerivedParameters(80 * 8, ByteUtils.charsToBytes(password.toCharArray()), salt, 3);
			assertArrayEquals(expected, derived);
		}
	}
}
