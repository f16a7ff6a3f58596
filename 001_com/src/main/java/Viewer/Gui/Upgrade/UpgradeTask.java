package Viewer.Gui.Upgrade;

import java.io.File;
import java.util.List;

/**
 * Interface used by the {@link UpgradeContext} to support installation of a particular application
 * or service.
 */
public interface UpgradeTask
{
    /**
     * Returns the prefix to use at the start of each log message.
     * @return The log prefix.
     */
    public String getLogPrefix();

    /**
     * Returns the prefix to use for each temporary file created during the upgrade of the
     * application or service.
     * @return The file prefix.
     */
    public String getFilePrefix();

    /**
     * Perform the necessary steps to upgrade the given application to completion.  These files include:
     * <ol>
     *   <li>An update script file for the target platform.</li>
     *   <li>One or more installer archive files.</li>
     * </ol>
     * @param scriptFile The script file containing instructions on how to upgrade the
     *                   application or service.
     * @param files A collection of files to upgrade the application or service with.
     * @throws UpgradeException If the upgrade did not finish correctly.
     */
    public void install(File scriptFile, List files) throws UpgradeException;

    /**
     * @return True if the application or service has been upgraded.
     */
    public boolean isInstalled();
}
