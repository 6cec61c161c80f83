/*
 * Shows the caller's side in one run. A password hash is generated, written as Base64, read back
 * into an empty newInstance and checked against the right and a wrong password. Then a 256-bit key
 * is generated and passed through RawKey to CompactEncryption, whose Base64 output is printed as
 * it comes, null included.
 */
import com.peltetix.crypto.common.Secret;
import com.peltetix.crypto.compactencryption.CompactEncryption;
import com.peltetix.crypto.compactencryption.ISecretKey;
import com.peltetix.crypto.compacthashing.CompactPasswordHash;
import com.peltetix.crypto.data.StringData;

import org.bratenix.crypto.KeygenUtils;

/**
 * The caller's part: a key class, a password hash, a generated key and an encryption try.
 */
public class Example {

	/**
	 * Returns the very array it was given, so any later change to that array changes the key.
	 */
	static class RawKey implements ISecretKey {
		private final byte[] key;

		RawKey(byte[] key) {
			this.key = key;
		}

		public byte[] getKeyInBytes() {
			return key;
		}
	}

	public static void main(String[] args) {
		CompactPasswordHash hash = CompactPasswordHash.generateHash(new Secret("correct horse".toCharArray()));
		String stored = hash.writeToBase64();
		System.out.println("Password hash (base64): " + stored);

		CompactPasswordHash restored = CompactPasswordHash.newInstance();
		restored.readFromBase64(stored);
		System.out.println("Right password verifies: " + restored.verifyPassword(new Secret("correct horse".toCharArray())));
		System.out.println("Wrong password verifies: " + restored.verifyPassword(new Secret("wrong horse".toCharArray())));

		// raw takes a size in bits, so 256 gives the 32 bytes printed below.
		byte[] key = new KeygenUtils().raw(256);
		System.out.println("Generated key: " + key.length + " bytes");

		CompactEncryption enc = new CompactEncryption(new RawKey(key));
		System.out.println("Encrypted (null while unlicensed): " + enc.encryptToBase64(new StringData("a secret message")));
	}
}
