/*
 * Holds the library's process-wide crypto defaults as static fields and prints a version banner
 * when run directly. Class loading first calls InitCryptoSafely.INIT(), then copies the INTERNAL_
 * constants into the mutable DEFAULT_ fields through setDefaults(). Callers read values through
 * the getters. The setters, setQuickMode() and setAndroidMode() change them for every later reader
 * in the same JVM, and setDefaults() undoes all such changes.
 */
package com.peltetix.crypto;

import com.peltetix.crypto.internal.InitCryptoSafely;

/**
 * This is the CrococryptLib entry point.
 * -Basic settings can be found here.-
 */
public class CryptoMain {

	public final static String VERSION_PRINTABLE = "1.4";
	public final static int VERSION_CODE = 5;
	public final static String NAME_PRINTABLE ="CrococryptLib";
	
	/**
	 * Static initializers run in textual order, so this INIT call happens before the later block
	 * fills the DEFAULT_ fields.
	 */
	static
	{
		InitCryptoSafely.INIT();
	}
	
	public static boolean DEBUGMODE = false;
	
	// #################################
	// # internal default values, restored by setDefaults()
	private final static int INTERNAL_DEFAULT_KEYITERATIONCOUNT = 100000;
	private final static int INTERNAL_DEFAULT_HASHITERATIONCOUNT = 210000;
	
	private final static int INTERNAL_DEFAULT_KEYLENGTH_BITS = 256;
	/**
	 * Derived at compile time: 256 bits / 8 = 32 key bytes, and the salt below is twice that, 64
	 * bytes.
	 */
	private final static int INTERNAL_DEFAULT_KEYLENGTH_BYTES = INTERNAL_DEFAULT_KEYLENGTH_BITS / 8;
	private final static int INTERNAL_DEFAULT_SALTLENGTH_BYTES = 2 * INTERNAL_DEFAULT_KEYLENGTH_BYTES;
	
	private final static int INTERNAL_DEFAULT_HASHLENGTH_BITS = 512;
	/**
	 * 512 / 8 = 64 bytes; only the byte count has a mutable counterpart, and there is no bits
	 * field for the hash.
	 */
	private final static int INTERNAL_DEFAULT_HASHLENGTH_BYTES = INTERNAL_DEFAULT_HASHLENGTH_BITS / 8;
	
	private final static String INTERNAL_DEFAULT_ENCRYPTIONALGORITHM = "AES";
	private final static String INTERNAL_DEFAULT_HMACALGORITHM = "HmacSHA512";
	
	private final static int INTERNAL_SEED_COMPLEXITY = 0;
	
	
	
	// #################################
	// these should not be modified directly,
	// use ONLY the setters below!
	private static int DEFAULT_KEYITERATIONCOUNT;
	private static int DEFAULT_HASHITERATIONCOUNT;
	
	private static int DEFAULT_KEYLENGTH_BITS;
	/**
	 * Key bytes and salt bytes stay in step with DEFAULT_KEYLENGTH_BITS only through the key
	 * length setters; assigning a field directly would leave them inconsistent.
	 */
	private static int DEFAULT_KEYLENGTH_BYTES;
	private static int DEFAULT_SALTLENGTH_BYTES;
	private static int DEFAULT_HASHLENGTH_BYTES;
	
	private static String DEFAULT_ENCRYPTIONALGORITHM;
	private static String DEFAULT_HMACALGORITHM;
	
	private static int DEFAULT_SEED_COMPLEXITY;
	static
	{
		// Fills the DEFAULT_ fields at class load; without it every getter would return 0 or null
		// until a setter or setDefaults() ran.
		setDefaults();
	}
	
	
	
	// #################################
	public static void main(String[] args)
		throws Exception
	{
		// Builds the banner text from a char array and prints it with the version, then hands off
		// to InitCryptoSafely.printLicense().
		char[] titlestring = new char[]
		{	'C', 'r', 'o', 'c', 'o', 'c', 'r' , 'y', 'p', 't', 'L', 'i', 'b', ',', ' ', 'C', 'o', 'p', 'y', 'r', 'i', 'g', 'h', 't', ' ', '('  , 'c', ')', ' ', 'b', 'y', ' ', 'E', 'x', 'a', 'm', 'p', 'l', 'e', 'C', 'o', ',', ' ', 'w', 'w', 'w', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', 'c', 'o', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e'
		};
		
		System.out.println();
		System.out.println( new String(titlestring) );
		System.out.println("Version " + CryptoMain.VERSION_PRINTABLE);
		System.out.println();
		
		InitCryptoSafely.printLicense();
	}
	
