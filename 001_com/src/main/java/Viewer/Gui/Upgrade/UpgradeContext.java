package Viewer.Gui.Upgrade;

import FileUtilities.FileOperations;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.guiutilities.progress.ProgressInputStream;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.CompressionUtils;
import com.syrobex.tools.lib.Interruptor;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringUtils;

import Viewer.Util.Log;

/**
 * Class responsible for managing the upgrade control file and its content.
 */
public class UpgradeContext
{
    static final String SECTION_UPGRADE = "UPGRADE";

    static final String UPGRADE_SCRIPT_SUFFIX = "UPGRADE_SCRIPT";
    public static final String LATEST_VERSION_KEY = "LATEST_VERSION";
    static final String MINIMUM_VERSION_KEY = "MINIMUM_VERSION";
    static final String RELEASE_NOTES_KEY = "RELEASE_NOTES";
    public static final String INSTALLER_SUFFIX = "INSTALLER";

    private static final String PLATFORM_WINDOWS32 = "WINDOWS";
    private static final String PLATFORM_WINDOWS64 = "WINDOWS64";

    private static final String ZIP_EXTENSION = ".zip";
    private static final int TIMEOUT_SECONDS = 30;

    /** Callback that ignores download progress. */
    public static final UpgradeCallback NULL_LISTENER = new NullDownloadListener();

    private final UpgradeTask upgradeTarget;

    private final String platform;
    /** Map of section names to installer file URLs, used to store upgrade requests. */
    private final Map installerUrls = new LinkedHashMap();

    private ControlFile controlFile;
    private URL controlFileUrl;
    private boolean cancelled = false;

    public UpgradeContext(final URL primaryUrl, final URL secondaryUrl, UpgradeTask upgradeTarget) throws UpgradeException
    {
        this.upgradeTarget = upgradeTarget;
        this.platform = detectPlatform();
        loadControlFile(primaryUrl, secondaryUrl);
        validateUpgradeFile();
        Log.trace("Printing out the content of the control file:" + controlFile.logString(SECTION_UPGRADE, true));
    }

    private static String detectPlatform()
    {
        if (PlatformUtilities.isUnknownPlatform())
        {
            return null;
        }
        if (PlatformUtilities.isWindows32())
        {
            return PLATFORM_WINDOWS32;
        }
        if (PlatformUtilities.isWindows64())
        {
            return PLATFORM_WINDOWS64;
        }

        return PlatformUtilities.getCurrentPlatform().name();
    }

    private void logInfo(final String string)
    {
        Log.trace(upgradeTarget.getLogPrefix() + string);
    }

    private void logWarning(final String string)
    {
        Log.warning(upgradeTarget.getLogPrefix() + string);
    }

    /**
     * @return The URL of the upgrade script for the current platform.
     */
    URL getScriptUrl()
    {
        return getScriptUrlForPlatform(platform);
    }

    /**
     * @param platform The platform to return the Url of the upgrade script for.
     * @return The URL of the upgrade script for a specified platform, or null if not available.
     */
    private URL getScriptUrlForPlatform(final String platform)
    {
        return resolveUrl(getScriptName(platform));
    }

    /**
     * @param platform The platform to check the upgrade script name for.
     * @return The upgrade script name for the specified platform, or null if the platform is null.
     */
    private String getScriptName(final String platform)
    {
        if (platform == null)
        {
            return null;
        }

        String key = platform + "_" + UPGRADE_SCRIPT_SUFFIX;
        return controlFile.GetValue(SECTION_UPGRADE, key);
    }

    /**
     * @return True if the upgrade script file exists for the current platform.
     */
    boolean hasScriptName()
    {
        return !StringUtils.isEmpty(getScriptName(platform));
    }

    /**
     * Determines whether the given version is below the <i>minimum</i> version the specified application.
     * @param appName The name of the application to check if below minimum.
     * @param version The given version to compare with.
     * @return True if the given version is below the <i>minimum</i> version.
     */
    public boolean isBelowMinimum(final String appName, final Version version) throws UpgradeException
    {
        Version availVersion = getMinimumVersion(appName);
        return version.compareTo(availVersion) < 0;
    }

