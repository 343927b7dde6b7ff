// A stand-in for the licence library com.sourcetap.license, written for this project
// because that library is not available. It always refuses: every licence is rejected.
package com.sourcetap.license;

import java.net.URL;

/**
 * Verifies licence keys. This stand-in has no verifier, so it refuses every key.
 */
public class LicenseVerifier {

	/**
	 * @param key the licence key
	 * @param publicKey the public key to verify against
	 * @return License never; the method always throws
	 * @throws LicenseException always
	 */
	public static License a(String key, URL publicKey) throws LicenseException {
		throw new LicenseException("Licence verification is not available in this build.");
	}
}
