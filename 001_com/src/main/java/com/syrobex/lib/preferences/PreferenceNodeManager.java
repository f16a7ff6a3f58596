/*
 * Adapts a java.util.prefs.Preferences node to PreferenceNodeInterface. Reads pass straight
 * through, and the three-argument writers skip storing a value equal to its default. Each manager
 * holds one peer node and a reference to a root manager. Child managers made by
 * preferenceNodeInterface inherit that root and the same AtomicCommitter, so paths that begin with
 * "/" and atomic commits resolve against the root, and absolutePath reports paths relative to it.
 * Backing-store failures in clear, childrenNames and keys are logged through DebugManager and
 * swallowed, with an empty array returned where a result is needed.
 */
package com.syrobex.lib.preferences;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;

import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Wraps a java.util.prefs node; child nodes share the root node and its atomic committer.
 */
public class PreferenceNodeManager implements PreferenceNodeInterface {

    /**
     * The java.util.prefs node that every read and write goes to; it is fixed for the life of the
     * manager.
     */
    private final Preferences mPreferencesPeer;
    /**
     * The manager whose peer counts as "/" for slash-led paths and for absolutePath; the public
     * constructors make the new manager its own root.
     */
    private final PreferenceNodeManager mRoot;
    private final AtomicCommitter mAtomicCommitter;

    public PreferenceNodeManager(Preferences preferences, AtomicCommitter atomicCommitter) {
        mAtomicCommitter = atomicCommitter;
        mPreferencesPeer = preferences;
        mRoot = this;
    }
    
    /**
     * Used only by preferenceNodeInterface to build child managers that keep pointing at the
     * caller's root and committer.
     */
    private PreferenceNodeManager(PreferenceNodeManager root, Preferences node, AtomicCommitter atomicCommitter) {
        mAtomicCommitter = atomicCommitter;
        this.mPreferencesPeer = node;
        this.mRoot = root;
    }

    /**
     * Create a preference node manager that is tied to the node at the given path below the
     * given preferences. The path must be blank or start with a "/".
     */
    public PreferenceNodeManager(Preferences preferences, String node, AtomicCommitter atomicCommitter) {
        // The node is resolved before delegating, so the resolved node becomes this manager's
        // root, not preferences. For example, the path "/app/ui" under node P makes P/app/ui the
        // root.
        this(buildPreferenceNodes(preferences, node), atomicCommitter);
    }

    /**
     * Persists the peer's pending changes; unlike clear or keys, a BackingStoreException here
     * reaches the caller.
     */
    public void flush() throws BackingStoreException {
        mPreferencesPeer.flush();
    }

    private static Preferences buildPreferenceNodes(Preferences root, String nodeName) {
        // A non-empty name must start with "/". The slash is stripped so Preferences.node resolves
        // the rest relative to root; left in place, it would be resolved from the top of the
        // preference tree instead. An empty name returns root itself.
        if (nodeName.length() > 0 && !nodeName.startsWith("/")) {
            throw new IllegalArgumentException(nodeName + " must start with a \"/\".");
        }
        return StringCheck.isStringBlank(nodeName) ? root : root.node(nodeName.substring(1));
    }

    public Preferences getUserNode() {
        return mPreferencesPeer;
    }
    
    public String name() {
        return mPreferencesPeer.name();
    }

    /**
     * Prefixes each non-blank part with "/" and skips blank ones, so ("a", null, "b", "") gives
     * "/a/b" and all-blank parts give "". Both are forms the path constructor accepts.
     */
    public static String createNodePath(final String path1, final String path2, final String path3, final String path4) {
        String path = "";
        if (!StringCheck.isStringBlank(path1)) {
            path += "/" + path1;
        }
        if (!StringCheck.isStringBlank(path2)) {
            path += "/" + path2;
        }
        if (!StringCheck.isStringBlank(path3)) {
            path += "/" + path3;
        }
        if (!StringCheck.isStringBlank(path4)) {
            path += "/" + path4;
        }
        return path;
    }

