package Viewer.Gui.Upgrade;

import java.io.PrintWriter;

/**
 * Utility class for generating the upgrade control file.
 */
public class ControlFileWriter
{
    /**
     * Write out a section to support an installer.
     * @param writer The writer to output the lines to.
     * @param sectionName The name of the section.
     * @param latestVersion The latest version.
     * @param minimumVersion The minimum version, or oldest version that can be upgraded in place.
     * @param windowsInstallerUrl The Windows installer URL.
     * @param windows64InstallerUrl The Windows 64-bit installer URL.
     * @param releaseNotesUrl The release notes URL.
     */
    public static void writeInstallerSection(final PrintWriter writer, final String sectionName, final String latestVersion,
            final String minimumVersion, final String windowsInstallerUrl,
            final String windows64InstallerUrl, final String releaseNotesUrl)
    {
        writer.println("[" + sectionName + "]");
        writer.println(UpgradeContext.LATEST_VERSION_KEY + " = " + latestVersion);
        writer.println(UpgradeContext.MINIMUM_VERSION_KEY + " = " + minimumVersion);

        // Windows platform.
        writer.println(UpgradeContext.getWindowsKey(UpgradeContext.INSTALLER_SUFFIX) + " = " + windowsInstallerUrl);
        writer.println(UpgradeContext.getWindows64Key(UpgradeContext.INSTALLER_SUFFIX) + " = " + windows64InstallerUrl);

        // General.
        writer.println(UpgradeContext.RELEASE_NOTES_KEY + " = " + releaseNotesUrl);
        writer.println();
    }

    /**
     * Write out the UPGRADE section.
     * @param writer The writer to output the lines to.
     * @param windowsUpgradeScriptUrl The Windows upgrade script URL.
     * @param windows64UpgradeScriptUrl The Windows 64-bit upgrade script URL.
     */
    public static void writeUpgradeSection(final PrintWriter writer,
            final String windowsUpgradeScriptUrl, final String windows64UpgradeScriptUrl)
    {
        writer.println("[" + UpgradeContext.SECTION_UPGRADE + "]");
        writer.println(UpgradeContext.getWindowsKey(UpgradeContext.UPGRADE_SCRIPT_SUFFIX) + " = " + windowsUpgradeScriptUrl);
        writer.println(UpgradeContext.getWindows64Key(UpgradeContext.UPGRADE_SCRIPT_SUFFIX) + " = " + windows64UpgradeScriptUrl);
        writer.println();
    }
}
