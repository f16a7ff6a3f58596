/*
 * Wraps another PreferenceNodeInterface so it can be read but not changed. Getters, childrenNames,
 * keys, absolutePath and runAtomicCommit forward to the wrapped node. Child lookups return nodes
 * wrapped the same way, so a subtree reached through this object stays read-only. Each put, remove
 * and clear method throws IllegalStateException without touching the wrapped node.
 */
package com.syrobex.lib.preferences;

public class ReadOnlyPreferenceNodeInterface implements PreferenceNodeInterface {

    /**
     * The node every read is forwarded to; the wrapper keeps no other state and never writes
     * through it.
     */
    private final PreferenceNodeInterface mPreferenceNodeInterface;

    public ReadOnlyPreferenceNodeInterface(final PreferenceNodeInterface preferenceNodeInterface) {
        mPreferenceNodeInterface = preferenceNodeInterface;
    }

    @Override
    public void runAtomicCommit(final Runnable runnable) {
        // The runnable is passed on unchanged, so writes it makes through other references to
        // writable nodes are not blocked by this wrapper.
        mPreferenceNodeInterface.runAtomicCommit(runnable);
    }

    @Override
    public PreferenceNodeInterface preferenceNodeInterface(final String subNodeName) {
        // The child node is wrapped as well, so writes through it are blocked.
        return new ReadOnlyPreferenceNodeInterface(mPreferenceNodeInterface.preferenceNodeInterface(subNodeName));
    }

    @Override
    public String get(final String key, final String def) {
        // Reads, including their defaults, behave exactly as they do on the wrapped node.
        return mPreferenceNodeInterface.get(key, def);
    }

    @Override
    public boolean getBoolean(final String key, final boolean def) {
        return mPreferenceNodeInterface.getBoolean(key, def);
    }

    @Override
    public byte[] getByteArray(final String key, final byte[] def) {
        return mPreferenceNodeInterface.getByteArray(key, def);
    }

    @Override
    public double getDouble(final String key, final double def) {
        return mPreferenceNodeInterface.getDouble(key, def);
    }

    @Override
    public float getFloat(final String key, final float def) {
        return mPreferenceNodeInterface.getFloat(key, def);
    }

    @Override
    public int getInt(final String key, final int def) {
        return mPreferenceNodeInterface.getInt(key, def);
    }

    @Override
    public long getLong(final String key, final long def) {
        return mPreferenceNodeInterface.getLong(key, def);
    }

    @Override
    public void put(final String key, final String value, final String defaultValue) {
        // Writers throw before any forwarding, so nothing is stored. This one throws without a
        // message; the others share one message text.
        throw new IllegalStateException();
    }

    @Override
    public void putByteArray(final String key, final byte[] value, final byte[] defaultValue) {
        // The default-aware writers throw even when value equals defaultValue, so callers cannot
        // count on an equal-to-default write quietly succeeding here.
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putBoolean(final String key, final boolean value, final boolean defaultValue) {
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putDouble(final String key, final double value, final double defaultValue) {
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putFloat(final String key, final float value, final float defaultValue) {
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putInt(final String key, final int value, final int defaultValue) {
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putLong(final String key, final long value, final long defaultValue) {
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putBoolean(final String key, final boolean value) {
        // The two-argument writers are blocked the same way.
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putDouble(final String key, final double value) {
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putFloat(final String key, final float value) {
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putInt(final String key, final int value) {
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void putLong(final String key, final long value) {
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void remove(final String key) {
        // Throws for any key, including null.
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public void clear() {
        // Because clear and the writers throw, PreferenceNodeUtilities.setMap and setList fail on
        // a read-only node, while getMap and getList work, since they only use forwarded reads.
        throw new IllegalStateException("This is read-only preferences, write operation ar enot supported");
    }

    @Override
    public String[] childrenNames() {
        // Names come from the wrapped node; opening one goes through preferenceNodeInterface,
        // where it is wrapped again.
        return mPreferenceNodeInterface.childrenNames();
    }

    @Override
    public String[] keys() {
        return mPreferenceNodeInterface.keys();
    }

    @Override
    public String absolutePath() {
       // Returns the wrapped node's path unchanged, so the wrapper adds nothing to paths.
       return mPreferenceNodeInterface.absolutePath();
    }
}
