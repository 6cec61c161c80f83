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
	 * Only the generator that the setting names now is built; every call uses it, whatever the
	 * setting is later.
	 */
	public KeygenUtils(){
		if(complex()) genComplex = new KeygenSeedComplex();
		else genSimple = new KeygenSeedSimple();
	}


	public SecureRandom makeSR(){
		if(genComplex != null) return genComplex.makeSR();
		else return genSimple.makeSR();
	}

	public KeyGenerator make(int sizeinbits){
		if(genComplex != null) return genComplex.make(sizeinbits);
		else return genSimple.make(sizeinbits);
	}

	public byte[] raw(int sizeinbits){
		if(genComplex != null) return genComplex.make(sizeinbits).generateKey().getEncoded();
		else return genSimple.make(sizeinbits).generateKey().getEncoded();
	}

	public byte[] additionalSeed(){
		if(genComplex != null) return genComplex.additionalSeed();
		else return genSimple.additionalSeed();
	}

	/**
	 * Read at construction; a default seed complexity of zero selects the complex generator, any
	 * other value the simple one.
	 */
	private static final boolean complex(){
		if(CryptoMain.getDefaultSeedComplexity()==0) {
			return true;
		}
		else return false;
	}

}
