/*
 * Holds machine-wide viewer settings in one shared instance, backed by java.util.prefs nodes under
 * a single root path in the user preference tree, with child nodes for storage, Wavelet proxy
 * hosts, launcher settings and the IntelePACS search and modality sections. Storage settings live
 * in two places: when the DataDirConfig configuration file is readable, setters write to both it
 * and the storage node, and getters prefer it when it is also valid, falling back to the storage
 * node and built-in defaults otherwise. Wavelet hosts are stored one child node per host and are
 * rebuilt into HostRecord objects by readWaveletProxyHost. Other settings are plain key-value
 * entries on the root node.
 */
package Viewer.Preferences;

import DataStructures.CollectionUtilities;

import FileUtilities.FileOperations;
import FileUtilities.PropertiesFile;

import GuiUtilities.Util.MissingPreferenceException;

import MelvaVo.LauncherPreferences;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import Viewer.Load.HostRecord;
import Viewer.Load.HostVerificationPolicy;
import Viewer.Load.HttpProxyFallbackPolicy;
import Viewer.Load.ImageLoaderFactory;
import Viewer.Load.VrsVerifierLoader;
import Viewer.Load.WaveletProxyManagerHostInfo;
import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceUtilities;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.viewer.dicomstorage.DataDirConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.collections.CollectionUtils;

public class SystemPreferenceStore implements PreferenceKeys {

    private static final String ROOT_NODE_PATH = "Syrobex Medical Systems/Clinical Viewer/System";
    
    /**
     * Created eagerly, so the preference nodes below are opened or created when the class is first
     * used.
     */
    private static SystemPreferenceStore INSTANCE = new SystemPreferenceStore();
    
    /**
     * Preferences.node creates any missing node on the path, so these fields never refer to an
     * absent node.
     */
    private final Preferences systemNode = Preferences.userRoot().node(ROOT_NODE_PATH);
    private final Preferences storageNode = systemNode.node("Storage");
    private final Preferences waveletHostsNode = systemNode.node("WaveletProxyManagerHosts");
    private final LauncherPreferences launcherPreferences = new LauncherPreferences(systemNode.node("Launcher"));
    private final DataDirConfig dicomStorageManager = new DataDirConfig();
    private final Preferences intelePacsNode = systemNode.node("IntelePACS Configuration");
    private final Preferences searchFormNode = intelePacsNode.node("SEARCH_FORM_ENGLISH");
    private final Preferences modalityQueryNode = intelePacsNode.node("MODALITY_QUERY");
    
    public static SystemPreferenceStore getInstance() {
        return INSTANCE;
    }
    
    private SystemPreferenceStore() {}
    
    /**
     * A null map only logs a warning and leaves any previously stored settings untouched.
     */
    public void setSearchFormSettings(Map items) throws BackingStoreException {

        if(items != null) 
            PreferenceUtilities.setMap(searchFormNode, items);
        else
            Log.warning("[SEARCH_FORM_ENGLISH] section not found in IntelePACS control file.");
    }
    
    public void setModalitySettings(Map items) throws BackingStoreException {
        if(items != null)
            PreferenceUtilities.setMap(modalityQueryNode, items);
        else
            Log.warning("[MODALITY_QUERY] section not found in IntelePACS control file.");
    }
    
    /**
     * Stored features only accumulate: the names already saved are read back, the new privileges
     * are reduced to the names of MelvaVo features, and the union is deduplicated through a
     * HashSet before being joined with '|'. Example: stored A|B plus new features B and C saves A,
     * B and C in HashSet order, so the stored order is not stable. Nothing in this class removes a
     * feature.
     */
    public void setOfflineFeatures(Collection privileges){
        final MelvaVoFeatureTransformer privilegeTransformer = new MelvaVoFeatureTransformer(this);
        List oldFeatures = CollectionUtilities.collectIgnoreNull(getOfflineFeatures(), privilegeTransformer);
        List newFeatures = CollectionUtilities.collectIgnoreNull(privileges, privilegeTransformer);
        Set features = new HashSet(oldFeatures);
        features.addAll(newFeatures);
        String string = StringJoin.arrayJoin(features.toArray(),"|");
        systemNode.put("MelvaVo Offline Features", string);
    }
    
