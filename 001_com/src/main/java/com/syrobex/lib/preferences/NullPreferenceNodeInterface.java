/*
 * A do-nothing preference node. Every getter returns the caller's default, listings are empty
 * arrays, and writes, removals and clear are ignored, so nothing is ever stored.
 */
package com.syrobex.lib.preferences;

public class NullPreferenceNodeInterface implements PreferenceNodeInterface {
  public NullPreferenceNodeInterface() {
  }

  public String[] childrenNames() {
    // A new empty array on each call, never null, as for keys().
    return new String[0];
  }

  public void clear() {
  }

  public String absolutePath() {
    // This node has no path, so callers get null here instead of a string.
    return null;
  }

  public String get(String key, String def) {
    return def;
  }

  public boolean getBoolean(String key, boolean def) {
    return def;
  }

  public byte[] getByteArray(String key, byte[] def) {
    return def;
  }

  public double getDouble(String key, double def) {
    return def;
  }

  public float getFloat(String key, float def) {
    return def;
  }

  public int getInt(String key, int def) {
    return def;
  }

  public long getLong(String key, long def) {
    return def;
  }

  public String[] keys() {
    return new String[0];
  }

  public PreferenceNodeInterface preferenceNodeInterface(String path) {
    // It returns itself, so every node reached from here is just as inert.
    return this;
  }

  public void putBoolean(String key, boolean value, boolean def) {
  }

  public void putBoolean(String key, boolean value) {
  }

  public void put(String key, String value, String def) {
  }

  public void putByteArray(String key, byte[] value, byte[] def) {
  }

  public void putDouble(String key, double value, double def) {
  }

  public void putDouble(String key, double value) {
  }

  public void putFloat(String key, float value, float def) {
  }

  public void putFloat(String key, float value) {
  }

  public void putInt(String key, int value, int def) {
  }

  public void putInt(String key, int value) {
  }

  public void putLong(String key, long value, long def) {
  }

  public void putLong(String key, long value) {
  }

  public void remove(String key) {
  }

  /**
   * The runnable is not run, so all of the work inside it is skipped, whether or not it touches
   * preferences.
   */
  public void runAtomicCommit(Runnable runnable) {
  }
}
