/*
 * Process-wide cache of Wavelet host decisions. For each J2C or VRS host it records whether to go
 * through the proxy, and for each proxy host which proxy type to use. Callers ask through
 * checkJ2cHost, checkVrsHost or resolveProxyType, which refresh a live record's timestamp or
 * create a default record, and they report outcomes through the record methods. Records are
 * written to preferences when registered, evicted lazily on lookup once expired, and verified by
 * scheduled HostVerificationTasks when their policy asks for it.
 */
package Viewer.Load;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.tools.lib.backgroundthread.BackgroundTaskScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

/**
 * Keeps track of Wavelet hosts and proxy hosts together with the policy that decides
 * whether they are reached through a proxy. Records expire after the policy's expiry
 * time, are stored in the system preferences, and are verified by background tasks
 * when their policy requires it.
 */
public class WaveletProxyManager {

    /**
     * Delay before verifying a record whose policy changed or that was restored from preferences;
     * new records are verified at once.
     */
    private static final long VERIFY_DELAY_MS = 10*60*1000;
    /**
     * Delay passed when the cleanup task is scheduled: 15 minutes.
     */
    private static final long CLEANUP_PERIOD_MS = 15*60*1000;
    /**
     * Named values for registerHost's immediate argument; DISABLED_FLAG selects delayed
     * verification.
     */
    private static final boolean ENABLED_FLAG = true;
    private static final boolean DISABLED_FLAG = !ENABLED_FLAG;

    /**
     * HostRecord entries keyed by their host key.
     */
    private final Map hostsByKey = new HashMap();

    /**
     * Lazily created singleton; getInstance is synchronized on the class, so a single instance is
     * built.
     */
    private static WaveletProxyManager instance;
    private final BackgroundTaskScheduler scheduler;
    private final HostConnectionFactory connectionFactory;

    private WaveletProxyManager(BackgroundTaskScheduler scheduler, HostConnectionFactory factory) {
        this.scheduler = scheduler;
        connectionFactory = factory;
    }

    public static synchronized WaveletProxyManager getInstance() {
        if (instance == null) {
            // Uses the application's shared scheduler; create() builds separate instances with any
            // scheduler and factory.
            instance = new WaveletProxyManager(CViewer.getTaskScheduler(), createConnectionFactory());
        }
        return instance;
    }

    private static HostConnectionFactory createConnectionFactory() {
        return new WaveletHostFactory();
    }

    /**
     * Loads the hosts stored in preferences into the singleton before the cleanup task is
     * scheduled. Restored records keep their stored timestamps and, if needed, get delayed
     * verification.
     */
    public static void startPeriodicCleanup() {
        WaveletProxyManager wpm = WaveletProxyManager.getInstance();
        wpm.addHosts(SystemPreferenceStore.getInstance().getWaveletProxyHosts());
        ProxyManagerCleanupTask cleaner = new ProxyManagerCleanupTask();
        wpm.scheduler.schedule(cleaner, CLEANUP_PERIOD_MS);
    }

    public synchronized boolean checkJ2cHost(String host, int port, boolean tls) {
        return checkHost(WaveletProxyManagerHostInfo.HostType.J2C_HOST, host, port, tls);
    }

    public synchronized boolean checkVrsHost(String host, int port, boolean tls) {
        return checkHost(WaveletProxyManagerHostInfo.HostType.VRS_HOST, host, port, tls);
    }

    /**
     * Not synchronized itself; its public callers already hold the manager lock.
     */
    private boolean checkHost(WaveletProxyManagerHostInfo.HostType type, String host, int port, boolean tls) {
        // refreshHost returns null for an unknown or expired host, and otherwise stores a copy of
        // the record with a new timestamp.
        HostRecord currentRecord = refreshHost(new WaveletProxyManagerHostInfo(type, host, port, tls));
        // a host seen for the first time is recorded as using the proxy
        if (currentRecord == null) {
            boolean useProxy = true;
            updateHost(new WaveletProxyManagerHostInfo(type, host, port, tls), useProxy);
            return useProxy;
        } else {
            // The cast requires J2C and VRS records to hold policies created by
            // connectionFactory.createHost.
            return ((AbstractHostPolicy)currentRecord.getPolicy()).isUseProxy();
        }
    }

