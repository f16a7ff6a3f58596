package MelvaVo;

import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionException;

/**
 * DicomFileVersion describes the version of a DICOM cache file.
 * The versions are represented as
 * IMSm-n-o-Pp, optionally followed by a build number and a suffix, e.g.
 * IMS0-0-1-P0
 */

class DicomFileVersion extends Version {
    /**
     * Groups are major, minor, patch, P-level, an optional B build number, then any suffix after
     * an optional dash or underscore.
     */
    private static final String VERSION_PATTERN = "^IMS(\\d+)-(\\d+)-(\\d+)-P(\\d+)(?:-B(\\d+))?[-_]?(.*)$";

    public DicomFileVersion(String string) throws VersionException {
        super(string, VERSION_PATTERN, false);
    }
}
