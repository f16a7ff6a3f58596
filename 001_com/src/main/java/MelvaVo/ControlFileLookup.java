/*
 * Returns the value stored under a section and key in a ControlFile. It falls back to the caller's
 * default when no control file was supplied or the key is absent.
 */
package MelvaVo;

import com.syrobex.lib.controlfile.ControlFile;

public class ControlFileLookup {
	private final ControlFile controlFile;

	public ControlFileLookup(ControlFile controlFile) {
		this.controlFile = controlFile;
	}

	public String getValueOrDefault(String section, String key, String def) {
		if (controlFile == null) {
			return def;
		}
		
		if (!controlFile.containsKey(section, key)) {
			return def;
		}
		
		return controlFile.GetValue(section, key);
	}
}
