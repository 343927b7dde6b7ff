// A stand-in for the licence library com.sourcetap.license, written for this project
// because that library is not available. Its LicenseVerifier refuses every licence.
package com.sourcetap.license;

/**
 * A licence made of its signature and date.
 */
public class License {

	private final String signature;

	private final String date;

	/**
	 * @param signature the licence signature
	 * @param date the licence date
	 */
	public License(String signature, String date) {
		this.signature = signature;
		this.date = date;
	}

	/**
	 * @return String the signature and date joined, used to compare two licences
	 */
	public String a() {
		return signature + " " + date;
	}
}