    /**
     * Splits the stored '|'-joined names and maps each through MelvaVoPrivilegeTransformer,
     * dropping null results; the stored value is null when nothing was ever saved.
     */
    public Collection getOfflineFeatures(){
        Collection privileges = CollectionUtilities.collectIgnoreNull(StringSplit.split(systemNode.get("MelvaVo Offline Features", null),
                                                                                                     "|", true, true), new MelvaVoPrivilegeTransformer(this));
        return privileges;
    }
    
    /**
     * An empty map, including a node that has no entries yet, is reported as a
     * MissingPreferenceException rather than returned.
     */
    public Map getSearchFormSettings() throws BackingStoreException, MissingPreferenceException {
        Map settings = PreferenceUtilities.getMap(searchFormNode); 
        if(settings.size() != 0)
            return settings;
        else
            throw new MissingPreferenceException("Cannot find IntelePACS Search Form section in System Preferences");
    }
    
    public Map getModalitySettings() throws BackingStoreException, MissingPreferenceException {
        Map settings = PreferenceUtilities.getMap(modalityQueryNode); 
        if(settings.size() != 0)
            return settings;
        else
            throw new MissingPreferenceException("Cannot find IntelePACS Modalities section in System Preferences");
    }
    
    /**
     * Without a readable configuration file nothing is loaded, and the getters read the storage
     * node instead.
     */
    public void loadDicomStorage() throws IOException, PropertiesFile.MissingPropertiesException {
        if(DataDirConfig.isConfigFileReadable()) 
            dicomStorageManager.load();
    }
    
    public void storeDicomStorage() throws IOException {
        if(DataDirConfig.isConfigFileReadable())
            dicomStorageManager.store();
    }

    /**
     * Checks the directory that contains the DataDirConfig configuration file, not the configured
     * data directory.
     */
    public boolean canWriteDataDirectory() {
        return FileOperations.canWriteDirectoryOSSpecific(DataDirConfig.getConfigFile().getAbsoluteFile().getParentFile());
    }
    
    /**
     * Returns the empty string when neither source has a value.
     */
    public String getDataDirectory() {
        if(DataDirConfig.isConfigFileReadable() && dicomStorageManager.isValid()) 
            return dicomStorageManager.getDataDirectory();
        else
            return storageNode.get("Data Directory", "");
    }
    
    /**
     * The storage node is always written, so its copy stays current as the fallback for when the
     * configuration file is unreadable or invalid.
     */
    public void setDataDirectory(String dataDirectory) {
        if(DataDirConfig.isConfigFileReadable()) 
            dicomStorageManager.setDataDirectory(dataDirectory);
        storageNode.put("Data Directory", dataDirectory);
    }
    
    public boolean isLongTermCachingEnabled() {
        // A readable configuration file makes this return true regardless of the stored flag, so
        // setLongTermCachingEnabled(false) has no visible effect in that case.
        return DataDirConfig.isConfigFileReadable() || storageNode.getBoolean("Use Long-Term Caching", false);
    }
    
    public void setLongTermCachingEnabled(boolean enabled) { 
        storageNode.putBoolean("Use Long-Term Caching", enabled);
    }
    
    /**
     * When the configuration file cannot be used, the defaults are 0.75 for the high watermark and
     * 0.65 for the low one.
     */
    public double getDiskHighWatermark() {
        if(DataDirConfig.isConfigFileReadable() && dicomStorageManager.isValid()){
            return dicomStorageManager.getHighWatermarkFraction();
        }
        else
            return storageNode.getDouble("Disk High Watermark Fraction", 0.75);
    }
    
    public void setDiskHighWatermark(double value) { 
        if(DataDirConfig.isConfigFileReadable()){ 
            dicomStorageManager.setHighWatermarkFraction(value);}
        storageNode.putDouble("Disk High Watermark Fraction", value);
    }
    
    public double getDiskLowWatermark() {
        if(DataDirConfig.isConfigFileReadable() && dicomStorageManager.isValid())
            return dicomStorageManager.getLowWatermarkFraction();
        else
            return storageNode.getDouble("Disk Low Watermark Fraction", 0.65);
    }
    
