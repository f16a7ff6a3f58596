package MelvaVo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The LicenseData class is a container for the key/value pairs used in
 * a license.
 */
public final class LicenseData {
	static final int FORMAT_1 = 1;
	static final int FORMAT_2 = 2;

	private int format = FORMAT_2;
	private List keys = new Vector();
	private List flags = new Vector();

	private Hashtable values = new Hashtable();
	private String signature;

	/**
	 * Returns the value for the specified key-name.  The null value is returned
	 * if the key is not found.
	 */
	public Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * Returns the value for the specified key-name as a string.  The null value is returned
	 * if the key is not found.
	 */
	public String getValueAsString(String key) {
		try {
			return values.get(key).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sets a single key/value pair in the license.  If the key is already present in the license,
	 * the previous value is replaced.
	 */
	public void putValue(String key, Object value) {
		keys.add(key);
		flags.add(Boolean.TRUE);
		values.put(key, value);
	}

	/**
	 * Sets a single key/value pair in the license where the feature is marked disabled.  If the
	 * key is already present in the license, the previous value is replaced.
	 */
	public void putDisabledValue(String key, Object value) {
		keys.add(key);
		flags.add(Boolean.FALSE);
		values.put(key, value);
	}

	/**
	 * Removes a single key/value pair from the license.
	 */
	public Object removeValue(String key) {
		int index = keys.indexOf(key);
		if (index != -1) {
			keys.remove(index);
			flags.remove(index);
		}
		return values.remove(key);
	}

	/**
	 * Returns a copy of the list of all the keys in the license.
	 */
	public List getKeys() {
		return (List) ((Vector) keys).clone();
	}

	/**
	 * Determine whether a feature is enabled or disabled. The default value, if the
	 * feature has not yet been enabled or disabled, is enabled.
	 */
	boolean isEnabled(String key) {
		int index = keys.indexOf(key);

		if (index != -1) {
			return ((Boolean) flags.get(index)).booleanValue();
		}

		return true;
	}

	/**
	 * Enable or disable the feature associated with the key.
	 */
	void setEnabled(String key, boolean enabled) {
		int index = keys.indexOf(key);

		if (index != -1) {
			flags.set(index, enabled ? Boolean.TRUE : Boolean.FALSE);
		}
	}

	/**
	 * Determine whether at least one of the features is enabled.
	 */
	boolean hasEnabledFeature() {
		for (int x = 0; x < flags.size(); ++x) {
			if (((Boolean) flags.get(x)).booleanValue()) {
				return true;
			}
		}
		return false;
	}
	
	List getFlags() {
		return flags;
	}
	
	void setFlags(List newFlags) {
		flags = newFlags;
	}

	/**
	 * Getter and setter for the signature of the license.  A license without a
	 * signature does not verify.
	 */
	String getSignature() {
		return signature;
	}

	void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Getter and setter for the format flag.
	 */
	int getFormat() {
		return format;
	}

	void setFormat(int format) {
		this.format = format;
	}
}
