/*
 * Reads and writes workstation settings kept as string properties in a config file in the viewer
 * installation directory, shared through one lazily created instance. getInstance() builds the
 * instance and loads the file if present; the typed getters and setters then read and change the
 * in-memory Properties, and nothing here writes them out except save(). Lists such as DICOM
 * servers are flattened into keys of the form path.index.field, and monitor calibrations into
 * path.monitorId, so each list is rewritten by first removing its old keys. Methods that touch
 * many keys are synchronized on the instance, as are the single-key helpers.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.PropertiesFile;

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

public class WorkstationConfig {

    public static final String CONFIG_FILE_NAME = "workstation.config"; //$NON-NLS-1$

    public static final String PACS_DEFAULT_URL_KEY = "melvavo.pacs.default_url"; //$NON-NLS-1$

    private static final String AE_TITLE = "melvavo.pacs.ae_title"; //$NON-NLS-1$
    private static final String AE_INFO_PATH = "melvavo.pacs.ae_infos"; //$NON-NLS-1$
    private static final String LAST_CLEAR_ALL_TIME = "melvavo.queue.clear_time"; //$NON-NLS-1$
    private static final String DICOM_SCP_PORT = "melvavo.dicom_scp_port"; //$NON-NLS-1$
    private static final String WORKSTATION_PHYSICAL_LOCATION = "melvavo.workstation.location"; //$NON-NLS-1$
    private static final String WORKSTATION_PHYSICAL_PHONE_NUMBER = "melvavo.workstation.location.phone_number"; //$NON-NLS-1$
    private static final String MONITOR_CALIBRATION_PATH = "melvavo.monitor.calibration"; //$NON-NLS-1$
    private static final String MAXIMIZE_TO_CURRENT_MONITOR_ONLY = "melvavo.maximize_to_current_monitor_only"; //$NON-NLS-1$
    private static final String ENABLE_STACKING_DEBUG_LOGGING = "melvavo.enable_stacking_debug_logging"; //$NON-NLS-1$

    private static final String ENABLE_12_BIT_DISPLAY = "melvavo.enable_12_bit_display"; //$NON-NLS-1$
    /**
     * Returned by getDicomScpPort() when the property is missing or not an integer.
     */
    private static final int DICOM_SCP_DEFAULT_PORT = 5035;
    private static final String ALWAYS_USE_LOCAL_VRS = "melvavo.always_use_local_vrs"; //$NON-NLS-1$
    private static final String ALWAYS_USE_REMOTE_VRS = "melvavo.always_use_remote_vrs"; //$NON-NLS-1$

    /**
     * Holds the single shared instance; null until the first getInstance() call, and reset by
     * reload().
     */
    private static WorkstationConfig mWorkstationConfig;

    private final InternalPropertiesFile mPropertiesFile;

	private WorkstationConfig() {
	    // the following gets the main config file
        File location = new File(DicomStorageUtilities.getViewerInstallationDirectory(), CONFIG_FILE_NAME);

        mPropertiesFile = new InternalPropertiesFile(location, "Syrobex MelvaVo Workstation Config"); //$NON-NLS-1$

        DebugManager.getDefault().printTrace(
                "Workstation preferences are being accessed in the " + CONFIG_FILE_NAME + " file: " + location.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static class InternalPropertiesFile extends PropertiesFile {

        public InternalPropertiesFile(File file, String title) {
            super(file, title);
        }

        /**
         * Empty, so it never raises MissingPropertiesException.
         */
        @Override
        protected void validate() throws MissingPropertiesException {

        }

        /**
         * Gives this class direct access to the one Properties object behind the file; every
         * getter and setter here reads or writes it.
         */
        @Override
        public Properties getProperties() {
            return super.getProperties();
        }

    }

    /**
     * Creates and loads the instance on first use; a failed load is only logged, so callers still
     * get an instance holding whatever properties were read.
     */
    public static synchronized WorkstationConfig getInstance() {
        if (mWorkstationConfig == null) {
            mWorkstationConfig = new WorkstationConfig();
            mWorkstationConfig.load(DebugManager.getDefault());
        }

        return mWorkstationConfig;
    }

    /**
     * Discards any cached data and makes sure that subsequent getInstance() calls will return a fresh instance without cached data.
     */
	public static synchronized void reload() {
	    // Dropping the instance makes getInstance() create a new one and read the file again, so
	    // unsaved in-memory changes of the old instance are not carried over.
	    mWorkstationConfig = null; // this, is a poor man's force cache clear
	    getInstance();
	}

	public Date getLastClearDoneTime() {
	    String lastTimeString = getProperty(LAST_CLEAR_ALL_TIME);
	    try {
	        // A missing property reaches parseLong as null and, like a non-numeric value, throws
	        // NumberFormatException, so both cases return null.
	        long val = Long.parseLong(lastTimeString);
	        return new Date(val);
	    } catch (NumberFormatException e) {
	        // invalid or missing time string
	        return null;
	    }
    }

	public void setLastClearDoneTime(Date time) {
	    // Stored as epoch milliseconds in decimal text, the form getLastClearDoneTime() parses.
	    setProperty(LAST_CLEAR_ALL_TIME, time.getTime() + ""); //$NON-NLS-1$
	}

    public void setPacsDefaultUrl(String pacsUrl) {
        setProperty(PACS_DEFAULT_URL_KEY, pacsUrl);
    }

    public String getPacsDefaultUrl() {
        return getProperty(PACS_DEFAULT_URL_KEY);
    }

    public synchronized Map<String, Monitor> getScreenCalibrations() {
        Properties props = mPropertiesFile.getProperties();
        String calibrationPath = MONITOR_CALIBRATION_PATH;
        Map<String, Monitor> map = new HashMap<String, Monitor>();
        for (Enumeration<?> it = props.keys(); it.hasMoreElements();) {
            String key = (String) it.nextElement();
            if (!key.startsWith(calibrationPath)) {
                continue;
            }

            // Skips keys whose last dot lies inside the prefix, such as the bare prefix itself, so
            // only keys like prefix + "." + id are parsed; an id that itself contains dots still
            // passes because its last dot comes later.
            if (key.lastIndexOf('.') < calibrationPath.length()) {
                continue;
            }

            Monitor monitor = Monitor.parseMonitorConfig((String) props.get(key));
            // Unparseable and uncalibrated entries are dropped; if two values carry the same id,
            // the later one overwrites the earlier in the map.
            if (monitor != null && monitor.isCalibrated()) {
                map.put(monitor.getId(), monitor);
            }
        }

        return map;
    }

    public synchronized void setMonitorCalibrations(List<Monitor> monitorConfig) {
        // make sure that we only delete monitor calibration so we don't accidentally delete config other than the path
        Properties props = mPropertiesFile.getProperties();
        String calibrationPath = MONITOR_CALIBRATION_PATH;
        // Every key starting with the calibration prefix is removed first, so monitors left out of
        // the new list, or not calibrated, lose their stored calibration.
        for (Enumeration<?> it = props.keys(); it.hasMoreElements();) {
            String key = (String) it.nextElement();
            if (!key.startsWith(calibrationPath)) {
                continue;
            }

            props.remove(key);
        }

        for (Monitor monitor : monitorConfig) {
            if (!monitor.isCalibrated()) {
                continue;
            }
            // Each calibrated monitor is written under prefix + "." + id, the key shape
            // getScreenCalibrations() accepts.
            setProperty(MONITOR_CALIBRATION_PATH + "." + monitor.getId(), monitor.toConfigString());
        }
    }

    public boolean isMaximizeToAllMonitors() {
        String maximizeToCurrentMonitorSetting = getProperty(MAXIMIZE_TO_CURRENT_MONITOR_ONLY);
        // A missing setting parses as false, so the default is to maximize across all monitors.
        return !Boolean.parseBoolean(maximizeToCurrentMonitorSetting);
    }

    public boolean isEnableStackingDebugLogging() {
        String debugLogSetting = getProperty(ENABLE_STACKING_DEBUG_LOGGING);
        return Boolean.parseBoolean(debugLogSetting);
    }

    public void setAeTitle(String aeTitle) {
        setProperty(AE_TITLE, aeTitle);
    }

    public String getAeTitle() {
        return getProperty(AE_TITLE);
    }

    public synchronized List getDicomServers() {
        // readAllMaps may leave null slots for unused indexes; these, and maps that AeInfo rejects
        // with IllegalArgumentException, are skipped, so the result can be shorter than the
        // highest index plus one.
        List maps = readAllMaps(AE_INFO_PATH);
        List infos = new ArrayList(maps.size());
        for (Iterator it = maps.iterator(); it.hasNext();) {
            Map map = (Map) it.next();

            if (map == null) {
                continue;
            }

            try {
                infos.add(new AeInfo(map));
            } catch (IllegalArgumentException e) {
                DebugManager.getDefault().printTrace("Map is not an AeInfo object: " + map); //$NON-NLS-1$
            }
        }

        return infos;
    }

    public String getWorkstationLocation() {
        return getProperty(WORKSTATION_PHYSICAL_LOCATION);
    }

    public void setWorkstationLocation(String location) {
        setProperty(WORKSTATION_PHYSICAL_LOCATION, location);
    }

    public String getWorkstationPhoneNumber() {
        return getProperty(WORKSTATION_PHYSICAL_PHONE_NUMBER);
    }

    public void setWorkstationPhoneNumber(String phoneNumber) {
        setProperty(WORKSTATION_PHYSICAL_PHONE_NUMBER, phoneNumber);
    }

    private List<Map<String, Object>> readAllMaps(String path) {
        String pathSlash = path + "."; //$NON-NLS-1$
        List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
        Properties props = mPropertiesFile.getProperties();
        for (Iterator it = props.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (!key.startsWith(pathSlash)) {
                continue;
            }
            // For "melvavo.pacs.ae_infos.2.host" the remainder is "2.host": index 2, field
            // "host".
            String remainder = key.substring(pathSlash.length(), key.length());
            // The index ends at the first dot of the remainder; the rest, which may hold further
            // dots, is the field name.
            int numEnd = remainder.indexOf("."); //$NON-NLS-1$
            if (numEnd == -1) {
                DebugManager.getDefault().printTrace(
                        "Could not extract item at key because there is nothing after the list item number." + " Key: " + //$NON-NLS-1$ //$NON-NLS-2$
                                key + " Path: " + pathSlash); //$NON-NLS-1$
                continue;
            }

            String numberString = remainder.substring(0, numEnd);
            int number;
            try {
                number = Integer.parseInt(numberString);
            } catch (NumberFormatException e) {
                DebugManager.getDefault().printTrace(
                        "Could not extract item at key it is not a number." + " Key: " + key + " Path: " + pathSlash + " Number: " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                numberString);
                continue;
            }

            // Grows the list with null slots so the index can be set directly; with only indexes 0
            // and 3 present, slots 1 and 2 stay null.
            if (maps.size() < number + 1) {
                resize(maps, number + 1);
            }

            Map<String, Object> map = maps.get(number);
            if (map == null) {
                map = new HashMap<String, Object>();
            }

            // Merges this field into the map for its index, creating the map on first sight, so
            // the keys of one index may arrive in any order.
            map.put(remainder.substring(numEnd + 1, remainder.length()), props.get(key));

            maps.set(number, map);
        }

        return maps;
    }

    private void resize(List list, int newSize) {
        while (list.size() < newSize) {
            list.add(null);
        }
    }

    public synchronized void setDicomServers(List aeInfoList) {
        // Old entries are cleared first so a shorter new list leaves no stale higher indexes
        // behind.
        clearListAtPath(AE_INFO_PATH);
        List maps = new ArrayList(aeInfoList.size());
        for (Iterator it = aeInfoList.iterator(); it.hasNext();) {
            AeInfo info = (AeInfo) it.next();
            maps.add(info.getWorkstationConfigMap());
        }
        writeListOfMaps(AE_INFO_PATH, maps);
    }

    private void writeListOfMaps(String path, List maps) {
        Properties props = mPropertiesFile.getProperties();

        for (int i = 0; i < maps.size(); ++i) {
            Map map = (Map) maps.get(i);
            for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                // Values are cast to String, so each map must hold only string values; the list
                // position becomes the index, e.g. the second map's "host" goes to path.1.host.
                props.setProperty(path + "." + i + "." + key, (String) map.get(key)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    private void clearListAtPath(String path) {
        Properties props = mPropertiesFile.getProperties();

        for (Enumeration<Object> keys = props.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            if (!key.startsWith(path)) {
                continue;
            }
            props.remove(key);
        }
    }

    /**
     * Obtain the port on which the DICOM SCP must listen
     *
     * @return the port on which the DICOM SCP must listen. Or if the config
     *         file does not define a port to use, the default port is
     *         returned.
     */
    public int getDicomScpPort() {
        String port = getProperty(DICOM_SCP_PORT);
        if (port != null) {
            try {
                return Integer.parseInt(port);
            } catch (NumberFormatException e) {
                DebugManager.getDefault().printException("Unable to parse " + DICOM_SCP_PORT + " property", e); //$NON-NLS-1$ //$NON-NLS-2$
                return DICOM_SCP_DEFAULT_PORT;
            }
        }
        return DICOM_SCP_DEFAULT_PORT;
    }

    public void setDicomScpPort(int port) {
        // Zero and negative ports are ignored, leaving the stored value unchanged.
        if (port <= 0) {
            return;
        }
        setProperty(DICOM_SCP_PORT, String.valueOf(port));
    }

    public boolean getEnable12BitDisplay() {
        String property = getProperty(ENABLE_12_BIT_DISPLAY);
        return Boolean.parseBoolean(property);
    }

    public boolean getAlwaysUseLocalVrs() {
        String property = getProperty(ALWAYS_USE_LOCAL_VRS);
        return Boolean.parseBoolean(property);
    }

    public boolean getAlwaysUseRemoteVrs() {
        String property = getProperty(ALWAYS_USE_REMOTE_VRS);
        return Boolean.parseBoolean(property);
    }

    public synchronized void save() throws IOException {
        IOException storedException = null;

        // Up to four attempts with 100 ms pauses between them; the first success returns, and if
        // all fail the last IOException is thrown.
        for (int i = 0; i < 4; ++i) {
            try {
                if (i != 0) {
                    Thread.sleep(100);
                }
                mPropertiesFile.storeNewFile();
                return;
            } catch (IOException e) {
                storedException = e;
            } catch (InterruptedException e) {
                // The sleep only runs after a failed attempt, so an interrupt rethrows that
                // attempt's IOException instead of retrying.
                throw storedException;
            }
        }
        throw storedException;
    }

    private synchronized void load(Debug debug) {
        // Without a file nothing is loaded, so getters see only values set since then.
        if (!mPropertiesFile.hasFile()) {
            return;
        }

        try {
            mPropertiesFile.load();
        } catch (IOException e) {
            debug.printException("Could not load the workstation config.", e); //$NON-NLS-1$
        } catch (PropertiesFile.MissingPropertiesException e) {
            debug.printException("Unexpected exception: Could not load the workstation config.", e); //$NON-NLS-1$
        }
    }

    /**
     * Synchronized like getProperty so single reads and writes do not interleave with the
     * synchronized list and calibration updates.
     */
    private synchronized void setProperty(String name, String value) {
        mPropertiesFile.getProperties().setProperty(name, value);
    }

    private synchronized String getProperty(String name) {
        return mPropertiesFile.getProperties().getProperty(name);
    }

}
