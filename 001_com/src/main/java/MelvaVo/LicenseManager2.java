package MelvaVo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.GeneralSecurityException;

/**
 * The LicenseManager2 class simplifies writing and reading signed licenses.
 * Only the signing process requires the private key.
 */
public final class LicenseManager2 {

	private static byte[] puk = null;
	private static byte[] prk = null;
	private static boolean licenseCheckEnabled = false;

	/**
	 * Since we don't want to allow instantiation of LicenseManagers, we declare a private constructor.
	 */
	private LicenseManager2() {
	}

	/**
	 * Determines whether the license check is enabled for creating licenses.
	 *
	 * @return whether the license check is enabled
	 */
	public static boolean isLicenseCheckEnabled() {
		return licenseCheckEnabled;
	}

	/**
	 * Allows you to enable or disable the license check.
	 */
	public static void setLicenseCheckEnabled(boolean enabled) {
		licenseCheckEnabled = enabled;
	}

	/**
	 * Sets the private key for the LicenseManager to use when signing a license.  The key is
	 * given in its text encoding.
	 */
	public static void setPrivateKey(String privateKey) {
		prk = KeyTextCodec.decode(privateKey);
	}

	/**
	 * Sets the public key for the LicenseManager to use when verifying a license.  The key is
	 * given in its text encoding.
	 */
	public static void setPublicKey(String publicKey) {
		puk = KeyTextCodec.decode(publicKey);
	}

	/**
	 * Opens a license file from the specified file and returns its LicenseData.
	 */
	public static LicenseData loadLicenseFile(String filename) throws LicenseNotFoundException {
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(filename));
			return readLicense(in);
		} catch (Exception e) {
			throw new LicenseNotFoundException();
		}
	}

	/**
	 * Reads a license from the specified InputStream and returns its LicenseData.
	 * The InputStream is not closed by this method.
	 */
	public static LicenseData readLicense(InputStream in) throws LicenseNotFoundException {
		try {
			return LicenseCodec.readLicenseData(in);
		} catch (Exception e) {
			throw new LicenseNotFoundException();
		}
	}

	/**
	 * Creates a new signed license file at the specified file location.  An IllegalArgumentException
	 * is thrown if the license argument is not valid.
	 */
	public static void saveLicenseFile(LicenseData data, String filename) throws GeneralSecurityException, IllegalArgumentException, IOException {
		ensureSignable(data);
		Writer writer = new FileWriter(filename);
		writeLicense(data, writer);
		writer.close();
	}

	/**
	 * Generates a signed license file to the specified Writer.  An IllegalArgumentException
	 * will be thrown if the license argument is not correct.  The Writer is not closed by this method.
	 *
	 * @param data   - The LicenseData object that will create the signed license.
	 * @param writer - A Writer object that will be used to generate the license file.
	 */
	public static void writeLicense(LicenseData data, Writer writer) throws GeneralSecurityException, IllegalArgumentException, IOException {
		ensureSignable(data);

		String contents;
		String contentsWithKeys;
		try {
			contents = LicenseCodec.serializeLicense(data, false, false);
			contentsWithKeys = LicenseCodec.serializeLicense(data, true, false);
		} catch (Exception e) {
			throw new GeneralSecurityException(e.getMessage());
		}

		// Write the key/value pairs and the key enabled/disabled flags to the specified stream.
		writer.write(contentsWithKeys);

		// Encode the string and write the signature to the stream.
		String signature = LicenseCodec.signText(contents, KeyTextCodec.encode(prk));
		writer.write("Signature=" + signature);

		writer.flush();
	}

	/**
	 * Verifies the signature of a license.
	 */
	public static boolean verifyLicense(LicenseData data) throws GeneralSecurityException {
		if (puk == null) {
			throw new GeneralSecurityException("Public key is not initialized.");
		}

		try {
			String signature = data.getSignature();

			// If there is no signature, the license is not valid.
			if (signature == null || signature.trim().length() == 0) {
				return false;
			}

			// We need to get the encoded contents.  This must be the same represenation as when the license
			// was created.
			String contents;
			contents = LicenseCodec.serializeLicense(data, false, true);
			return LicenseCodec.verifyText(contents, signature, KeyTextCodec.encode(puk));
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Checks that the private key is available and that the license data has at least one
	 * enabled feature.
	 */
	private static void ensureSignable(LicenseData data) throws GeneralSecurityException, IllegalArgumentException {
		// First, make sure there is a private key to use...
		if (prk == null) {
			throw new GeneralSecurityException("Private key is not initialized.");
		}

		// Then, check that there is at least one enabled key/value pair in the data...
		if (!data.hasEnabledFeature()) {
			throw new IllegalArgumentException("The license should contain at least one feature.");
		}

	}
}
