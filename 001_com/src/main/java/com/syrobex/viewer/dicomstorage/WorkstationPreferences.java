/*
 * Singleton holding the workstation settings as string properties of one config file in the
 * install directory. The file is loaded on the first getInstance call and written back only by
 * save. Simple getters and setters map one key each to a typed value. AE server lists are
 * flattened into numbered keys by writeList and rebuilt by readList, while monitor calibrations
 * use one key per monitor id. All access goes through getProperty and setProperty, which lock the
 * instance. Compound updates also lock, keeping their remove-then-write steps together. Setters
 * change only the loaded Properties until save() stores them.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.PropertiesFile.MissingPropertiesException;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WorkstationPreferences
{
    public static final String CONFIG_FILE_NAME = "workstation.config";

    public static final String PACS_DEFAULT_URL_KEY                       = "melvavo.pacs.default_url";

    private static final String PACS_AE_TITLE_KEY                         = "melvavo.pacs.ae_title";
    private static final String PACS_AE_INFOS_KEY                         = "melvavo.pacs.ae_infos";
    private static final String QUEUE_CLEAR_TIME_KEY                      = "melvavo.queue.clear_time";
    private static final String DICOM_SCP_PORT_KEY                        = "melvavo.dicom_scp_port";
    private static final String WORKSTATION_LOCATION_KEY                  = "melvavo.workstation.location";
    private static final String WORKSTATION_PHONE_KEY                     = "melvavo.workstation.location.phone_number";
    private static final String MONITOR_CALIBRATION_KEY                   = "melvavo.monitor.calibration";
    private static final String MAXIMIZE_CURRENT_MONITOR_KEY              = "melvavo.maximize_to_current_monitor_only";
    private static final String STACKING_DEBUG_LOG_KEY                    = "melvavo.enable_stacking_debug_logging";
    private static final String ENABLE_12_BIT_KEY                         = "melvavo.enable_12_bit_display";
    /**
     * getDicomScpPort falls back to this value whenever the port key is missing or not an integer.
     */
    private static final int    DEFAULT_DICOM_PORT                        = 5035;
    private static final String ALWAYS_LOCAL_VRS_KEY                      = "melvavo.always_use_local_vrs";
    private static final String ALWAYS_REMOTE_VRS_KEY                     = "melvavo.always_use_remote_vrs";

    /**
     * Created lazily by getInstance and replaced by reset(). Callers still holding an old
     * reference keep reading the old loaded values.
     */
    private static WorkstationPreferences     instance;

    private final WorkstationConfigFile configFile;

    private WorkstationPreferences()
    {
        // The file need not exist yet. When it is missing, load() returns early and the getters
        // fall back to their defaults.
        final File configLocation = new File(DicomStorageUtils.getInstallDir(), CONFIG_FILE_NAME);
        configFile = new WorkstationConfigFile(configLocation, "Example Viewer Workstation Config");
        DebugManager.getDefault().printTrace("Workstation preferences are being accessed in the "+ CONFIG_FILE_NAME +" file: " + configLocation.getPath());
    }

    /**
     * The class lock ensures that concurrent first calls build only one instance. Load failures
     * are logged, not thrown, so an instance is always returned.
     */
    public static synchronized WorkstationPreferences getInstance()
    {
        if (instance == null)
        {
            instance = new WorkstationPreferences();
            instance.load(DebugManager.getDefault());
        }
        return instance;
    }

    /**
     * Discards the current instance and rereads the file, so any changes not yet saved are lost.
     */
    public static synchronized void reset()
    {
        instance = null;
        getInstance();
    }

    public Date getQueueClearTime()
    {
        // A missing key gives null, and Long.parseLong(null) throws NumberFormatException. So both
        // a missing and a non-numeric value make this method return null.
        final String clearTime = getProperty(QUEUE_CLEAR_TIME_KEY);

        try
        {
            final long millis = Long.parseLong(clearTime);
            return new Date(millis);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public void setQueueClearTime(final Date queueClearTime)
    {
        // Stored as epoch milliseconds in decimal, the form getQueueClearTime parses back. A null
        // date throws NullPointerException here.
        setProperty(QUEUE_CLEAR_TIME_KEY, "" + queueClearTime.getTime());
    }

    public void setDefaultUrl(final String defaultUrl)
    {
        setProperty(PACS_DEFAULT_URL_KEY, defaultUrl);
    }

    public String getDefaultUrl()
    {
        return getProperty(PACS_DEFAULT_URL_KEY);
    }

    /**
     * Rebuilds the calibrations from every key under the calibration prefix. Each one is keyed by
     * the monitor id inside its value, not by the key suffix.
     */
    public synchronized Map getMonitorCalibrations()
    {
        final Properties properties = configFile.getProperties();
        final String key = MONITOR_CALIBRATION_KEY;

        final Map calibrationData = new HashMap();
        for (Enumeration enumeration = properties.keys(); enumeration.hasMoreElements();)
        {
            final String property = (String) enumeration.nextElement();
            if (!property.startsWith(key))
                continue;

            // A dot must follow the prefix. With the 27-character prefix,
            // 'melvavo.monitor.calibration.x' has its last dot at index 27 and is kept, while the
            // bare prefix key is skipped.
            if (property.lastIndexOf('.') < key.length())
                continue;

            final MonitorCalibration calibration = MonitorCalibration.parseCalibration((String) properties.get(property));
            // Unparseable values and entries with a gamma of zero or less are dropped. A later
            // entry with the same id replaces an earlier one, in enumeration order.
            if (calibration != null && calibration.isCalibrated())
            {
                calibrationData.put(calibration.getMonitorId(), calibration);
            }
        }
        return calibrationData;
    }
    
    /**
     * Replaces every key under the calibration prefix, the bare prefix included, with one key per
     * calibrated monitor: prefix + '.' + id, holding the serialized seven-field value.
     * Uncalibrated entries are not written, so they disappear from the config.
     */
    public synchronized void setMonitorCalibrations(final List calibrationData)
    {
        final Properties properties = configFile.getProperties();
        final String key = MONITOR_CALIBRATION_KEY;

        for (Enumeration enumeration = properties.keys(); enumeration.hasMoreElements();)
        {
            final String property = (String) enumeration.nextElement();
            if (!property.startsWith(key))
                continue;

            properties.remove(property);
        }

        for (Iterator it = calibrationData.iterator(); it.hasNext();)
        {
            final MonitorCalibration calibration = (MonitorCalibration) it.next();
            if (calibration.isCalibrated())
            {
                setProperty(key + "." + calibration.getMonitorId(), calibration.serialize());
            }
        }
    }

    public boolean isMaximizeToAllMonitors()
    {
        // This flag is inverted. A missing value, or any value other than 'true', parses as false,
        // so maximizing to all monitors is the default.
        return !Boolean.parseBoolean(getProperty(MAXIMIZE_CURRENT_MONITOR_KEY));
    }
    
    public boolean isStackingDebugLogging()
    {
        // Boolean.parseBoolean treats null, and anything other than a case-insensitive 'true', as
        // false. So a missing key means disabled, here and in the other flag getters.
        return Boolean.parseBoolean(getProperty(STACKING_DEBUG_LOG_KEY));
    }

    public void setAeTitle(String aeTitle)
    {
        setProperty(PACS_AE_TITLE_KEY, aeTitle);
    }

    public String getAeTitle()
    {
        return getProperty(PACS_AE_TITLE_KEY);
    }

    /**
     * Rebuilds AeInfo objects from the numbered property groups that readList returns, in index
     * order. Fields missing from a group take the defaults of AeInfo's map constructor.
     */
    public synchronized List/* AeInfo */getAeInfos()
    {
        final List aeInfoMaps = readList(PACS_AE_INFOS_KEY);
        final List aeInfos = new ArrayList(aeInfoMaps.size());

        for (Iterator it = aeInfoMaps.iterator(); it.hasNext();)
        {
            final Map aeInfoMap = (Map) it.next();
            if (aeInfoMap == null)
                continue; // this is for padded array elements

            try
            {
                final AeInfo ae = new AeInfo(aeInfoMap);
                aeInfos.add(ae);
            }
            catch (IllegalArgumentException e)
            {
                DebugManager.getDefault().printTrace("Map is not an AeInfo object: " + aeInfoMap);
            }
        }
        return aeInfos;

    }

    public String getLocation()
    {
        return getProperty(WORKSTATION_LOCATION_KEY);
    }

    public void setLocation(final String location)
    {
        setProperty(WORKSTATION_LOCATION_KEY, location);
    }

    public String getLocationPhoneNumber()
    {
        return getProperty(WORKSTATION_PHONE_KEY);
    }

    public void setLocationPhoneNumber(final String phoneNumber)
    {
        setProperty(WORKSTATION_PHONE_KEY, phoneNumber);
    }

    /**
     * Turns keys of the form prefix.N.field into a list whose slot N holds a map from field to
     * value. For example, 'melvavo.pacs.ae_infos.2.Port' = '104' pads the list to three slots and
     * puts Port -> 104 in slot 2. Numbers that are never used stay null.
     */
    private List readList(String keyPrefix)
    {
        // The trailing dot stops a key that merely starts with the same text, without the dot,
        // from being read as a list item.
        keyPrefix += ".";
        final List list = new ArrayList();

        final Properties properties = configFile.getProperties();
        for (final Enumeration enumeration = properties.keys(); enumeration.hasMoreElements();)
        {
            final String key = (String) enumeration.nextElement();
            if (!key.startsWith(keyPrefix))
                continue;

            final String itemPath = key.substring(keyPrefix.length(), key.length());

            // Only the first dot separates the number from the field, so field names may
            // themselves contain dots.
            int index = itemPath.indexOf(".");
            if (index == -1)
            {
                DebugManager.getDefault().printTrace("Could not extract item at key because there is nothing after the list item number. Key: " + key + " Path: " + keyPrefix);
                continue;
            }

            final String listItemNumber = itemPath.substring(0, index);
            final int itemNumber;
            try
            {
                itemNumber = Integer.parseInt(listItemNumber);
            }
            catch (NumberFormatException e)
            {
                DebugManager.getDefault().printTrace("Could not extract item at key it is not a number. Key: " + key + " Path: " + keyPrefix + " Number: " + listItemNumber);
                continue;
            }

            // Keys arrive in hash order, not numeric order, so the list grows to fit whichever
            // index appears first.
            if (list.size() < itemNumber + 1)
            {
                padList(list, itemNumber + 1);
            }
            Map listItem = (Map) list.get(itemNumber);
            if (listItem == null)
            {
                listItem = new HashMap();
            }
            listItem.put(itemPath.substring(index + 1, itemPath.length()), properties.get(key));
            list.set(itemNumber, listItem);
        }
        return list;
    }

    private void padList(final List list, final int size)
    {
        while (list.size() < size)
        {
            list.add(null); // The list is not really null, it is just padded to make sure it is in the right position when writing back to a local Properties object.
        }
    }

    /**
     * Store the new list of ae infos.
     */
    public synchronized void setAeInfos(final List/* AeInfo */newAeInfos)
    {
        // Old entries are cleared first, so a shorter new list leaves no stale higher-numbered
        // items behind.
        removePrefix(PACS_AE_INFOS_KEY);

        final List aeInfoMaps = new ArrayList(newAeInfos.size());
        for (Iterator it = newAeInfos.iterator(); it.hasNext();)
        {
            final AeInfo aeInfo = (AeInfo) it.next();
            aeInfoMaps.add(aeInfo.toMap());
        }
        // Items are renumbered from 0 in list order, so the indexes read back later match the
        // positions in newAeInfos.
        writeList(PACS_AE_INFOS_KEY, aeInfoMaps);
    }

    /**
     * Writes each map entry as listKey.i.field. Every item must be a non-null map with String
     * values, as toMap produces.
     */
    private void writeList(final String listKey, final List list)
    {
        final Properties properties = configFile.getProperties();
        for (int i = 0; i < list.size(); i++)
        {
            final Map listItem = (Map) list.get(i);
            for (Iterator it = listItem.keySet().iterator(); it.hasNext();)
            {
                final String itemKey = (String) it.next();
                properties.setProperty(listKey + "." + i + "." + itemKey, (String) listItem.get(itemKey));
            }
        }
    }

    /**
     * Matches by plain prefix with no dot, so any key that merely begins with this text is removed
     * too.
     */
    private void removePrefix(final String key)
    {
        final Properties properties = configFile.getProperties();

        for (final Enumeration enumeration = properties.keys(); enumeration.hasMoreElements();)
        {
            final String property = (String) enumeration.nextElement();
            if (property.startsWith(key))
            {
                properties.remove(property);
            }
        }
    }

    /**
     * The parsed value is returned without any range check.
     */
    public int getDicomScpPort()
    {
        final String port = getProperty(DICOM_SCP_PORT_KEY);
        if (port != null)
        {
            try
            {
                return Integer.parseInt(port);
            }
            catch (NumberFormatException e)
            {
                DebugManager.getDefault().printException("Unable to parse " + DICOM_SCP_PORT_KEY + " property", e);
            }
        }
        return DEFAULT_DICOM_PORT;
    }

    public void setDicomScpPort(final int port)
    {
        // Zero and negative ports are ignored, leaving any stored port unchanged.
        if (port <= 0)
        {
            return;
        }
        setProperty(DICOM_SCP_PORT_KEY, String.valueOf(port));
    }

    public boolean is12BitDisplayEnabled()
    {
        return Boolean.parseBoolean(getProperty(ENABLE_12_BIT_KEY));
    }

    public boolean isAlwaysUseLocalVrs()
    {
        return Boolean.parseBoolean(getProperty(ALWAYS_LOCAL_VRS_KEY));
    }

    public boolean isAlwaysUseRemoteVrs()
    {
        return Boolean.parseBoolean(getProperty(ALWAYS_REMOTE_VRS_KEY));
    }

    /**
     * Tries up to four writes of the file, waiting 100 ms before each retry. If all four fail, it
     * rethrows the last IOException.
     */
    public synchronized void save() throws IOException
    {
        IOException lastException = null;
        for (int i = 0; i < 4; i++)
        {
            try
            {
                if (i != 0)
                {
                    Thread.sleep(100);
                }
                configFile.storeNewFile();
                return;
            }
            catch (IOException e)
            {
                lastException = e;
            }
            catch (InterruptedException e)
            {
                // An interruption can only happen during a retry wait, which always follows a
                // failed write, so lastException is already set here.
                throw lastException;
            }
        }
        throw lastException;
    }

    /**
     * Called only from getInstance. Read errors are logged rather than thrown, so the instance is
     * still created.
     */
    private synchronized void load(final Debug debug)
    {
        // With no file yet, every getter sees a missing key and returns its default.
        if (!configFile.hasFile())
        {
            return;
        }

        try
        {
            configFile.load();
        }
        catch (IOException e)
        {
            debug.printException("Could not load the workstation config.", e);
        }
        catch (MissingPropertiesException e)
        {
            debug.printException("Unexpected exception: Could not load the workstation config.", e);
        }
    }

    /**
     * Properties rejects a null value with NullPointerException, so no setter may be given null.
     */
    private synchronized void setProperty(final String key, final String value)
    {
        configFile.getProperties().setProperty(key, value);
    }

    /**
     * Returns null for a missing key, and each caller supplies its own default.
     */
    private synchronized String getProperty(String key)
    {
        return configFile.getProperties().getProperty(key);
    }
}