    public void setDiskLowWatermark(double value) {
        if(DataDirConfig.isConfigFileReadable())
            dicomStorageManager.setLowWatermarkFraction(value);
        storageNode.putDouble("Disk Low Watermark Fraction", value);
    }
    
    public LauncherPreferences getLauncherPreferences() {
        return launcherPreferences;
    }
    
    public void setUpgradeTrack(String value) {
        systemNode.put("UpgradeTrack", value);
    }
    
    public String getUpgradeTrack() {
        // Defaults to the track name 'stable' when none was set.
        return systemNode.get("UpgradeTrack", "stable");
    }
    
    /**
     * Only the millisecond value is read back; the string copy is for people reading the stored
     * preferences.
     */
    public void setLastUpdateCheck(Date value) {
        systemNode.putLong("Last Update Check Long", value.getTime());
        systemNode.put("Last Update Check String", value.toString()); // human readable
    }

    public Date getLastUpdateCheck() {
        // Returns a Date at zero milliseconds, the epoch, when no check was ever recorded.
        return new Date(systemNode.getLong("Last Update Check Long", 0));
    }
    
    public void setLastUpdateServer(String value) {
        systemNode.put("Last Update Server", value);
    }
    
    public String getLastUpdateServer() {
        return systemNode.get("Last Update Server", "");
    }

    public String getLicenseWorkstationName() {
        return systemNode.get("License Workstation Name", "");
    }

    public void setLicenseWorkstationName(String value) {
        systemNode.put("License Workstation Name", value);
    }
 
    public void setViewerInstallDirectory(String value) {
        systemNode.put("Viewer Installation Directory", value);
    }

    /**
     * Creates or overwrites the child node named by the record's key. The policy must be the class
     * that matches the host type (ImageLoaderFactory for J2C, VrsVerifierLoader for VRS,
     * HttpProxyFallbackPolicy for proxy hosts) or the cast throws ClassCastException; any other
     * host type stores only the common fields and logs a trace.
     */
    public void putWaveletProxyHost(HostRecord hostRecord) {
        Preferences psWaveletHost = waveletHostsNode.node(hostRecord.getKey());
        psWaveletHost.put("HostType", hostRecord.getHostType().toString());
        psWaveletHost.put("HostName", hostRecord.getHost());
        psWaveletHost.putInt("Port", hostRecord.getPort());
        psWaveletHost.putLong("LastUsed", hostRecord.getTimestamp().getTime());
        psWaveletHost.putBoolean("UseSsl", hostRecord.isSecure());
        if(hostRecord.getHostType() == WaveletProxyManagerHostInfo.HostType.J2C_HOST) {
            psWaveletHost.putBoolean("UseProxy", ((ImageLoaderFactory)hostRecord.getPolicy()).isUseProxy());
        }
        else if(hostRecord.getHostType() == WaveletProxyManagerHostInfo.HostType.VRS_HOST) {
            psWaveletHost.putBoolean("UseProxy", ((VrsVerifierLoader)hostRecord.getPolicy()).isUseProxy());
        }
        else if(hostRecord.getHostType() == WaveletProxyManagerHostInfo.HostType.PROXY_HOST) {
            psWaveletHost.put("ProxyType", ((HttpProxyFallbackPolicy)hostRecord.getPolicy()).getProxyType().toString());
        }
        else {
            DebugManager.getDefault().printTrace("putWaveletProxyManagerHost: " +
                    "Unsupported HostType [" + hostRecord.getHostType().toString() + "] Code should be updated.");
        }
    }

    /**
     * Child node names are the host keys; a backing-store failure is logged and yields the
     * immutable empty list.
     */
    public List getWaveletHostNames() {
        try {
            return Arrays.asList(waveletHostsNode.childrenNames());
        }
        catch (BackingStoreException bse) {
            DebugManager.getDefault().printException("Error getting host keys: " + bse, bse);
            return (Collections.EMPTY_LIST);
        }
    }

    /**
     * Each host key is passed to TemplateCollector together with the result list, which is
     * returned once all keys are visited.
     */
    public List getWaveletProxyHosts() {
        List toReturn = new ArrayList();
        CollectionUtils.forAllDo(getWaveletHostNames(), new TemplateCollector(this, toReturn));
        return toReturn;
    }

