// A stand-in for the licence library com.sourcetap.license, written for this project
// because that library is not available. Its LicenseVerifier refuses every licence.
package com.sourcetap.license;

/**
 * Thrown when a licence cannot be verified.
 */
public class LicenseException extends Exception {

	/**
	 * @param message why the licence was refused
	 */
	public LicenseException(String message) {
		super(message);
	}
}
