/*
 * Encrypts IData payloads into one self-describing byte block and reads such blocks back, usable
 * on either end of a transfer. encryptToBytes() encrypts in CBC mode through CipherMain2 and
 * writes the algorithm name, type tag, IV and ciphertext in sequence; decryptFromBytes() reads the
 * same fields in the same order. The Base64, hex, JSON, stream and file methods only wrap or
 * unwrap that byte block around these two. Each instance keeps the last IV and algorithm, and
 * decrypting overwrites both, so later encryptions and getJCE*Cipher calls use the algorithm of
 * the last message read. Most methods catch failures, print a stack trace and return null or
 * nothing instead of throwing.
 */
package com.peltetix.crypto.compactencryption;

import com.peltetix.crypto.CryptoMain;
import com.peltetix.crypto.data.BinaryData;
import com.peltetix.crypto.data.IData;
import com.peltetix.crypto.data.ObjectData;
import com.peltetix.crypto.data.StringData;
import com.peltetix.crypto.internal.CipherMain2;
import com.peltetix.crypto.internal.InitCryptoSafely;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

import org.bratenix.utils.StreamCopy;
import org.bratenix.utils.StreamMachine;

/**
 * can be used sender and receiver side
 * <p>
 * encrypts data into a compact format holding the algorithm
 * (empty for "AES"), the data type, the IV and the encrypted data
 */
public class CompactEncryption
{
	private byte[] iv;
	private String algorithm;
	/**
	 * Recreated by every encryptToBytes and decryptFromBytes call from the algorithm and key
	 * current at that moment.
	 */
	private CipherMain2 ciph;
	private ISecretKey key;

	
	static
	{
		// Calls InitCryptoSafely.INIT() when this class loads, whether or not CryptoMain has been
		// loaded yet.
		InitCryptoSafely.INIT();
	}
	
	
	/**
	 * default algorithm from CryptoMain
	 */
	public CompactEncryption(ISecretKey key)
	{
		this(key, null);
	}
	public CompactEncryption(ISecretKey key, String encryptionAlgorithm)
	{
		// A null algorithm falls back to the CryptoMain default read at construction, so later
		// changes to that default do not affect this instance.
		if (encryptionAlgorithm != null)
		{
			algorithm = encryptionAlgorithm;
		}
		else
		{
			algorithm = CryptoMain.getDefaultEncryptionAlgorithm();
		}
		this.key = key;
		
		// When InitCryptoSafely.nock() is true the key is cleared, so each later
		// key.getKeyInBytes() call throws, which most catch blocks turn into a null result.
		if (InitCryptoSafely.nock())
		{
			this.key = null;
		}
	}
    public byte[] getIVInBytes()
    {
    	return this.iv;
    }
    public String getAlgorithm()
    {
    	return this.algorithm;
    }
	