    public void removeWaveletProxyHosts(Collection keys) {
        // Applies SettingNameClosure to each key in turn.
        CollectionUtils.forAllDo(keys, new SettingNameClosure(this));
    }

    public void removeWaveletProxyHost(String name) {
        try {
            // The existence check matters because Preferences.node would create an empty node for
            // an unknown name.
            if(waveletHostsNode.nodeExists(name)) {
                Preferences host = waveletHostsNode.node(name);
                host.removeNode();
            }
        }
        catch (BackingStoreException bse) {
            DebugManager.getDefault().printException("Error removing host entry [" + name + "]: " + bse, bse);
        }
    }

    public HostRecord getWaveletProxyHost(String name) {
        try {
            // As in removeWaveletProxyHost, this check stops a lookup from creating an empty node;
            // null means absent, unreadable or incomplete.
            if(!waveletHostsNode.nodeExists(name)) {
                return null;
            } 
            return readWaveletProxyHost(waveletHostsNode.node(name));
        }
        catch (BackingStoreException bse) {
            DebugManager.getDefault().printException("Error reading host entry [" + name + "]: " + bse, bse);
            return null;
        }
    }
    
    /**
     * Rebuilds a HostRecord, returning null when the port is missing, the host name is blank, or
     * the host type is not one of the three handled. Missing fields default to J2C host type,
     * UseProxy true, proxy type WAVELET_PROXY, SSL off and last-used time zero. Example: a node
     * named pacs1 with only Port 8080 yields host pacs1, port 8080, J2C with proxy; a node named
     * pacs1:8080 with only Port has a blank name and so yields null.
     */
    private static HostRecord readWaveletProxyHost(Preferences hostNode) {
        String name = hostNode.name();
        if(name.contains(":")) {
            //a node name with ':' is not used as the host name
            name = "";
        }

        String hostName = hostNode.get("HostName", name);
        int port = hostNode.getInt("Port", -1);
        if(port == -1 || StringCheck.isStringBlank(hostName)) {
            return null;
        }
        String hostTypeName = hostNode.get("HostType", WaveletProxyManagerHostInfo.HostType.J2C_HOST.toString());
        WaveletProxyManagerHostInfo.HostType hostType = WaveletProxyManagerHostInfo.HostType.getEnum(hostTypeName);
        HostVerificationPolicy policy = null;
        if(hostType == WaveletProxyManagerHostInfo.HostType.J2C_HOST) {
            boolean useProxy = hostNode.getBoolean("UseProxy", true);
            policy = new ImageLoaderFactory(useProxy);
        }
        else if(hostType == WaveletProxyManagerHostInfo.HostType.VRS_HOST) {
            boolean useProxy = hostNode.getBoolean("UseProxy", true);
            policy = new VrsVerifierLoader(useProxy);
        }
        else if(hostType == WaveletProxyManagerHostInfo.HostType.PROXY_HOST) {
            ProxyType proxyType = ProxyType.getEnum(hostNode.get("ProxyType", ProxyType.WAVELET_PROXY.toString()));
            policy = new HttpProxyFallbackPolicy(proxyType);
        }
        else {
            DebugManager.getDefault().printWarning("createHostFromPreferences: " +
                     "Unsupported HostType [" + hostTypeName + "]");
            return null;
        }
        boolean useSsl = hostNode.getBoolean("UseSsl", false);
        Date lastUsed = new Date(hostNode.getLong("LastUsed", 0));
        return new HostRecord(new WaveletProxyManagerHostInfo(hostType, hostName, port, useSsl),
                              policy, lastUsed);
    }
    
    public void exportPreferences(OutputStream stream) throws IOException, BackingStoreException {
        // Writes the whole subtree, including the storage, host, launcher and IntelePACS child
        // nodes, in the java.util.prefs XML export format.
        systemNode.exportSubtree(stream);
    }

    public boolean shouldUploadLogs() {
        return systemNode.getBoolean("Should Upload Logs", false);
    }

    public void setShouldUploadLogs(boolean shouldUploadLogs) {
        systemNode.putBoolean("Should Upload Logs", shouldUploadLogs);
    }
}