    public synchronized ProxyType resolveProxyType(String proxyHostname, int port, boolean tls) {
        HostRecord currentRecord = refreshHost(
            new WaveletProxyManagerHostInfo(
                WaveletProxyManagerHostInfo.HostType.PROXY_HOST, proxyHostname, port, tls));

        // An unknown proxy host defaults to the Wavelet proxy type and is recorded at once, which
        // may schedule an immediate verification.
        if (currentRecord == null) {
            ProxyType result = ProxyType.WAVELET_PROXY;
            recordProxyHost(proxyHostname, port, tls, result);
            return result;
        } else {
            return ((HttpProxyFallbackPolicy)currentRecord.getPolicy()).getProxyType();
        }
    }

    public synchronized void recordJ2cHost(String host, int port, boolean tls, boolean useProxy) {
        updateHost(new WaveletProxyManagerHostInfo(WaveletProxyManagerHostInfo.HostType.J2C_HOST, host, port, tls), useProxy);
    }

    public synchronized void recordVrsHost(String host, int port, boolean tls, boolean useProxy) {
        updateHost(new WaveletProxyManagerHostInfo(WaveletProxyManagerHostInfo.HostType.VRS_HOST, host, port, tls), useProxy);
    }

    /**
     * Creates a fresh policy for the flag and stores it; if the current record's policy is equal,
     * the record stays untouched. Callers must hold the lock.
     */
    void updateHost(WaveletProxyManagerHostInfo hostInfo, boolean useProxy) {
        HostVerificationPolicy verifier = connectionFactory.createHost(hostInfo.getHostType(), useProxy);
        storeHost(hostInfo, verifier, findHost(hostInfo.getHostKey()));
    }

    public synchronized void recordProxyHost(String proxyHostname, int port, boolean tls, ProxyType proxyType) {
        WaveletProxyManagerHostInfo hostInfo =
            new WaveletProxyManagerHostInfo(
                WaveletProxyManagerHostInfo.HostType.PROXY_HOST, proxyHostname, port, tls);
        HostVerificationPolicy proxy = connectionFactory.createProxy(proxyType);
        storeHost(hostInfo, proxy, findHost(hostInfo.getHostKey()));
    }

    /**
     * Three cases. With no live record, a new record is registered with the current time and
     * immediate verification. A record with a different policy is replaced but keeps its old
     * timestamp, and verification waits VERIFY_DELAY_MS. An equal policy changes nothing, not even
     * the timestamp.
     */
    private void storeHost(WaveletProxyManagerHostInfo hostInfo,
            HostVerificationPolicy connectionVerifier, HostRecord currentRecord) {
        if (currentRecord == null) {
            HostRecord host = createHost(hostInfo, connectionVerifier, new Date());
            registerHost(host, true);
        } else if (!currentRecord.getPolicy().equals(connectionVerifier)) {
            HostRecord host = createHost(
                hostInfo, connectionVerifier, currentRecord.getTimestamp());
            registerHost(host, false);
        }
    }

    static WaveletProxyManager create(
            BackgroundTaskScheduler scheduler, HostConnectionFactory connectionFactory) {
        return new WaveletProxyManager(scheduler, connectionFactory);
    }

    synchronized void addHosts(List hosts) {
        for (Iterator iterator = hosts.iterator(); iterator.hasNext();) {
            HostRecord host = (HostRecord)iterator.next();
            // Restored records are written back to preferences and may get delayed verification.
            registerHost(host, DISABLED_FLAG);
        }
    }

