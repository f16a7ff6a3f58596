package com.syrobex.lib.preferences;

/**
 * Paths are "/"-separated and absolute from the root "/"; key names are single segments within a
 * node.
 */
public interface PreferenceNodeInterface extends AtomicCommitter {
  // NOTE ON RETURN VALUES:
  // When zero or 1 key existed within the node's path these methods should do the following:
  // * Return ZERO_ARRAY when the method normally returns arrays of things.
  // * Return null when the method normally returns just 1 thing, (non array).

  String absolutePath();

  /**
   * Implementations shown reject paths with "//" or a trailing "/"; paths without a leading "/"
   * are relative.
   */
  PreferenceNodeInterface preferenceNodeInterface(String nodePath);

  String get(String key, String def);

  boolean getBoolean(String key, boolean def);

  byte[] getByteArray(String key, byte[] def);

  double getDouble(String key, double def);

  float getFloat(String key, float def);

  int getInt(String key, int def);

  long getLong(String key, long def);

  void put(String key, String value, String def);

  void putByteArray(String key, byte[] value, byte[] def);

  // All of the "put@Type@" methods have default parameters so that they only write to the source if they don't match
  // the defaults.
  void putBoolean(String key, boolean value, boolean def);

  void putDouble(String key, double value, double def);

  void putFloat(String key, float value, float def);

  void putInt(String key, int value, int def);

  void putLong(String key, long value, long def);

  @Deprecated
  void putBoolean(String key, boolean value);

  @Deprecated
  void putDouble(String key, double value);

  @Deprecated
  void putFloat(String key, float value);

  @Deprecated
  void putInt(String key, int value);

  @Deprecated
  void putLong(String key, long value);

  void remove(String key);

  /**
   * Must remove all keys directly within this node.
   */
  void clear();

  String[] childrenNames();

  String[] keys();
}
