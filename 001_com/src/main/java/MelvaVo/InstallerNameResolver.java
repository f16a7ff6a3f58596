/*
 * Reads the installer name from the control file section named by the platform, under the key
 * UpgradeContext.platformKey gives for "INSTALLER", and looks it up again on each call.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.UpgradeContext;

import com.syrobex.lib.controlfile.ControlFile;

class InstallerNameResolver {
	private final String platform;
	private final ControlFile controlFile;

	public InstallerNameResolver(String platform, ControlFile controlFile) {
		this.platform = platform;
		this.controlFile = controlFile;
	}

	public String getInstallerName() {
		return controlFile.GetStringValue(platform, UpgradeContext.platformKey("INSTALLER"));
	}
}
