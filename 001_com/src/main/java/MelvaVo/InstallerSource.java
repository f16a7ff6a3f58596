/*
 * Describes where an exported viewer installer and the Mac zip are downloaded from, and which
 * version and file name they carry.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionException;

import java.net.MalformedURLException;
import java.net.URL;

public interface InstallerSource {
	URL getInstallerUrl() throws MalformedURLException;
	URL getMacZipUrl() throws MalformedURLException;
	Version getVersion() throws VersionException;
	String getInstallerName();
}