    /**
     * Determines whether the current version is below the <i>latest</i> version, which may be greater than the
     * <i>minimum</i> version.
     * @param appName The name of the application to check if below latest.
     * @param version The given version to compare with.
     * @return True if the given version is below the <i>latest</i> version.
     */
    public boolean isBelowLatest(final String appName, final Version version) throws UpgradeException
    {
        Version availVersion = getLatestVersion(appName);
        return version.compareTo(availVersion) < 0;
    }

    /**
     * @return True if there is an upgrade script file for the local platform.
     */
    public boolean hasScriptUrl()
    {
        return getScriptUrl() != null;
    }

    /**
     * Get the latest version available for the specified application.
     * @param appName The name of the application to get latest available version for.
     * @return The version.
     * @throws UpgradeException An upgrade exception will be thrown due to version parsing issues on the
     *             upgrade control file.
     */
    public Version getLatestVersion(final String appName) throws UpgradeException
    {
        try
        {
            String latestVersionString = controlFile.GetValue(appName, LATEST_VERSION_KEY);
            return parseVersion(latestVersionString);
        }
        catch (UpgradeFailureException e)
        {
            throw new UpgradeFailureException("[" + appName + "] ", e);
        }
    }

    /**
     * Get the oldest upgradable version of the specified application.
     * @param appName The name of the application to get minimum version for.
     * @return The version.
     * @throws UpgradeException if the version cannot be parsed.
     */
    private Version getMinimumVersion(final String appName) throws UpgradeException
    {
        try
        {
            String minVersion = controlFile.GetValue(appName, MINIMUM_VERSION_KEY);
            return parseVersion(minVersion);
        }
        catch (UpgradeFailureException e)
        {
            throw new UpgradeFailureException("[" + appName + "]", e);
        }
    }

    /**
     * @param classKey The classKey to get the installer for.
     * @return The URL of the installer for the specified application on the current platform, or null if not available.
     */
    private URL getInstallerUrl(final String classKey)
    {
        return getPlatformInstallerUrl(classKey, platform);
    }

    /**
     * @param classKey The class to get the installer for.
     * @param platform The platform to get the installer for.
     * @return The URL of the installer for a specified application and platform.
     */
    private URL getPlatformInstallerUrl(final String classKey, final String platform)
    {
        if (platform == null)
        {
            return null;
        }

        String key = platform + "_" + UpgradeContext.INSTALLER_SUFFIX;
        String url = controlFile.GetValue(classKey, key);
        return resolveUrl(url);
    }

    /**
     * @param classKey The class to get the release notes for.
     * @return The URL of the release notes for a specified application class.
     */
    public URL getReleaseNotesUrl(final String classKey)
    {
        String url = controlFile.GetValue(classKey, RELEASE_NOTES_KEY);
        return resolveUrl(url);
    }

    /**
     * Clears the upgrade requests for this context.
     */
    public void clearRequests()
    {
        installerUrls.clear();
    }

    /**
     * Adds new request for another class family to be upgraded either via the upgrade script or installer.
     * @param className The class name to add the upgrade request for.
     * @throws UpgradeException If no installer URL exists for the class on the current platform.
     */
    public void addRequest(final String className) throws UpgradeException
    {
        URL url = getInstallerUrl(className);
        if (url == null)
        {
            String logFormatString = "Unable to get the installer url for application \"%s\" (platform = %s)";
            SimpleUpgradeException missingInstallerException = new SimpleUpgradeException(
                    String.format(logFormatString, className, platform));
            throw missingInstallerException;
        }

        installerUrls.put(className, url);
    }

