/*
 * Creates, stores and checks PBKDF2 password hashes. generateHash fills any unset parameters with
 * CryptoMain defaults and derives the hash from the secret and a new salt. The result is a single
 * object holding the salt, hash, lengths, iteration count and HMAC name. writeToBytes serialises
 * these fields in a fixed order; the Base64 and hex forms wrap it, and the read methods restore it
 * in the same order into an object from newInstance. verifyPassword reruns PBKDF2 with the stored
 * parameters and compares the output with the stored hash.
 */
package com.peltetix.crypto.compacthashing;

import com.peltetix.crypto.CryptoMain;
import com.peltetix.crypto.common.Secret;
import com.peltetix.crypto.internal.InitCryptoSafely;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.Mac;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

import org.bratenix.crypto.CryptoUtils;
import org.bratenix.crypto.PBKDF2;
import org.bratenix.utils.ByteUtils;
import org.bratenix.utils.StreamMachine;

public class CompactPasswordHash {
   static {
	   // Runs the library's licence and provider setup once, when this class is first loaded.
	   InitCryptoSafely.INIT();
   }

  private byte[] hash;

  private byte[] salt;

  /**
   * Byte count asked of PBKDF2; after a successful read it matches hash.length.
   */
  private int hashlength;

  private int iterationcount;

  /**
   * JCA Mac algorithm name, passed to Mac.getInstance both when generating and when verifying.
   */
  private String hmac;

  private CompactPasswordHash () {

  }

  /**
   * Returns a copy, so callers cannot change the stored hash; null while the object holds no hash
   * or salt.
   */
  public byte[] getHashInBytes() {
    if (checkInValid()) { return null; }
    byte[] b = new byte[hash.length];
    System.arraycopy(hash, 0, b, 0, hash.length);
    return b;
  }

  public byte[] getSaltInBytes() {
    if (checkInValid()) { return null; }
    byte[] b = new byte[salt.length];
    System.arraycopy(salt, 0, b, 0, salt.length);
    return b;
  }

  public int getIterationCount () {
    return iterationcount;
  }

  public String getHMACAlgorithm () {
    return hmac;
  }