    synchronized List getHosts() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList(hostsByKey.values());
    }

    /**
     * Throws NullPointerException for an unknown or expired key, because findHost returns null in
     * that case.
     */
    Date getHostTime(String hostKey) {
        return findHost(hostKey).getTimestamp();
    }

    /**
     * Collects the id of every item in the scheduler through HostTaskIdTransformer; for
     * verification tasks that id is the host key.
     */
    List getTaskIds() {
        Transformer transformer = new HostTaskIdTransformer(this);
        List allItems = scheduler.getAllItems();
        return new ArrayList(CollectionUtils.collect(allItems, transformer));
    }

    private HostRecord createHost(
            WaveletProxyManagerHostInfo info, HostVerificationPolicy verifier, Date discoveryTime) {
        return new HostRecord(info, verifier, discoveryTime);
    }

    /**
     * Expired records are removed during lookup, so callers never receive one; their stored
     * preference entries are left for syncPreferences to delete.
     */
    synchronized HostRecord findHost(String hostKey) {
        HostRecord host = (HostRecord) hostsByKey.get(hostKey);
        if ((host != null) && host.isExpired()) {
            removeHost(host.getKey());
            host = null;
        }
        return host;
    }

    /**
     * The refreshed record keeps the stored type, host name and policy, but takes port and TLS
     * from the request and gets a new timestamp, so each check extends its lifetime. It is not
     * written to preferences here.
     */
    private synchronized HostRecord refreshHost(WaveletProxyManagerHostInfo waveletProxyManagerHostInfo) {
        HostRecord host = findHost(waveletProxyManagerHostInfo.getHostKey());
        if (host != null) {
            host = createHost(new WaveletProxyManagerHostInfo(
                host.getHostType(),
                host.getHost(),
                waveletProxyManagerHostInfo.getPort(),
                waveletProxyManagerHostInfo.isSsl()),
                host.getPolicy(),
                new Date());
            putHost(host);
        } else {
            DebugManager.getDefault().printTrace(
                waveletProxyManagerHostInfo.getHost() + ":" + waveletProxyManagerHostInfo.getPort() +
                " is a new host, will use " +
                waveletProxyManagerHostInfo.getHostType().toString() + " for the first connection");
        }
        return host;
    }

    private synchronized void putHost(HostRecord host) {
        hostsByKey.put(host.getKey(), host);
    }

    /**
     * Puts the record into the map and preferences. If its policy asks for verification, it
     * schedules a task keyed by the host key, with no delay when immediate is true and
     * VERIFY_DELAY_MS otherwise.
     */
    private synchronized void registerHost(HostRecord host, boolean immediate) {
        putHost(host);
        SystemPreferenceStore.getInstance().putWaveletProxyHost(host);
        if (host.needsVerification()) {
            DebugManager.getDefault().printTrace("Scheduling verification for " + host.toString());
            long delay = immediate ? 0 : VERIFY_DELAY_MS;
            scheduler.schedule(new HostVerificationTask(this, host.getKey()), delay);
        }
    }

    /**
     * Called from HostVerificationTask.execute, which returns the policy's result to the
     * scheduler.
     */
    final boolean verifyHost(HostRecord host) {
        return host.verifyWith(this);
    }

    /**
     * Used for expiry eviction and by HostVerificationTask.cleanUp; it leaves preferences
     * unchanged.
     */
    final synchronized void removeHost(String hostKey) {
        hostsByKey.remove(hostKey);
    }

    /**
     * Writes every record in the map to preferences, then deletes stored host names that have no
     * record, such as hosts evicted on expiry.
     */
    void syncPreferences() {
        SystemPreferenceStore preferenceStore = SystemPreferenceStore.getInstance();
        // Starts from all stored names; each host key still in the map is removed from the set, so
        // only orphans are left.
        Set orphans = new HashSet(preferenceStore.getWaveletHostNames());
        List hosts = getHosts();
        for (Iterator iterator = hosts.iterator(); iterator.hasNext();) {
            HostRecord host = (HostRecord) iterator.next();
            preferenceStore.putWaveletProxyHost(host);
            orphans.remove(host.getKey());
        }
        preferenceStore.removeWaveletProxyHosts(orphans);
    }
}
