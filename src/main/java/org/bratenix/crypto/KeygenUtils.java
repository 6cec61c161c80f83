package org.bratenix.crypto;

import com.peltetix.crypto.CryptoMain;
import com.peltetix.crypto.internal.InitCryptoSafely;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

public class KeygenUtils {


	private KeygenSeedComplex genComplex = null;
	private KeygenSeedSimple genSimple = null;

	static {
		InitCryptoSafely.INIT();
	}

	/**
	 * Only one generator is built, so that setting must stay fixed afterwards or calls reach a
	 * null field.
	 */
	public KeygenUtils(){
		if(complex()) genComplex = new KeygenSeedComplex();
		else genSimple = new KeygenSeedSimple();
	}


	public SecureRandom makeSR(){
		if(complex()) return genComplex.makeSR();
		else return genSimple.makeSR();
	}

	public KeyGenerator make(int sizeinbits){
		if(complex()) return genComplex.make(sizeinbits);
		else return genSimple.make(sizeinbits);
	}

	public byte[] raw(int sizeinbits){
		if(complex()) return genComplex.make(sizeinbits).generateKey().getEncoded();
		else return genSimple.make(sizeinbits).generateKey().getEncoded();
	}

	public byte[] additionalSeed(){
		if(complex()) return genComplex.additionalSeed();
		else return genSimple.additionalSeed();
	}

	/**
	 * Re-read on every call; a default seed complexity of zero selects the complex generator, any
	 * other value the simple one.
	 */
	private static final boolean complex(){
		if(CryptoMain.getDefaultSeedComplexity()==0) {
			return true;
		}
		else return false;
	}

}
