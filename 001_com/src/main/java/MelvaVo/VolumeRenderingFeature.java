/*
 * Sets up and owns the volume-loading machinery. A static block installs a global logger and sets
 * the physical memory figure used by ServiceChooser. getVolumeLoader lazily builds a
 * VolumeLoaderManager from session and workstation settings, and onLoad closes and drops it so the
 * next call builds a fresh one. The class also checks 3D privileges, stores the MPR layout
 * preference, and prepares proxy parameters for a rendering host.
 */
package MelvaVo;

import Viewer.Feature.ViewerFeature;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Load.WaveletProxyManager;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.LocalVrsAppLauncher;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager.ThreadContext;
import com.syrobex.volumerendering.lib.logging.Logger;

public class VolumeRenderingFeature extends ViewerFeature {

    /**
     * One static thread context is shared by every loader built by any instance.
     */
    private static ThreadContext threadContext = new EventThreadContext();

    static {
        Logger.setGlobalLogger(new Logger(new DebugEventRecorder(Log.getDebug())));
        // On Linux a fixed 2147483648 bytes (2 GiB) is set instead of the memory manager's
        // physical memory figure.
        if (PlatformUtilities.isLinux()) {
            ServiceChooser.setPhysicalMemoryInBytes(2147483648L);
        } else {
            ServiceChooser.setPhysicalMemoryInBytes(ImageMemoryManager.getMemorySettings().getPhysicalMemory());
        }
    }

    /**
     * Instance initializers run after super(session), so getSession() is already available here.
     */
    private final PreferenceNodeInterface preferences = getPreferenceNode(getSession().getPreferences());
    private VolumeLoaderManager volumeLoader;

    public VolumeRenderingFeature(ViewerSession session) {
        super(session);
        // Runs on every construction, registering a new ReformattedEntryFactory for FoviaDataset
        // each time.
        registerVolumeViewerGlobals();
    }

    public VolumeLoaderManager getVolumeLoader() {
        // Built on first call and reused until onLoad clears it.
        if (volumeLoader == null) {
            final ViewerSession session = getSession();
            // Remote rendering is allowed only when the session is online and the site enables it.
            boolean allowRemote = session.isOnline() && session.isRemoteVolumeRenderingEnabled();
            boolean isLocalOnly = WorkstationPreferences.getInstance().isAlwaysUseLocalVrs();
            boolean isRemoteOnly = WorkstationPreferences.getInstance().isAlwaysUseRemoteVrs();
            int maxThreads = session.getMinimumCpusForVolumeRendering();
            long maxMemory = session.getMinimumMemoryForVolumeRenderingMb();
            long memoryInUse = session.getMaximumVolumeSizeFor32bitMb();
            VolumeLoaderManager.Provider provider = createProvider(session);
            // ServiceChooser receives the remote flag, CPU count, the two memory figures in MB,
            // then the local-only and remote-only flags, in that order.
            final ServiceChooser providerChooser = new ServiceChooser(provider, allowRemote, maxThreads, maxMemory, memoryInUse, isLocalOnly, isRemoteOnly);
            // The same provider instance goes to both the chooser and the manager.
            volumeLoader = new VolumeLoaderManager(session.getUsername(), session.getBaseUrl(), providerChooser, provider, threadContext);
            LocalVrsAppLauncher.registerListener(volumeLoader, providerChooser);
        }
        return volumeLoader;
    }

    @Override
    public void onLoad() {
        // Does nothing when no loader has been built; otherwise the listener registered in
        // getVolumeLoader is removed too.
        if (volumeLoader != null) {
            volumeLoader.close();
            LocalVrsAppLauncher.unregisterListener(volumeLoader);
            volumeLoader = null;
        }
    }

    public boolean hasVolumeAccess() {
        return hasBasic3D() || hasAdvanced3D();
    }

    public boolean hasBasic3D() {
        return getSession().hasPrivilege(PrivilegeSet.BASIC_3D);
    }

    public boolean hasAdvanced3D() {
        return getSession().hasPrivilege(PrivilegeSet.ADVANCED_VOLUME_3D);
    }

    public void saveLayoutPreference(MprModeLayoutType layout) {
        // Stores the layout's enum name under the key, passing the currently stored layout name as
        // the third argument to put.
        preferences.put("Mpr Mode Layout", layout.name(), loadLayoutPreference().name());
    }

    public MprModeLayoutType loadLayoutPreference() {
        // Falls back to TWO_BY_TWO when nothing is stored; a stored name that matches no constant
        // makes valueOf throw IllegalArgumentException.
        return MprModeLayoutType.valueOf(preferences.get("Mpr Mode Layout", MprModeLayoutType.TWO_BY_TWO.name()));
    }

    public static PreferenceNodeInterface getPreferenceNode(RoamingPreferenceManager pm) {
        return pm.getNodeManager("/AdvancedVisualization");
    }

    private VolumeLoaderManager.Provider createProvider(ViewerSession session) {
        return new FoviaLoaderProvider(this, session);
    }

    /**
     * Sets the destination host and port on the session's proxy parameters. It resolves a proxy
     * type from the configured proxy host, wavelet port and SSL flag, and replaces it with
     * NO_PROXY when checkVrsHost rejects the destination.
     */
    ProxyConnectionParameters configureProxy(String host, int port) {
        final ProxyConnectionParameters params = getSession().getProxyParameters();
        params.setDestinationHost(host);
        params.setDestinationPort(port);
        ProxyType type = WaveletProxyManager.getInstance().resolveProxyType(params.getProxyHost(), params.getWaveletProxyPort(), params.useSsl());
        type = WaveletProxyManager.getInstance().checkVrsHost(host, port, params.useSsl()) ? type : ProxyType.NO_PROXY;
        params.setProxyType(type);
        return params;
    }

    ProxyConnectionListener createProxyListener(ProxyType defaultType) {
        return new ProxyReconnectListener(this, defaultType);
    }

    public static ReformattedEntryFactory createThreadContext() {
        return new ReformattedEntryFactory();
    }

    private static void registerVolumeViewerGlobals() {
        PriorityManager.register(FoviaDataset.class, createThreadContext());
    }

}
