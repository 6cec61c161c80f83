/*
 * Gives the bytes of a value to encrypt; the example and tests pass StringData.
 */
package com.peltetix.crypto.data;

public interface IData {

	byte[] getData();
}