  /**
   * Writes this password hash to byte array.
   */
  public byte[] writeToBytes() {
    // Layout: HMAC name length, optional name bytes, salt length, salt, hash length, hash,
    // iteration count; readFromBytes relies on this exact order.
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int hmacLength = 0;
      byte[] hmacBytes = null;
      // The default algorithm is stored as length 0 with no name bytes; readFromBytes turns a
      // length of 0 back into HmacSHA512.
      if (hmac.equals("HmacSHA512")) {
        StreamMachine.write(baos, hmacLength);
      } else {
        hmacBytes = hmac.getBytes("UTF-8");
        hmacLength = hmacBytes.length;
        StreamMachine.write(baos, hmacLength, hmacBytes);
      }
      StreamMachine.write(baos, salt.length, salt, hashlength, hash,
          iterationcount);
      return baos.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure is printed and reported as null instead of being thrown.
      return null;
    }
  }

  /**
   * Writes this password hash to UTF-8 base64 encoded string.
   */
  public String writeToBase64() {
    if (checkInValid()) { return null; }
    // Commons Codec's URL-safe form uses '-' and '_' and omits padding; readFromBase64 decodes it
    // again.
    return Base64.encodeBase64URLSafeString(writeToBytes());
  }

  /**
   * Writes this password hash to hexadecimal string.
   */
  public String writeToHex() {
    if (checkInValid()) { return null; }
    return Hex.encodeHexString(writeToBytes());
  }

  /**
   * Read this password hash from byte array.
   */
  public void readFromBytes (byte[] bytes) {
    // Fields are read back in the order writeToBytes wrote them.
    StreamMachine sm = new StreamMachine(new ByteArrayInputStream(bytes));
    byte[] buffer = null; int length = 0;
    try {
      // Each length is bounded by checkLength before an array is allocated from it.
      length = checkLength(sm.readO(length), bytes);
      if (length > 0) {
        buffer = new byte[length];
        sm.read(buffer);
        hmac = new String(buffer, "UTF-8");
      } else {
        hmac = "HmacSHA512";
      }
      length = checkLength(sm.readO(length), bytes);
      salt = new byte[length];
      sm.read(salt);
      hashlength = checkLength(sm.readO(hashlength), bytes);
      hash = new byte[hashlength];
      sm.read(hash);
      // The iteration count is taken as read, with no range check.
      iterationcount = sm.readO(iterationcount);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rejects negative lengths and lengths above the whole input size, e.g. a declared salt length
   * of 50 in a 40-byte input throws IllegalArgumentException, which readFromBytes catches and
   * prints.
   */
  private static int checkLength(int length, byte[] bytes) {
    if ((length < 0) || (length > bytes.length)) {
      throw new IllegalArgumentException("Invalid length: " + length);
    }
    return length;
  }

  /**
   * Read this password hash from UTF-8 base64 encoded string.
   */
  public void readFromBase64(String base64) {
    readFromBytes(Base64.decodeBase64(base64));
  }

  /**
   * Read this password hash from hexadecimal string.
   */
  public void readFromHex(String hex) {
    try {
      // decodeHex throws on odd-length or non-hex input; the exception is printed and nothing is
      // read.
      readFromBytes(Hex.decodeHex(hex.toCharArray()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean verifyPassword(Secret password) {
    // False for an object that was never generated or read.
    if (checkInValid()) { return false; }
    try {
      Mac mac = Mac.getInstance(hmac);
      PBKDF2 pbkdf2 = new PBKDF2(mac);
      // PBKDF2 takes the length in bits, so a stored hash length of 32 bytes asks for 256 bits.
      byte[] derived = pbkdf2.generateDerivedParameters(hashlength * 8, ByteUtils.charsToBytes(password.getSecret()), salt, iterationcount);
      return Arrays.equals(derived, hash);
    } catch (Exception e) {
      System.err.println(e.toString());
    }
    return false;
  }

  /**
   * True when hash or salt is null, as for a newInstance object before any read.
   */
  private final boolean checkInValid() {
    if ((hash == null) || (salt == null)) {
      System.err.println("Password Hash is null (uninitialized)!");
      return true;
    }
    return false;
  }

  public final static CompactPasswordHash generateHash(Secret
      passwordOrSecret) {
    return generateHash (passwordOrSecret, null);
  }

  public final static CompactPasswordHash generateHash (Secret
      passwordOrSecret, GenerationParametersCPH parameters) {
    // Zero, negative or null parameters fall back to CryptoMain defaults, and those defaults are
    // written into the caller's parameters object.
    CompactPasswordHash hash = new CompactPasswordHash();
    if (parameters == null) {
      parameters = new GenerationParametersCPH();
    }
    if (parameters.saltLengthInBytes <= 0) {
      parameters.saltLengthInBytes = CryptoMain.getDefaultSaltLengthBytes();
    }
    if (parameters.iterationCount <= 0) {
      parameters.iterationCount = CryptoMain.getDefaultHashIterationCount();
    }
    if (parameters.hashLengthInBytes <= 0) {
      parameters.hashLengthInBytes = CryptoMain.getDefaultHashLengthBytes();
    }
    if (parameters.hmacAlgorithm == null) {
      parameters.hmacAlgorithm = CryptoMain.getDefaultHMACAlgorithm();
    }
    hash.salt = CryptoUtils.randIv(parameters.saltLengthInBytes);
    hash.hashlength = parameters.hashLengthInBytes;
    hash.iterationcount = parameters.iterationCount;
    hash.hmac = parameters.hmacAlgorithm;
    Mac hmac = null;
    try {
      hmac = Mac.getInstance(hash.hmac);
    } catch (Exception e) {
      System.err.println("Key could not be generated!");
      e.printStackTrace();
      // An HMAC name that Mac.getInstance rejects makes the method return null.
      return null;
    }
    PBKDF2 pbkdf2 = new PBKDF2(hmac);
    hash.hash = pbkdf2.generateDerivedParameters(hash.hashlength * 8,
        ByteUtils.charsToBytes(passwordOrSecret.getSecret()), hash.salt,
        hash.iterationcount);
    return hash;
  }

  public final static CompactPasswordHash newInstance () {
    // Gives an empty object for the read methods to fill.
    return new CompactPasswordHash();
  }

  /**
   * Parameters for generating a password hash.
   */
  public static class GenerationParametersCPH {
    private GenerationParametersCPH () { }
    /**
     * Name of the HMAC being used.
     */
    public String hmacAlgorithm;
    /**
     * Password hash length in bytes.
     */
    public int hashLengthInBytes;
    /**
     * Salt length in bytes.
     */
    public int saltLengthInBytes;
    /**
     * Iteration count.
     */
    public int iterationCount;
  }

  /**
   * Creates an object with all default parameters.
   * Fields can be changed thru public access.
   *
   * @return New uninitialized object.
   */
  public final static GenerationParametersCPH createParameters () {
    // All numbers start at 0 and the name at null, so generateHash replaces each with its default.
    return new GenerationParametersCPH();
  }

  /**
   * @param hmacAlgorithm
   * Name of the HMAC being used.
   *
   * @param hashLengthInBytes
   * Password hash length in bytes.
   *
   * @param saltLengthInBytes
   * Salt length in bytes.
   *
   * @param iterationCount
   * Iteration count.
   *
   * @return New uninitialized object.
   */
  public final static GenerationParametersCPH createParameters (
      String hmacAlgorithm,int hashLengthInBytes, int saltLengthInBytes,
      int iterationCount) {
    GenerationParametersCPH params= new GenerationParametersCPH();
    params.hmacAlgorithm = hmacAlgorithm;
    params.iterationCount = iterationCount;
    params.hashLengthInBytes = hashLengthInBytes;
    params.saltLengthInBytes = saltLengthInBytes;
    return params;
  }
}