    @Override
    public String get(String key, String def) {
        return mPreferencesPeer.get(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return mPreferencesPeer.getBoolean(key, def);
    }

    @Override
    public byte[] getByteArray(String key, byte[] def) {
        return mPreferencesPeer.getByteArray(key, def);
    }

    @Override
    public double getDouble(String key, double def) {
        return mPreferencesPeer.getDouble(key, def);
    }

    @Override
    public float getFloat(String key, float def) {
        return mPreferencesPeer.getFloat(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        return mPreferencesPeer.getInt(key, def);
    }

    @Override
    public long getLong(String key, long def) {
        return mPreferencesPeer.getLong(key, def);
    }

    /**
     * When value equals the default nothing is written, so any value already stored under key
     * stays in place. The other default-aware writers follow the same rule; for double and float,
     * != is true for NaN against NaN, so a NaN value is always written.
     */
    @Override
    public void put(String key, String value, String defaultValue) {
        if (!value.equals(defaultValue)) {
            mPreferencesPeer.put(key, value);
        }
    }

    @Override
    public void putByteArray(String key, byte[] value, byte[] defaultValue) {
        if (!Arrays.equals(value, defaultValue)) {
            mPreferencesPeer.putByteArray(key, value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value, boolean defaultValue) {
        if (value != defaultValue) {
            mPreferencesPeer.putBoolean(key, value);
        }
    }

    @Override
    public void putDouble(String key, double value, double defaultValue) {
        if (value != defaultValue) {
            mPreferencesPeer.putDouble(key, value);
        }
    }

    @Override
    public void putFloat(String key, float value, float defaultValue) {
        if (value != defaultValue) {
            mPreferencesPeer.putFloat(key, value);
        }
    }

    @Override
    public void putInt(String key, int value, int defaultValue) {
        if (value != defaultValue) {
            mPreferencesPeer.putInt(key, value);
        }
    }

    @Override
    public void putLong(String key, long value, long defaultValue) {
        if (value != defaultValue) {
            mPreferencesPeer.putLong(key, value);
        }
    }

    @Override
    public void remove(String key) {
        // A null key is ignored instead of being passed to the peer.
        if (key == null) {
            return;
        }
        
        mPreferencesPeer.remove(key);
    }

    @Override
    public String toString() {
        return absolutePath() + " : java.util.Preferences peer -> " + mPreferencesPeer.absolutePath();
    }

    /**
     *
     * @see Preferences#node(java.lang.String)
     */
    @Override
    public PreferenceNodeInterface preferenceNodeInterface(String node) {
        // These checks reject names such as "a//b" and "a/" before any node is created; "/" alone
        // is allowed.
        if (node.indexOf("//") != -1) {
            throw new IllegalArgumentException("\"" + node + "\" contains \"//\".");
        }
        if (!node.equals("/") && node.endsWith("/")) {
            throw new IllegalArgumentException("\"" + node + "\" ends with \"/\".");
        }
        // A leading slash restarts from the root manager with the slash removed. So "/" becomes
        // "", which yields a new manager over the root's own peer, since Preferences.node("")
        // returns the node itself.
        if (node.startsWith("/")) {
            return mRoot.preferenceNodeInterface(node.substring(1));
        }
        // Relative names, including multi-level ones such as "a/b", create a new manager on every
        // call, sharing this manager's root and committer.
        return new PreferenceNodeManager(mRoot, mPreferencesPeer.node(node), mAtomicCommitter);
    }

    @Override
    public void runAtomicCommit(final Runnable runnable) {
        // Goes through the root's committer, which child managers share, so root and children all
        // use one committer.
        mRoot.mAtomicCommitter.runAtomicCommit(runnable);
    }

    @Override
    public void clear() {
        try {
            mPreferencesPeer.clear();
        } catch (BackingStoreException exception) {
            handleBackingStoreException(exception);
        }
    }

    /**
     * Only logs the exception; callers carry on as if the operation succeeded or found nothing.
     */
    private void handleBackingStoreException(final BackingStoreException exception) {
        DebugManager.getDefault().printError("Caught unexpected exception " + exception);
    }
    
    @Override
    public String[] childrenNames() {
        try {
            return mPreferencesPeer.childrenNames();
        } catch (BackingStoreException exception) {
            handleBackingStoreException(exception);
            // The empty array lets callers loop over the result without a null check.
            return new String[0];
        }
    }
    
    @Override
    public String[] keys() {
        try {
            return mPreferencesPeer.keys();
        } catch (BackingStoreException exception) {
            handleBackingStoreException(exception);
            return new String[0];
        }
    }

    /**
     * Unlike the three-argument forms, these two-argument writers store the value unconditionally.
     */
    @Override
    public void putBoolean(String key, boolean value) {
        mPreferencesPeer.putBoolean(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mPreferencesPeer.putDouble(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        mPreferencesPeer.putFloat(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mPreferencesPeer.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        mPreferencesPeer.putLong(key, value);
    }

    /**
     *
     * @see Preferences#absolutePath() 
     */
    @Override
    public String absolutePath() {
        // Strips the root peer's path as a prefix: with root peer "/app" and this peer "/app/ui"
        // the result is "/ui", and the root itself yields "". When the root peer is the tree root
        // "/", any other node's full path is returned, since cutting one character would drop its
        // leading slash.
        String rootPath = mRoot.mPreferencesPeer.absolutePath();
        String path = mPreferencesPeer.absolutePath();
        return rootPath.equals("/") && !path.equals("/") ? path : path.substring(rootPath.length());
    }
}
