package MelvaVo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * LicenseCodec is a utility class that is used by the LicenseManager2 to encode
 * the contents of a license.  It is also used to create public/private
 * key pairs.
 */
public final class LicenseCodec {

	private static KeyPairGenerator kpg;
	private static KeyFactory kf;

	static {
		try {
			kf = KeyFactory.getInstance("DSA");
			kpg = KeyPairGenerator.getInstance("DSA");
			kpg.initialize(1024, new SecureRandom(new SecureRandom().generateSeed(16)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * LicenseCodec is a utility class, so we don't allow instantiation.
	 */
	private LicenseCodec() {
	}

	/**
	 * Writes a key file to the specified filename.
	 */
	public static void writeKeyFile(String filename) {
		try {
			FileWriter writer = new FileWriter(filename);
			writeKeyPair(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a key file out to the specified Writer (and then flushes it). The Writer is not closed
	 * by this method.
	 */
	public static void writeKeyPair(Writer w) {
		KeyPair kp = kpg.genKeyPair();
		byte[] puk = kp.getPublic().getEncoded();
		byte[] prk = kp.getPrivate().getEncoded();

		try {
			w.write("public=" + KeyTextCodec.encode(puk) + "\n" + "private=" + KeyTextCodec.encode(prk));
			w.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a String array with two elements.  The first represents the public key.  The
	 * second is the private key.
	 */
	public static String[] generateKeyPairStrings() {
		KeyPair kp = kpg.genKeyPair();
		byte[] puk = kp.getPublic().getEncoded();
		byte[] prk = kp.getPrivate().getEncoded();

		return new String[]{KeyTextCodec.encode(puk), KeyTextCodec.encode(prk)};
	}

	/**
	 * Creates a signature for the specified string by encoding the signature with the PRK string.
	 *
	 * @param s - The string to sign.
	 */
	public static String signText(String s, String prk) throws GeneralSecurityException {
		return signBytes(s.getBytes(), prk);
	}

	/**
	 * Creates a signature for the specified array of bytes by encoding the signature with the PRK string.
	 *
	 * @param b - The byte array to sign.
	 */
	public static String signBytes(byte[] b, String prk) throws GeneralSecurityException {
		byte[] prkBytes = KeyTextCodec.decode(prk);
		Signature sig = Signature.getInstance("DSA");
		sig.initSign(decodePrivateKey(prkBytes));
		sig.update(b);
		return KeyTextCodec.encode(sig.sign());
	}

	/**
	 * Verifies a string signature using the supplied PUK.
	 *
	 * @param s   - The string to verify.
	 * @param sig - The encoded signature.
	 * @param puk - The encoded public key.
	 */
	public static boolean verifyText(String s, String sig, String puk) throws GeneralSecurityException {
		return verifyBytes(s.getBytes(), sig, puk);
	}

	/**
	 * Verifies a byte array signature using the supplied PUK.
	 *
	 * @param b             - The bytes to verify.
	 * @param encodedSig    - The encoded signature.
	 * @param encodedPubKey - The encoded public key.
	 */
	public static boolean verifyBytes(byte[] b, String encodedSig, String encodedPubKey) throws GeneralSecurityException {
		byte[] sig = KeyTextCodec.decode(encodedSig);
		byte[] pubKey = KeyTextCodec.decode(encodedPubKey);
		Signature s = Signature.getInstance("DSA");
		s.initVerify(decodePublicKey(pubKey));
		s.update(b);
		return s.verify(sig);
	}

	/**
	 * Creates a public key with the specified bytes.
	 */
	private static PublicKey decodePublicKey(byte[] bytes) throws InvalidKeySpecException {
		return kf.generatePublic(new X509EncodedKeySpec(bytes));
	}

	/**
	 * Creates a private key with the specified bytes.
	 */
	private static PrivateKey decodePrivateKey(byte[] bytes) throws InvalidKeySpecException {
		return kf.generatePrivate(new PKCS8EncodedKeySpec(bytes));
	}

	/**
	 * Returns the serialized form of the specified object as encoded text, or its
	 * toString() if it cannot be serialized.
	 */
	static String serializeObject(Object o) {
		try {
			Serializable s = (Serializable) o;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(s);
			oos.close();
			return ObjectTextCodec.encode(bos.toByteArray());
		} catch (Exception e) {
			try {
				return o.toString();
			} catch (Exception e2) {
				return "";
			}
		}
	}

	/**
	 * Creates an object based on the specified encoded text.  This is used by readLicenseData
	 * to recreate objects that were used while generating the license.
	 */
	private static Object deserializeObject(String serializedText) throws Exception {
		if (serializedText.length() % 4 != 0) {
			throw new Exception();
		}
		byte[] bytes = ObjectTextCodec.decode(serializedText);
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bis);
		Object o = ois.readObject();
		ois.close();
		return o;
	}

	/**
	 * Reads the contents of a license file and returns a LicenseData object.
	 */
	static LicenseData readLicenseData(InputStream in) throws Exception {
		String line;
		BufferedReader r = new BufferedReader(new InputStreamReader(in));
		LicenseData data = new LicenseData();
		String signCode = null;

		while ((line = r.readLine()) != null) {

			// Strip any line that is empty or that begins with a pound (#) sign.
			if (line.trim().indexOf('#') == 0 || "".equals(line.trim())) {
				continue;
			}

			int equalsIndex = line.indexOf('=');
			String key;
			String value;
			if (equalsIndex > 0) {
				key = line.substring(0, equalsIndex).trim();
				value = line.substring(equalsIndex + 1).trim();
			} else {
				key = line.trim();
				value = "";
			}

			if ("Signature".equals(key)) {
				data.setSignature(value);
			} else if ("SignCode".equals(key)) {
				signCode = value.trim();
			} else {
				try {
					data.putValue(key, deserializeObject(value));
				} catch (Exception e) {
					data.putValue(key, value);
				}
			}
		}

		if (signCode != null) {
			decodeFeatureFlags(data, signCode);
		} else {
			data.setFormat(LicenseData.FORMAT_1);
		}

		return data;
	}

	/**
	 * Returns a string of the form: "Key1=Value1\nKey2=Value2\n..."
	 */
	static String serializeLicense(LicenseData data, boolean withKeyFlags, boolean verifying) throws Exception {

		// Start by getting a list of the keys in the license file and preparing a ByteArrayOutputStream
		// for storing the contents of the string we will create.
		List keys = data.getKeys();
		Iterator it = keys.iterator();
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		Writer writer = new OutputStreamWriter(out);

		// Now, for each key write out a line of text.
		while (it.hasNext()) {
			String key = (String) it.next();
			if (withKeyFlags || data.isEnabled(key)) {
				Object keyValue = data.getValue(key);

				// String values are written as they are unless the license check is enabled; all other
				// values are serialized to a string.
				if (!(keyValue instanceof String) || LicenseManager2.isLicenseCheckEnabled()) {
					keyValue = serializeObject(keyValue);
				}
				writer.write(key + "=" + keyValue);
			} else {
				writer.write(key);
			}
			writer.write('\n');
		}

		if (!verifying || data.getFormat() != LicenseData.FORMAT_1) {
			writer.write("SignCode=" + encodeFeatureFlags(data));
			writer.write('\n');
		}

		writer.flush();
		writer.close();
		return out.toString();
	}

	/**
	 * Returns the feature flags as a text string.
	 */
	static String encodeFeatureFlags(LicenseData data) {
		List flags = data.getFlags();
		int size = flags.size();
		byte[] ba = new byte[size / 8 + (size % 8 > 0 ? 1 : 0)];

		for (int x = 0; x < ba.length; ++x) {
			ba[x] = 0;
		}

		for (int y = 0; y < size; ++y) {
			if (((Boolean) flags.get(y)).booleanValue()) {
				int index = y / 8;
				byte bite = (byte) (1 << (y % 8));
				ba[index] |= bite;
			}
		}

		return KeyTextCodec.encode(ba);
	}

	/**
	 * Decodes the feature flags from the text string and stores them in the license data.
	 */
	private static void decodeFeatureFlags(LicenseData data, String str) {
		byte[] ba = KeyTextCodec.decode(str);

		Vector flags = new Vector();

		for (int k = 0; k < data.getKeys().size(); ++k) {
			int index = k / 8;
			byte bite = (byte) (1 << (k % 8));
			boolean set = ((ba[index] & bite) != 0) ? true : false;
			flags.add(set ? Boolean.TRUE : Boolean.FALSE);
		}

		data.setFlags(flags);
	}
}