    /**
     * Perform the upgrade by downloading the upgrade script, if any, and the requested installers, then
     * handing them to the upgrade task.
     * @param listener The listener through which the download is in progress.
     * @throws UpgradeException If the file could not be downloaded.
     */
    public void performUpgrade(final UpgradeCallback listener)
            throws UpgradeException
    {
        boolean success = true;

        if (installerUrls.size() == 0)
        {
            logInfo("doUpgrade called without any upgrade requests");
            return;
        }

        File scriptFile = null;
        List files = new ArrayList();
        try
        {
            if (hasScriptName())
            {
                scriptFile = downloadRegularFile(upgradeTarget.getFilePrefix(), getScriptUrl(), null);
            }

            Iterator entryIter = installerUrls.entrySet().iterator();
            while (entryIter.hasNext())
            {
                Map.Entry entry = (Map.Entry) entryIter.next();
                String classKey = (String) entry.getKey();
                URL url = (URL) entry.getValue();
                ProgressMeter progressMeter = listener.beginDownload(classKey, url);
                File installFile = downloadFile(classKey, url, progressMeter);
                logInfo("Downloaded file " + installFile);
                files.add(installFile);
                listener.endDownload(progressMeter);
            }

            upgradeTarget.install(scriptFile, files);
            success = upgradeTarget.isInstalled();
        }
        finally
        {
            // Downloaded files are kept when the installation did not complete.
            if (success)
            {
                deleteFile(scriptFile);
                Iterator fileIter = files.iterator();
                while (fileIter.hasNext())
                {
                    File file = (File) fileIter.next();
                    deleteFile(file);
                }
            }
        }
    }

    public synchronized void cancel()
    {
        cancelled = true;
    }

    final synchronized boolean isCancelled()
    {
        return cancelled;
    }

    private static void deleteFile(File file)
    {
        if (file == null)
        {
            return;
        }

        if (!file.exists())
        {
            return;
        }

        if (file.isDirectory())
        {
            FileOperations.removeDirectory(file);
        }
        else
        {
            file.delete();
        }
    }

    private File downloadFile(final String classKey, final URL url, final ProgressMeter progressMeter)
            throws UpgradeException
    {
        if (url.getFile().endsWith(ZIP_EXTENSION))
        {
            logInfo("Getting zip file");
            return downloadZipFile(classKey, url, progressMeter);
        }

        logInfo("Getting regular file");
        return downloadRegularFile(classKey, url, progressMeter);
    }

    private File downloadRegularFile(final String prefix, final URL url, final ProgressMeter progressMeter)
            throws UpgradeException
    {
        File file = null;
        ProgressInputStream inputStream = null;
        try
        {
            URLConnection connection = url.openConnection();
            int contentLength = connection.getContentLength();

            inputStream = new ProgressInputStream(connection.getInputStream(), progressMeter, contentLength);
            file = File.createTempFile(prefix, getExtension(url.getFile()));
            FileOperations.saveFile(file, inputStream, createInterruptor());
            return file;
        }
        catch (CancellationException e)
        {
            deleteFile(file);
            throw e;
        }
        catch (Exception e)
        {
            deleteFile(file);
            throw new UpgradeException("Error downloading " + url, e);
        }
        finally
        {
            closeQuietly(inputStream);
        }
    }

    private File downloadZipFile(final String prefix, final URL url, final ProgressMeter progressMeter)
            throws UpgradeException
    {
        File file = null;
        ZipInputStream inputStream = null;
        try
        {
            URLConnection connection = url.openConnection();
            int contentLength = connection.getContentLength();

            inputStream = new ZipInputStream(new BufferedInputStream(new ProgressInputStream(connection
                    .getInputStream(), progressMeter, contentLength)));
            file = createTempDirectory(prefix, "");
            CompressionUtils.unzip(inputStream, file, createInterruptor());
            return file;
        }
        catch (CancellationException e)
        {
            deleteFile(file);
            throw e;
        }
        catch (Exception e)
        {
            deleteFile(file);
            throw new UpgradeException("Error downloading " + url, e);
        }
        finally
        {
            closeQuietly(inputStream);
        }
    }

    private Interruptor createInterruptor()
    {
        return new DownloadInterruptor(this);
    }

    private static File createTempDirectory(final String prefix, final String suffix) throws IOException
    {
        File file = File.createTempFile(prefix, suffix);
        file.delete();
        file.mkdir();
        return file;
    }

    private static String getExtension(final String filename)
    {
        String ext = "";
        int pos = filename.lastIndexOf('.');
        if (pos >= 0)
        {
            ext = filename.substring(pos);
        }
        return ext;
    }

