package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Simple helper SHA256 implementation.
 */
public class Sha256 {
	/**
	 * One digest per instance; the update calls feed it in order, and the order changes the
	 * result.
	 */
	private final MessageDigest sha256;

	
	public Sha256() {
		try {
			// "SHA-256" is an algorithm every Java platform must provide, so the failure branch
			// should not happen in practice.
			sha256 = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			// Wrapped unchecked so callers need not handle a checked exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Update the digest using the specified byte.
	 * 
	 * @param input The input byte.
	 */
	public void update(byte input) {
		sha256.update(input);
	}

	/**
	 * Update the digest using the specified byte array.
	 * 
	 * @param input The input bytes.
	 */
	public void update(byte[] input) {
		sha256.update(input);
	}

	/**
	 * Update the digest using the specified byte array.
	 * 
	 * @param input
	 *            The input bytes.
	 * @param off
	 *            The offset into the byte array where the data starts.
	 * @param len
	 *            The number of bytes to use.
	 */
	public void update(byte[] input, int off, int len) {
		sha256.update(input, off, len);
	}

	/**
	 * Return a byte array with the final digest value.
	 * 
	 * @return A byte array representing the SHA-256 digest.
	 */
	public byte[] getValue() {
		// digest() also resets the underlying state, so a second call without new updates returns
		// the hash of empty input, not the same value.
		return sha256.digest();
	}
}