	// #################################
	public final static void setDefaults()
	{
		// Restores every DEFAULT_ field from its INTERNAL_ constant, discarding all earlier setter
		// calls.
		DEFAULT_KEYITERATIONCOUNT = INTERNAL_DEFAULT_KEYITERATIONCOUNT;
		DEFAULT_HASHITERATIONCOUNT = INTERNAL_DEFAULT_HASHITERATIONCOUNT;
		
		DEFAULT_KEYLENGTH_BITS = INTERNAL_DEFAULT_KEYLENGTH_BITS;
		DEFAULT_KEYLENGTH_BYTES = INTERNAL_DEFAULT_KEYLENGTH_BYTES;
		DEFAULT_SALTLENGTH_BYTES = INTERNAL_DEFAULT_SALTLENGTH_BYTES;
		DEFAULT_HASHLENGTH_BYTES = INTERNAL_DEFAULT_HASHLENGTH_BYTES;
		
		DEFAULT_ENCRYPTIONALGORITHM = INTERNAL_DEFAULT_ENCRYPTIONALGORITHM;
		DEFAULT_HMACALGORITHM = INTERNAL_DEFAULT_HMACALGORITHM;
		
		DEFAULT_SEED_COMPLEXITY = INTERNAL_SEED_COMPLEXITY;		
	}
	
	public final static void setQuickMode()
	{
		// Resets everything first, so custom values set before this call are lost; then key
		// iterations drop from 100000 to 10000 and seed complexity rises from 0 to 1.
		setDefaults();
		DEFAULT_SEED_COMPLEXITY = 1;
		DEFAULT_KEYITERATIONCOUNT = 10000;
	}
	public final static void setAndroidMode()
	{
		// Gives exactly the same settings as setQuickMode().
		setQuickMode();
	}

	
	public final static int getDefaultKeyIterationCount()
	{
		return DEFAULT_KEYITERATIONCOUNT;
	}

	public final static int getDefaultHashIterationCount()
	{
		return DEFAULT_HASHITERATIONCOUNT;
	}

	public final static int getDefaultKeyLengthBits()
	{
		return DEFAULT_KEYLENGTH_BITS;
	}
	public final static int getDefaultKeyLengthBytes()
	{
		return DEFAULT_KEYLENGTH_BYTES;
	}
	
	public final static int getDefaultSaltLengthBytes()
	{
		return DEFAULT_SALTLENGTH_BYTES;
	}

	public final static int getDefaultHashLengthBytes()
	{
		return DEFAULT_HASHLENGTH_BYTES;
	}
	
	public final static String getDefaultEncryptionAlgorithm()
	{
		return DEFAULT_ENCRYPTIONALGORITHM;
	}

	public final static String getDefaultHMACAlgorithm()
	{
		return DEFAULT_HMACALGORITHM;
	}
	
	public final static int getDefaultSeedComplexity()
	{
		return DEFAULT_SEED_COMPLEXITY;
	}
	
	// ############################
	
	public final static void setDefaultKeyIterationCount(int iterationCount)
	{
		DEFAULT_KEYITERATIONCOUNT = iterationCount;
	}

	public final static void setDefaultHashIterationCount(int iterationCount)
	{
		DEFAULT_HASHITERATIONCOUNT = iterationCount;
	}
	
	public final static void setDefaultKeyLengthBits(int keyLengthInBits)
	{
		// Bytes use integer division: 192 bits gives 24 key bytes and a 48-byte salt, while 100
		// bits gives 12 bytes although bits stays 100.
		DEFAULT_KEYLENGTH_BITS = keyLengthInBits;
		DEFAULT_KEYLENGTH_BYTES = keyLengthInBits / 8;
		DEFAULT_SALTLENGTH_BYTES = DEFAULT_KEYLENGTH_BYTES * 2;
	}
	
	public final static void setDefaultKeyLengthBytes(int keyLengthInBytes)
	{
		// Bits are derived by multiplication and stay exact: 16 bytes gives 128 bits and a 32-byte
		// salt.
		DEFAULT_KEYLENGTH_BYTES = keyLengthInBytes;
		DEFAULT_KEYLENGTH_BITS = keyLengthInBytes * 8;
		DEFAULT_SALTLENGTH_BYTES = DEFAULT_KEYLENGTH_BYTES * 2;
	}
	
	public final static void setDefaultSaltLengthBytes(int saltLengthInBytes)
	{
		// Any later key length setter overwrites this salt length with twice the key bytes, so
		// call this one after them.
		DEFAULT_SALTLENGTH_BYTES = saltLengthInBytes;
	}
	
	public final static void setDefaultHashLengthBytes(int hashLengthInBytes)
	{
		DEFAULT_HASHLENGTH_BYTES = hashLengthInBytes;
	}
	
	public final static void setDefaultEncryptionAlgorithm(String algorithm)
	{
		DEFAULT_ENCRYPTIONALGORITHM = algorithm;
	}
	
	public final static void setDefaultHMACAlgorithm(String algorithm)
	{
		DEFAULT_HMACALGORITHM = algorithm;
	}

	
	
	public final static void setDefaultSeedComplexity(int value)
	{
		DEFAULT_SEED_COMPLEXITY = value;
	}
}