    private URL resolveUrl(final String url)
    {
        if (url == null)
        {
            return null;
        }

        try
        {
            return new URL(controlFileUrl, url);
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    private static Version parseVersion(String version) throws UpgradeException
    {
        try
        {
            return new PatternVersion(version);
        }
        catch (VersionException e)
        {
            throw new UpgradeFailureException("Unable to get version from update file", e);
        }
    }

    private void loadControlFile(final URL primaryUrl, final URL secondaryUrl) throws UpgradeException
    {
        try
        {
            logInfo("Reading upgrade file, see: " + primaryUrl + " for more info.");
            controlFile = readControlFile(primaryUrl);
            controlFileUrl = primaryUrl;
        }
        catch (UpgradeException ex)
        {
            logWarning("Upgrade URL failed: " + ex);
            logWarning("Reading upgrade file using fallback URL " + secondaryUrl);
            controlFile = readControlFile(secondaryUrl);
            controlFileUrl = secondaryUrl;
        }
    }

    /**
     * Read the control file.
     * @param controlFileUrl The control file URL.
     * @return The control file content.
     * @throws UpgradeException If the control file cannot be read or parsed.
     */
    public static ControlFile readControlFile(URL controlFileUrl) throws UpgradeException
    {
        InputStream inputStream = null;
        try
        {
            URLConnection connection = controlFileUrl.openConnection();
            connection.setReadTimeout((int) TimeUnit.MILLISECONDS.convert(TIMEOUT_SECONDS, TimeUnit.SECONDS));

            inputStream = connection.getInputStream();
            ControlFile controlFile = new ControlFile(inputStream, controlFileUrl.toExternalForm());
            controlFile.Read();
            return controlFile;
        }
        catch (IOException e)
        {
            throw new UpgradeIoException("IO error accessing upgrade file", e);
        }
        catch (ControlFileException e)
        {
            throw new UpgradeFailureException("Error parsing upgrade file", e);
        }
        finally
        {
            closeQuietly(inputStream);
        }
    }

    private void validateUpgradeFile() throws UpgradeException
    {
        // Must have a Windows upgrade script.
        if ((getScriptUrlForPlatform(PLATFORM_WINDOWS32) == null)
        	&& (getScriptUrlForPlatform(PLATFORM_WINDOWS64) == null))
        {
            throw new UpgradeFailureException("Upgrade file missing Windows upgrade script URL");
        }

        // Check for mandatory entries in the control file.
        boolean requirePerApplicationScriptUrl = hasScriptUrl();

        Vector sections = controlFile.GetSectionsStartingWith("");
        for (Object element : sections)
        {
            String sectionName = (String) element;
            if (sectionName.equals(SECTION_UPGRADE))
            {
                continue;
            }

            // Check the minimum and latest versions exist and are valid numbers.
            getLatestVersion(sectionName);
            getMinimumVersion(sectionName);

            // Check the release notes are valid.
            if (getReleaseNotesUrl(sectionName) == null)
            {
                throw new UpgradeFailureException("Upgrade file missing release notes");
            }

            // Check the installers are valid.
            if (requirePerApplicationScriptUrl && getInstallerUrl(sectionName) == null)
            {
                throw new UpgradeFailureException("Upgrade file missing " + platform
                        + " installer URL for " + sectionName);
            }

            if ((getPlatformInstallerUrl(sectionName, PLATFORM_WINDOWS32) == null)
        		&& (getPlatformInstallerUrl(sectionName, PLATFORM_WINDOWS64) == null))
            {
                throw new UpgradeFailureException("Upgrade file missing Windows installer URL for " + sectionName);
            }
        }
    }

    private static void closeQuietly(final InputStream inputStream)
    {
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                // Do nothing.
            }
        }
    }

    /**
     * Upgrade files name installers and scripts only for the platforms detectPlatform knows.
     */
    public boolean isPlatformSupported()
    {
        return platform != null;
    }

    /**
     * @param key The key to qualify, e.g. "INSTALLER".
     * @return The key for the running platform, e.g. "WINDOWS64_INSTALLER", or null on an unknown platform.
     */
    public static String platformKey(final String key)
    {
        String current = detectPlatform();
        return current == null ? null : current + "_" + key;
    }

    /**
     * @param key The key to get the Windows key from.
     * @return The key modified for Windows.
     */
    public static String getWindowsKey(final String key)
    {
        return PLATFORM_WINDOWS32 + "_" + key;
    }

    static String getWindows64Key(final String key)
    {
        return PLATFORM_WINDOWS64 + "_" + key;
    }
}
