/*
 * Supplies download details for one upgrade track from a parsed control file. The installer name
 * comes from the "Java" section through InstallerNameResolver, and the version comes from
 * LATEST_VERSION in the "ClinicalViewer" section. URLs are built by resolving track-prefixed paths
 * against the base URL.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.PatternVersion;
import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionException;

import com.syrobex.lib.controlfile.ControlFile;

import java.net.MalformedURLException;
import java.net.URL;

class ControlFileInstallerSource implements InstallerSource {
	private final URL baseUrl;
	private final String trackPath;
	private final InstallerNameResolver nameResolver;
	private final String latestVersion;

	public ControlFileInstallerSource(ControlFile controlFile, URL baseUrl, String trackPath) {
		this.baseUrl = baseUrl;
		this.trackPath = trackPath;
		nameResolver = new InstallerNameResolver("Java", controlFile);
		// This value is read once here but parsed only in getVersion, so a malformed value shows
		// up there as a VersionException.
		latestVersion = controlFile.GetStringValue("ClinicalViewer", "LATEST_VERSION");
	}

	@Override
	public URL getInstallerUrl() throws MalformedURLException {
		String installerPath = trackPath + getInstallerName();
		return new URL(baseUrl, installerPath);
	}

	@Override
	public Version getVersion() throws VersionException {
		return new PatternVersion(latestVersion);
	}

	@Override
	public String getInstallerName() {
		return nameResolver.getInstallerName();
	}

	@Override
	public URL getMacZipUrl() throws MalformedURLException {
		String macZipPath = trackPath + "macosx/ViewerMacNative.zip";
		return new URL(baseUrl, macZipPath);
	}
}
