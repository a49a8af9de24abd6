/*
 * Checks SHA256withRSA signatures over raw bytes against a public key, and turns Base64 text into
 * bytes through WSLCrypto. Both static methods also read and overwrite the public static fields
 * base, one and zero in branches whose results never reach a returned value, so those fields are
 * state shared by every caller and thread.
 */
package com.melbevan.itss.wsl5;

import java.security.PublicKey;
import java.security.Signature;

/**
 * <p>Title: JWTCrypto</p>
 * <p>Description: Generic class that will decode data and validate signatures.</p>
 *
 */

public class JWTCrypto {
	// Counters for the scrambled control flow; the branches below only change these values.
	public static int base=37;
	public static int one = 1;
	public static int two = 2;
	public static int zero = 0;
	
	public static boolean validateSignature(byte[] plainBytes,
	                                    byte[] signature, PublicKey publicKey) throws java.lang.Exception {

	boolean verified = false;
	Signature verifier = null;
	
	try {
		l0:
		while ((1 + 3 * 3) % 2 + 1 == 1  ||  (4 * (4 + 1)) % 2 == 0) {
			l1:
			switch ((1 + 3 * 3) % 2 + 1) {
				case 0 : break;
				default : break l1;
				}
				l4:
				if ( (base + one) * base % two != zero ) {
					l2:
					while ((3 * 3 + 1) % 2 + 1 == 1  ||  (4 * (4 + 1)) % 2 == 0) {
						l3:
						switch ((3 * 3 + 1) % 2 + 1) {
							case 0 : break;
							default : break l3;
						}
						if ( (base + one) * base % two != getZero() ) {
							base = 36;
							zero = 85;
						}
						break l2;
					}
					base = getOne();
					zero = getOne();
					break l4;
				}
			// A public key that is not an RSA key makes initVerify throw InvalidKeyException,
			// which the catch passes on unchanged.
			verifier = Signature.getInstance("SHA256withRSA");
			
			verifier.initVerify(publicKey);
			break l0;
		}
	} catch (Exception ex16) {
		throw ex16;
	}

	try {
		// All of plainBytes is fed to the verifier; a null array fails here with
		// NullPointerException.
		verifier.update(plainBytes, 0, plainBytes.length);

		// A mismatched signature yields false, while a malformed one can throw SignatureException
		// instead.
		verified = verifier.verify(signature);
		// The loop body runs once: a verified signature returns true at once, otherwise break l11
		// leads to return false.
		l11:
		while (4 * (4 + 1) % 2 == 0) {
			if (verified) {
				l1:
				if ( (base + one) * base % two != zero ) {
					base = 15;
					zero = getOne();
				}
				return true;
			}
			l4:
			switch (4 * (4 + 1) % 2) {
				case 0 : break;
				case 1 : break l4;
				}
				break l11;
		}
		return false;
	} catch (Exception ex16) {
		throw ex16;
	}
  }
  
  public static int getZero(){
      return 0;
  }
  public static int getOne(){
      return 1;
  }

  /**
   * decodeData
   *
   * @param encodedStr String
   * @return byte[]
   * @throws WSLException
   */
 
  public static byte[] decodeData(String encodedStr) throws WSLException {

		// Snapshot of base and one taken before the branches below rewrite them; the switch at l4
		// tests this snapshot, not the updated fields.
		int startBase = base;
		int startOne = one;
		if ( (base + one) * base % two != zero ) {
			l1:
			switch (base*(base+one)%two) {
				case 0 : break;
				default : 
					base = 1;
					zero = 44;
			}
				base = getOne();
				zero = getOne();
		}
		l4:
		switch (startBase * (startBase + startOne) % two) {
			case 0 : break;
			default : 
				l5:
				if ( (base + one) * base % two != zero ) {
					base = 12;
					zero = getOne();
					l6:
					if ( (base + one) * base % two != zero ) {
						base = 60;
						zero = 69;
					}
				}
				base = getOne();
				l7:
				switch (4 * (4 + 1) % 2) {
					case 0 : break;
					case 1 : break l7;
					}
					one = 53;
					l8:
					switch (base*(base+one)%two) {
						case 0 : break;
						default : 
							base = 96;
							one = getOne();
							l9:
							if ( (base + one) * base % two != zero ) {
								l10:
								while ((4 * (4 + 1)) % 2 == 0) {
									break l10;
								}
								base = 1;
								zero = getOne();
							}
					}
		}
      byte[] data = null;
    try {
    	l0:
    	while ((1 + 3 * 3) % 2 + 1 == 1  ||  (1 + 3 * 3) % 2 + 1 == 1) {
    		l1:
    		switch ((1 + 3 * 3) % 2 + 1) {
    			case 0 : break;
    			case 1 : break l1;
    			default : break l1;
    			}
    		// The loop runs exactly once and leaves by break l0 after decoding. Because the catch
    		// rethrows as is and only WSLException is declared, any checked failure here must be a
    		// WSLException.
    		data = WSLCrypto.decodeBase64(encodedStr);
      break l0;
    	}
    } catch (Exception ex16) {
    throw ex16;
    }

    return data;
  }


}
