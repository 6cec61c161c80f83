/*
 * Exercises CompactPasswordHash end to end. It generates a hash from a Secret, verifies the right
 * password and one differing by a letter, round-trips through Base64 and hex into an empty
 * newInstance, and keeps chosen parameters. It also checks that unknown HMACs and damaged input
 * are refused. Defaults are static CryptoMain settings, so the tests that change them rely on
 * restoreDefaults running after each test.
 */
package com.peltetix.crypto.compacthashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltetix.crypto.CryptoMain;
import com.peltetix.crypto.common.Secret;

import org.junit.After;
import org.junit.Test;

public class CompactPasswordHashTest {

	private static Secret secret(String password) {
		return new Secret(password.toCharArray());
	}

	/**
	 * CryptoMain's defaults are global; without this reset, one test's iteration count or HMAC
	 * would leak into whichever test runs next, in an order the tests should not rely on.
	 */
	@After
	public void restoreDefaults() {
		CryptoMain.setDefaults();
	}

	@Test
	public void hashVerifiesItsPasswordAndRefusesAnother() {
		CompactPasswordHash hash = CompactPasswordHash.generateHash(secret("password"));
		assertTrue(hash.verifyPassword(secret("password")));
		assertFalse(hash.verifyPassword(secret("passwore")));
	}

	@Test
	public void base64AndHexRoundTripsVerify() {
		CompactPasswordHash hash = CompactPasswordHash.generateHash(secret("password"));
		CompactPasswordHash fromBase64 = CompactPasswordHash.newInstance();
		fromBase64.readFromBase64(hash.writeToBase64());
		CompactPasswordHash fromHex = CompactPasswordHash.newInstance();
		fromHex.readFromHex(hash.writeToHex());
		// Both copies started empty, so the algorithm name they report must have come from the
		// encoded text.
		for (CompactPasswordHash read : new CompactPasswordHash[] { fromBase64, fromHex }) {
			assertEquals("HmacSHA512", read.getHMACAlgorithm());
			assertTrue(read.verifyPassword(secret("password")));
			assertFalse(read.verifyPassword(secret("passwore")));
		}
	}

	@Test
	public void chosenParametersSurviveARoundTrip() {
		// The assertions below fix the argument order of createParameters: HMAC name, hash length
		// 32, salt length 16, iteration count 2000.
		CompactPasswordHash hash = CompactPasswordHash.generateHash(secret("password"),
				CompactPasswordHash.createParameters("HmacSHA256", 32, 16, 2000));
		CompactPasswordHash read = CompactPasswordHash.newInstance();
		read.readFromBase64(hash.writeToBase64());
		assertEquals("HmacSHA256", read.getHMACAlgorithm());
		assertEquals(2000, read.getIterationCount());
		assertEquals(32, read.getHashInBytes().length);
		assertEquals(16, read.getSaltInBytes().length);
		assertTrue(read.verifyPassword(secret("password")));
	}

	@Test
	public void unknownHmacGivesNoHash() {
		// generateHash reports an HMAC name with no provider by returning null rather than
		// throwing.
		assertNull(CompactPasswordHash.generateHash(secret("password"),
				CompactPasswordHash.createParameters("HmacUnknown", 0, 0, 0)));
	}

	@Test
	public void truncatedOrCorruptInputNeverVerifies() {
		String base64 = CompactPasswordHash.generateHash(secret("password")).writeToBase64();
		CompactPasswordHash truncated = CompactPasswordHash.newInstance();
		// Half the Base64 text cuts the encoded record off partway through.
		truncated.readFromBase64(base64.substring(0, base64.length() / 2));
		CompactPasswordHash badLength = CompactPasswordHash.newInstance();
		// As the variable name says, this input carries an impossible length; reading it must not
		// throw, and verification must then fail.
		badLength.readFromHex("7fffffff00");
		CompactPasswordHash notHex = CompactPasswordHash.newInstance();
		// Not hex at all; readFromHex must absorb this too, leaving an instance that verifies no
		// password.
		notHex.readFromHex("zz");
		for (CompactPasswordHash read : new CompactPasswordHash[] { truncated, badLength, notHex }) {
			assertFalse(read.verifyPassword(secret("password")));
		}
	}

	@Test
	public void defaultsChooseTheParametersLeftEmpty() {
		// The defaults are set just before generateHash, so the assertions show they are read at
		// call time.
		CryptoMain.setDefaultHashIterationCount(1234);
		CryptoMain.setDefaultHMACAlgorithm("HmacSHA256");
		CompactPasswordHash hash = CompactPasswordHash.generateHash(secret("password"));
		assertEquals(1234, hash.getIterationCount());
		assertEquals("HmacSHA256", hash.getHMACAlgorithm());
		CryptoMain.setDefaults();
		hash = CompactPasswordHash.generateHash(secret("password"));
		// After setDefaults the values are 210000 iterations of HmacSHA512 and a 64-byte hash,
		// which is the SHA-512 output length.
		assertEquals(210000, hash.getIterationCount());
		assertEquals("HmacSHA512", hash.getHMACAlgorithm());
		assertEquals(64, hash.getHashInBytes().length);
	}
}
