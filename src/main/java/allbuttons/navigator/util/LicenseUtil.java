package allbuttons.navigator.util;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.util.PropertiesUtil;

import com.sourcetap.license.License;
import com.sourcetap.license.LicenseException;
import com.sourcetap.license.LicenseVerifier;

import java.net.URL;

/**
 * The license util class.  The license util class
 * deals with the processing of license information.
 */
public class LicenseUtil {
	
	/**
	 * Gets the public key URL.
	 * @return The public key URL.
	 */
	public static URL getPublicKeyUrl() {
		
		// Get the public key.
		return NavigatorController.getInstance().getClassLoader().getResource(
			PropertiesUtil.getPropertyValue("key.public.path"));
	}
	
	/**
	 * Verify a license against the public key.
	 * @param privateKey The key passed to the verifier.
	 * @param licenseSignature The license signature.
	 * @param licenseDateString The license date string.
	 * @return A boolean representation whether the license is valid or not.
	 * @throws LicenseException
	 */
	public static boolean verifyLicense(String privateKey, String licenseSignature, String licenseDateString) throws LicenseException {
		
		License license =
			new License(licenseSignature, licenseDateString);
	
		// The verifier is given the key string and the bundled public key URL. Any
		// LicenseException goes to the caller.
		License verifiedLicense = 
			LicenseVerifier.a(privateKey, LicenseUtil
			.getPublicKeyUrl());

		// The license is treated as valid only when the a() results of both licenses are equal.
		if(license.a().equals(verifiedLicense.a())) {
			
			return true;
		}
		
		return false;
	}
}
