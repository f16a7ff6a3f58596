/*
 * A Preferences node that layers a local profile tree over remote storage. Reads take the local
 * value first and fall back to the remotePrefs node. Writes stamp a registry timestamp and go both
 * to the local tree and to the PreferenceStore the registry picks for the key's category. Syncing
 * reconciles each key: local-category keys are left alone, keys whose metadata has a
 * PreferenceMerger are handed to it through a ProfileStoreAdapter, and all others are merged by
 * timestamp. Child nodes share the same registry and backing roots. Listeners are wrapped weakly
 * and attached to both backing nodes.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Preferences.PreferenceKeys;
import Viewer.Preferences.PreferenceMetadata;
import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.KeyPathParserUtils;
import com.syrobex.preferences.nodemanager.ProfilePreferencesUtilities;
import com.syrobex.roamingprofiles.ProfileModificationException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.NodeChangeListener;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

public class PacsSource extends AbstractPreferences {

    /**
     * Written to both sides by mergeKey when a key has a local value but neither side has a
     * timestamp yet.
     */
    private static final String INITIAL_TIMESTAMP = "0";
    final PreferenceSource profileRegistry;
    private Preferences localPrefs;
    private Preferences remotePrefs;
    /**
     * Maps each caller's listener to the WeakChangeListener wrapper registered for it, so removal
     * can detach that same wrapper from both backing nodes. The synchronizedMap wrapper makes each
     * put and remove atomic.
     */
    private Map listenerMap = Collections.synchronizedMap(new HashMap());

    //======================================================================================
    // Construction & Initialization
    //======================================================================================
    public PacsSource(PreferenceSource registry, Preferences localProfilePrefs, Preferences remoteProfilePrefs) {
        // Root node: it has no parent and an empty name, as AbstractPreferences requires of a
        // root.
        this(null, "", registry, localProfilePrefs, remoteProfilePrefs);
    }

    private PacsSource(PacsSource parent, String name, PreferenceSource registry, Preferences localProfilePrefs, Preferences remoteProfilePrefs) {
        super(parent, name);
        localPrefs = localProfilePrefs;
        remotePrefs = remoteProfilePrefs;
        profileRegistry = registry;
    }

    /**
     * Local Profile Preferences
     */
    private Preferences localNode() {
        // The absolute path minus its leading slash, escaped, is resolved relative to localPrefs.
        // For the root, absolutePath() is "/", so the path is empty and localPrefs itself is
        // returned.
        return localPrefs.node(ProfilePreferencesUtilities.escape(this.absolutePath().substring(1)));
    }

    private Preferences remoteNode() {
        return remotePrefs.node(ProfilePreferencesUtilities.escape(absolutePath().substring(1)));
    }

    @Override
    protected AbstractPreferences childSpi(String childName) {
        // Only the name differs, so each child's absolutePath, and with it its local and remote
        // nodes, follows from the parent chain.
        return new PacsSource(this, childName, profileRegistry, localPrefs, remotePrefs);
    }

    @Override
    protected String[] childrenNamesSpi() throws BackingStoreException {
        // Names from the local and remote nodes are merged, then passed through
        // UNESCAPE_AND_FILTER; collectIgnoreNull drops the entries that come back null.
        List mergedChildNames = Arrays.asList(ProfilePreferencesUtilities.mergeStringArrays(localNode().childrenNames(), remoteNode().childrenNames()));
        return (String[]) CollectionUtilities.collectIgnoreNull(mergedChildNames, ProfilePreferencesUtilities.UNESCAPE_AND_FILTER).toArray(new String[0]);
    }

    /**
     * Unlike childrenNamesSpi, this takes remote names from every registry store rather than from
     * the remotePrefs node. The HashSet removes duplicates before filtering. syncRecursively uses
     * the result to choose which children to visit.
     */
    private String[] mergedChildNames()
            throws BackingStoreException {

        Set childSet = new HashSet();
        childSet.addAll(Arrays.asList(localNode().childrenNames()));
        childSet.addAll(collectRemoteChildNames());

        return ProfilePreferencesUtilities.filterNodeNamesForTimestampsAndEscaping(childSet);

    }

    private Set collectRemoteChildNames() {

        Set remoteChildren = new HashSet();

        List preferenceStores = profileRegistry.getAllStores();
        // Each store in the registry adds the child nodes it holds under this node's path.
        for (Iterator storeIter = preferenceStores.iterator(); storeIter.hasNext(); ) {

            PreferenceStore profilePrefs = (PreferenceStore) storeIter.next();
            List localChildNames = extractChildNodes(profilePrefs);
            remoteChildren.addAll(localChildNames);

        }

        return remoteChildren;

    }

    private List extractChildNodes(PreferenceStore profilePrefs) {
        // Here the whole absolute path, leading slash included, is escaped and used as the store
        // path.
        List nodePaths = Arrays.asList(profilePrefs.getChildNodePaths(ProfilePreferencesUtilities.escape(absolutePath())));
        List localChildNames = CollectionUtilities.collectIgnoreNull(nodePaths, KeyPathParserUtils.EXTRACT_NODE);
        return localChildNames;
    }

    @Override
    public void flush()
            throws BackingStoreException {

        // The local tree is flushed first, then every registry store.
        localNode().flush();

        // Holds the last failure that was not a profile modification. It is thrown only after
        // every store has been tried, so one failing store does not stop the others from flushing.
        BackingStoreException modException = null;

        List allStores = profileRegistry.getAllStores();
        for (Iterator i = allStores.iterator(); i.hasNext(); ) {

            PreferenceStore eachStore = (PreferenceStore) i.next();
            try {

                eachStore.flush();

            } catch (BackingStoreException backingStoreException) {

                Throwable cause = backingStoreException.getCause();
                // A ProfileModificationException cause is only traced; it does not make flush
                // throw.
                if (cause instanceof ProfileModificationException) {
                    Log.trace(cause.getMessage());
                } else {
                    modException = backingStoreException;
                }

            }

        }

        if (modException != null) {
            throw modException;
        } else {
            return;
        }

    }

    /**
     * The public flush above never calls super.flush, so this hook is not reached from it.
     */
    @Override
    protected void flushSpi()
            throws BackingStoreException {
    }

    @Override
    protected String getSpi(String key) {

        // The local value wins. For example, local "1" with remote "2" gives "1"; the remotePrefs
        // node is read only when the local key is absent.
        String value = getLocalValue(key);

        if (value == null) {
            value = getRemoteNodeValue(key);
        }

        return value;

    }

    public String getRemoteNodeValue(String key) {
        return remoteNode().get(key, null);
    }

    @Override
    protected String[] keysSpi() throws BackingStoreException {

        return ProfilePreferencesUtilities.mergeStringArrays(localNode().keys(), remoteNode().keys());

    }

    //======================================================================================
    // Storage Operations
    //======================================================================================
    @Override
    protected void putSpi(String key, String value) {

        // Both sides get the same timestamp string. A null value, which arrives from removeSpi,
        // removes the key on both sides but still records the timestamp.
        String currentTime = currentTimestamp();
        writeLocalEntry(key, currentTime, value);
        writeRemoteEntry(key, currentTime, value);

    }

    private String currentTimestamp() {
        return "" + profileRegistry.getCurrentTime();
    }

    /**
     * Precondition: the registry returns metadata for every key reached here. Keys in the local
     * category are never reconciled.
     */
    private void reconcileKey(String keyName)
            throws BackingStoreException {

        KeyPath currentKeyPath = keyPath(keyName);
        PreferenceMetadata preferenceDescription = profileRegistry.getPreferenceType(currentKeyPath);
        if (preferenceDescription.getCategory().equals(PreferenceKeys.localCategory)) {
            return;
        } else {

            PreferenceMerger filter = preferenceDescription.getFilter();
            if (filter != null) {

                TimestampedStore timestampedStore = createConflictAccess();
                filter.resolveConflict(timestampedStore, this, keyName);
                return;

            } else {
                mergeKey(keyName);
                return;
            }

        }

    }

    private TimestampedStore createConflictAccess() {
        return new ProfileStoreAdapter(this);
    }

    /**
     * Locks the key's remote store, so merges against the same store run one at a time. It copies
     * the side the timestamp comparison favours onto the other side, together with that side's
     * timestamp.
     */
    public void mergeKey(String key) throws BackingStoreException {

        PreferenceStore remotePrefs = remoteSourceFor(key);

        synchronized (remotePrefs) {

            String localTimestampString = getLocalTimestamp(key);
            String remoteTimestampString = getRemoteTimestamp(key);
            Long localTimestamp = ProfilePreferencesUtilities.convertToLong(localTimestampString);
            Long remoteTimestamp = ProfilePreferencesUtilities.convertToLong(remoteTimestampString);

            // No timestamp on either side: a local value is seeded on both sides with
            // INITIAL_TIMESTAMP. With no local value, nothing is written.
            if (localTimestamp == null && remoteTimestamp == null) {

                String localValue = getLocalValue(key);
                if (localValue == null) {
                    return;
                }

                writeLocalEntry(key, INITIAL_TIMESTAMP, localValue);
                writeRemoteEntry(key, INITIAL_TIMESTAMP, localValue);

            } else {

                // Example: remote "200" against local "100" copies the remote value locally and
                // stamps it "200"; otherwise the local value and its timestamp are pushed to the
                // store.
                if (ProfilePreferencesUtilities.isRemoteMostRecent(remoteTimestamp, localTimestamp)) {

                    String remoteValue = getRemoteValue(key);
                    // A null remote value makes writeLocalEntry remove the local key, so remote
                    // deletions propagate.
                    writeLocalEntry(key, remoteTimestampString, remoteValue);

                } else {

                    String localValue = getLocalValue(key);
                    writeRemoteEntry(key, localTimestampString, localValue);

                }

            }

        }

    }

    final String getRemoteTimestamp(String key) {

        PreferenceStore remotePrefs = remoteSourceFor(key);
        KeyPath keyPath = timestampKeyPath(key);
        String timestamp = remotePrefs.getValue(keyPath);

        return timestamp;

    }

    final String getLocalTimestamp(String key) {
        // Local timestamps live in the "#timestamps" child of the local node, under the same key
        // name as the value.
        return timestampNode().get(key, null);
    }

    public boolean hasLocalValue(String key) {

        String localValue = getLocalValue(key);

        if (null == localValue) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * The timestamp is written even when the value is removed, so a deletion keeps a time to
     * compete with in later merges.
     */
    final void writeLocalEntry(String key, String timestamp, String value) {

        timestampNode().put(key, timestamp);

        if (value == null) {
            localNode().remove(key);
        } else {
            localNode().put(key, value);
        }

    }

    final String getLocalValue(String key) {
        return localNode().get(key, null);
    }

    /**
     * Mirror of writeLocalEntry in the key's PreferenceStore: the timestamp is always set, and a
     * null value removes the key.
     */
    final void writeRemoteEntry(String key, String newTimestamp, String newValue) {

        KeyPath timestampKeyPath = timestampKeyPath(key);
        KeyPath valueKeyPath = localKeyPath(key);

        PreferenceStore profileStore = remoteSourceFor(key);
        profileStore.setValue(timestampKeyPath, newTimestamp);

        if (newValue == null) {
            profileStore.removeKey(valueKeyPath);
        } else {
            profileStore.setValue(valueKeyPath, newValue);
        }

    }

    final String getRemoteValue(String key) {

        KeyPath keyPath = localKeyPath(key);
        PreferenceStore remoteStore = remoteSourceFor(key);

        String remoteValue = remoteStore.getValue(keyPath);

        return remoteValue;

    }

    /**
     * Path of a key's value inside a PreferenceStore: the escaped absolute path paired with the
     * key.
     */
    private KeyPath localKeyPath(String escapedKey) {
        String localPath = ProfilePreferencesUtilities.escape(absolutePath());

        return new KeyPath(localPath, escapedKey);
    }

    private KeyPath timestampKeyPath(String escapedKey) {
        return ProfilePreferencesUtilities.buildEscapedTimestampKeyPath(absolutePath(), escapedKey);
    }

    private String timestampMediatorPath() {
        return ProfilePreferencesUtilities.getTimestampMediatorNodePath(absolutePath());
    }

    private Preferences timestampNode() {
        return localNode().node("#timestamps");
    }

    @Override
    protected void removeNodeSpi()
            throws BackingStoreException {

        // Only the local node is removed; entries in the remote stores stay.
        localNode().removeNode();
        return;

    }

    @Override
    protected void removeSpi(String key) {
        // Removal is a put of null, so the deletion gets a timestamp and reaches the remote store.
        putSpi(key, null);
    }

    private KeyPath keyPath(String keyName) {
        return new KeyPath(absolutePath(), keyName);
    }

    @Override
    public void sync() throws BackingStoreException {
        // Syncing always starts from the root. There the local tree is synced, then super.sync
        // runs syncSpi on this node and on each cached child.
        if (parent() != null) {
            parent().sync();
        } else {
            localNode().sync();
            super.sync();
        }
    }

    @Override
    protected void syncSpi() throws BackingStoreException {
        reconcileAllKeys();
    }

    /**
     * Unlike sync, this visits every child name known locally or to any store, creating nodes as
     * needed, not only the cached children.
     */
    public void syncTree() throws BackingStoreException {

        localNode().sync();

        syncRecursively();

    }

    private void syncRecursively() throws BackingStoreException {

        String[] mergedChildNames;

        // Keys are reconciled and names gathered under this node's lock. Children are visited
        // after the lock is released, so only one node's lock is held at a time.
        synchronized (lock) {

            if (isRemoved()) {
                throw new IllegalStateException("Node has been removed");
            }

            reconcileAllKeys();

            mergedChildNames = mergedChildNames();

        }

        for (int nameIndex = 0; nameIndex < mergedChildNames.length; nameIndex++) {

            PacsSource childNode = (PacsSource) node(mergedChildNames[nameIndex]);
            childNode.syncRecursively();

        }

    }

    private void reconcileAllKeys() throws BackingStoreException {

        Set allKeys = collectAllKeys();

        for (Iterator i = allKeys.iterator(); i.hasNext(); ) {
            String keyName = (String) i.next();
            reconcileKey(keyName);
        }

    }

    /**
     * Union of local timestamp keys, local value keys, and the timestamp keys held by every store
     * under this node; the HashSet removes duplicates.
     */
    final Set collectAllKeys() throws BackingStoreException {

        Set allKeys = new HashSet();

        List localKeys = Arrays.asList(timestampNode().keys());
        allKeys.addAll(localKeys);
        allKeys.addAll(Arrays.asList(localNode().keys()));

        List remoteStores = profileRegistry.getAllStores();
        for (Iterator storeIter = remoteStores.iterator(); storeIter.hasNext(); ) {

            PreferenceStore eachStore = (PreferenceStore) storeIter.next();

            KeyPath[] keyPaths = eachStore.getChildKeyPaths(timestampMediatorPath());
            List remoteKeys = CollectionUtilities.collectIgnoreNull(Arrays.asList(keyPaths), KeyPathParserUtils.EXTRACT_KEY);
            allKeys.addAll(remoteKeys);

        }

        return allKeys;

    }

    //======================================================================================
    // Category Replacement
    //======================================================================================
    public void replaceCategory(Category category, PreferenceStore remoteStore) throws BackingStoreException {

        // Syncs first so pending edits are reconciled before the category's entries are
        // overwritten.
        syncTree();

        replaceCategoryRecursive(category, remoteStore);

    }

    private void replaceCategoryRecursive(Category category, PreferenceStore remoteStore) throws BackingStoreException {

        String[] childNames;

        synchronized (lock) {

            if (isRemoved()) {

                throw new IllegalStateException("Node has been removed");

            }

            replaceCategoryKeys(category, remoteStore);

            Set allNames = new HashSet();

            // Children come from the given store and from the local tree, not from every registry
            // store.
            List remoteChildNodes = extractChildNodes(remoteStore);
            allNames.addAll(remoteChildNodes);
            allNames.addAll(Arrays.asList(localNode().childrenNames()));
            childNames = ProfilePreferencesUtilities.filterNodeNamesForTimestampsAndEscaping(allNames);

        }

        for (int i = 0; i < childNames.length; i++) {

            PacsSource childNode = (PacsSource) node(childNames[i]);
            childNode.replaceCategoryRecursive(category, remoteStore);

        }

    }

    /**
     * First drops each local key of the category, value and timestamp together. Then it copies
     * that category's keys from the given store into the local tree.
     */
    private void replaceCategoryKeys(Category category, PreferenceStore remoteStore) throws BackingStoreException {

        String[] localKeys = localNode().keys();

        for (int i = 0; i < localKeys.length; i++) {

            String key = localKeys[i];
            KeyPath path = keyPath(key);
            PreferenceMetadata description = profileRegistry.getPreferenceType(path);
            if (description.getCategory().equals(category)) {

                timestampNode().remove(key);
                localNode().remove(key);

            }

        }

        List allKeyPaths = Arrays.asList(remoteStore.getChildKeyPaths(timestampMediatorPath()));
        List remoteChildrenKeys = CollectionUtilities.collectIgnoreNull(allKeyPaths, KeyPathParserUtils.EXTRACT_KEY);

        for (Iterator remoteKeysIter = remoteChildrenKeys.iterator(); remoteKeysIter.hasNext(); ) {

            String key = (String) remoteKeysIter.next();
            KeyPath path = keyPath(key);

            PreferenceMetadata description = profileRegistry.getPreferenceType(path);
            if (description.getCategory().equals(category)) {
                copyRemoteValueToLocal(remoteStore, key);
            }

        }

    }

    private void copyRemoteValueToLocal(PreferenceStore remoteStore, String key) {

        KeyPath localKeyPath = localKeyPath(key);
        KeyPath remoteTimestampKeyPath = timestampKeyPath(key);

        String value = remoteStore.getValue(localKeyPath);
        String timestamp = remoteStore.getValue(remoteTimestampKeyPath);

        // A key with no stored timestamp is skipped with a warning, so it stays absent locally
        // after the removal step.
        if (timestamp == null) {

            Log.warning("In replaceAllKeys, could not copy a key because its timestamp was null: " + keyPath(key));

        } else {
            writeLocalEntry(key, timestamp, value);
        }

    }

    /**
     * remove() goes through removeSpi and putSpi, so each removal is timestamped and written to
     * the key's remote store as well.
     */
    public void removeKeysOfCategory(Category category)
            throws BackingStoreException {

        synchronized (lock) {

            String[] keys = keys();
            for (int i = 0; i < keys.length; i++) {

                KeyPath path = keyPath(keys[i]);
                PreferenceMetadata pref = profileRegistry.getPreferenceType(path);
                if (pref.getCategory().equals(category)) {
                    remove(keys[i]);
                }

            }

        }

    }

    /**
     * The remote store for a key is chosen from the category and application context in the key's
     * metadata.
     */
    private PreferenceStore remoteSourceFor(String key) {

        KeyPath path = keyPath(key);
        PreferenceMetadata prefType = profileRegistry.getPreferenceType(path);
        return profileRegistry.getPreferenceStore(prefType.getCategory(), prefType.getApplicationContext());

    }

    //======================================================================================
    // Remote Changes
    //======================================================================================
    @Override
    public void addNodeChangeListener(NodeChangeListener listener) {
        throw new UnsupportedOperationException("ProfilePreferences do not support node change listeners");
    }

    @Override
    public void addPreferenceChangeListener(PreferenceChangeListener listener) {

        // The wrapper goes on both the local node and the remotePrefs node, so a change on either
        // reaches the listener; the weak reference lets the listener be garbage collected.
        WeakChangeListener weakListener = new WeakChangeListener(listener);
        listenerMap.put(listener, weakListener);

        localNode().addPreferenceChangeListener(weakListener);
        remoteNode().addPreferenceChangeListener(weakListener);

    }

    @Override
    public void removeNodeChangeListener(NodeChangeListener listener) {
        throw new UnsupportedOperationException("ProfilePreferences do not support node change listeners");
    }

    @Override
    public void removePreferenceChangeListener(PreferenceChangeListener listener) {

        // Removing an unknown listener does nothing.
        WeakChangeListener listenerPeer = (WeakChangeListener) listenerMap.remove(listener);

        if (listenerPeer != null) {

            localNode().removePreferenceChangeListener(listenerPeer);
            remoteNode().removePreferenceChangeListener(listenerPeer);

        }

    }

}