	// ###################################################
	// #################### ENCRYPTING ###################
	// ###################################################
	

	
	public byte[] encryptToBytes(IData data)
	{
		try
		{
			this.ciph = CipherMain2.instance(algorithm, key.getKeyInBytes() );
			CipherMain2.CipherResult cr = ciph.doEnc_CBC( data.getData() );
			
			this.iv = cr.iv;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int algorithmLength = 0;
			byte[] algorithmBytes = null;
			// AES is written as length 0 with no name bytes, and decryptFromBytes maps a length of
			// 0 back to AES; any other name is stored as UTF-8 after its byte length.
			if (algorithm.equals("AES"))
			{
				StreamMachine.write(baos, algorithmLength);
			} else {
				algorithmBytes = algorithm.getBytes("UTF-8");
				algorithmLength = algorithmBytes.length;
				StreamMachine.write(baos, algorithmLength, algorithmBytes);
			}
			
			// Type tag: 1 binary, 2 string, 3 object, and 0 for any other IData, which
			// decryptFromBytes turns into null after decrypting.
			byte type = 0;
			if (data instanceof BinaryData)
				type = 1;
			else if (data instanceof StringData)
				type = 2;
			if (data instanceof ObjectData)
				type = 3;
			
			// Lengths precede the IV and the ciphertext so the reader can size its buffers before
			// reading them.
			StreamMachine.write(baos, type, iv.length, iv, cr.result.length, cr.result);
			return baos.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	
	public String encryptToBase64(IData data)
	{
		return Base64.encodeBase64URLSafeString( encryptToBytes(data) );
	}
	
	public String encryptToHex(IData data)
	{
		byte[] bytes = encryptToBytes(data);
		return bytes == null ? null : Hex.encodeHexString( bytes );
	}
	
	public String encryptToJsonString(IData data)
	{
		return encryptToJsonObject(data).toString();
	}
	public JSONObject encryptToJsonObject(IData data)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put(KEYWORDS.CROCOCRYPTLIB_COMPACTENCRYPTEDMESSAGE.name(), encryptToBase64(data));
			return json;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public void encryptToStream(OutputStream out, IData data)
	{
		try
		{
			byte[] buf = encryptToBytes(data);
			// The length prefix tells decryptFromStream how many bytes belong to this message when
			// other data follows on the same stream.
			StreamMachine.write(out, buf.length, buf);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	public void encryptToFile(String file, IData data)
	{
		encryptToFile(new File(file), data);
	}
	public void encryptToFile(File file, IData data)
	{
		try (FileOutputStream fos = new FileOutputStream(file))
		{
			fos.write( encryptToBytes(data) );
			fos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	// ###################################################
	// #################### DECRYPTING ###################
	// ###################################################

	
	
	public IData decryptFromBytes(byte[] encryptedData)
	{
		StreamMachine sm = new StreamMachine(new ByteArrayInputStream(encryptedData));
		byte[] bytes = null;
		int i = 0;
		byte b = 0;
		try
		{
			// A length of 0 or below selects AES; a positive length larger than the whole input is
			// rejected before allocating.
			i = sm.readO(i);  
			if (i > encryptedData.length) return null;
			if (i > 0)
			{
				bytes = new byte[i];  
				sm.read(bytes);  
				this.algorithm = new String(bytes, "UTF-8");  
			}
			else
			{
				this.algorithm = "AES";
			}
			b = sm.readO(b);
			i = sm.readO(i);  
			// Each declared length is checked against the total input size, so a 20-byte input
			// claiming a 5000-byte IV returns null instead of allocating 5000 bytes.
			if (i < 0 || i > encryptedData.length) return null;
			this.iv = new byte[i];  
			sm.read(iv);  
			i = sm.readO(i);  
			if (i < 0 || i > encryptedData.length) return null;
			bytes = new byte[i];  
			sm.read(bytes);
	
			// The cipher is built from the algorithm just read from the message, not the one given
			// to the constructor.
			this.ciph = CipherMain2.instance(algorithm, key.getKeyInBytes() );
			
			bytes = this.ciph.doDec_CBC(bytes, iv);
			
			if (bytes == null) return null;
			
			// Tag 0 and any value outside 1 to 3 yield null even when decryption succeeded.
			switch (b)
			{
				case 0:
					return null;
				case 1:
					return new BinaryData(bytes);
				case 2:
					return new StringData(new String(bytes, "UTF-8"));
				case 3:
					return new ObjectData(bytes);
			}
		}
		catch (Exception e) {e.printStackTrace(); return null;}
		
		return null;
	}
	

	public IData decryptFromBase64(String base64)
	{
		return decryptFromBytes( Base64.decodeBase64(base64) );
	}
	
	public IData decryptFromHex(String hex)
	{
		try
		{
			return decryptFromBytes( Hex.decodeHex(hex.toCharArray()) );
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	

	public IData decryptFromJsonString(String json)
	{
		try
		{
			return decryptFromJsonObject( new JSONObject (json));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	public IData decryptFromJsonObject(JSONObject json)
	{
		try
		{
			Object o = json.get(KEYWORDS.CROCOCRYPTLIB_COMPACTENCRYPTEDMESSAGE.name());
			// Base64.decodeBase64 also accepts the URL-safe alphabet that encryptToBase64
			// produces.
			return decryptFromBytes( Base64.decodeBase64( (String) o ) );
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public IData decryptFromStream(InputStream in)
	{
		try
		{
			StreamMachine sm = new StreamMachine(in);
			int i = 0;
			
			i = sm.readO(i);  
			// Reads the length prefix written by encryptToStream, then pulls that many bytes in
			// chunks of at most 64 KiB, so memory grows with the bytes actually read instead of
			// being reserved from the prefix up front.
			if (i < 0) return null;
			ByteArrayOutputStream collected = new ByteArrayOutputStream(Math.min(i, 65536));
			int remaining = i;
			while (remaining > 0)
			{
				byte[] chunk = new byte[Math.min(remaining, 65536)];
				sm.read(chunk);
				collected.write(chunk, 0, chunk.length);
				remaining -= chunk.length;
			}
			return decryptFromBytes(collected.toByteArray());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public IData decryptFromFile(String file)
	{
		return decryptFromFile(new File(file));
	}
	public IData decryptFromFile(File file)
	{
		try
		{
			return decryptFromBytes( StreamCopy.readBytes( new FileInputStream(file) ));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
	// ################################################
	// ################# OTHERS #######################
	// ################################################
	
	
	public Cipher getJCEEncryptCipher()
	{
		// Builds a fresh CipherMain2 from the current algorithm and key; unlike the encrypt and
		// decrypt methods, exceptions here reach the caller.
		return CipherMain2.instance(algorithm, key.getKeyInBytes()).getJCEEncryptCipher();
	}
	
	
	public Cipher getJCEDecryptCipher()
	{
		return CipherMain2.instance(algorithm, key.getKeyInBytes()).getJCEDecryptCipher();
	}
	
	
}
