/*
 * Presents a flat string-to-string store, whose keys are full slash-separated paths, as a tree of
 * preference nodes. Each GenericPreferenceNodeImpl holds only the shared KeyValueProvider and its
 * own node path. Reads and writes turn a key name into a full path through KeyPath, which escapes
 * '/' and '\' in the name. Listing children or keys rebuilds a KeyPathParser from every stored key
 * on each call. Byte arrays are stored as Base64 text made by a throwaway AbstractPreferences
 * subclass.
 */
package com.syrobex.lib.preferences;

import DataStructures.CollectionUtilities;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

public class GenericKeyValuePreferenceNode {
  /**
   * Keys passed to the provider are full escaped key paths such as "/a/b/key", not bare key names.
   */
  public interface KeyValueProvider {
    String get(String key);

    void put(String key, String value);

    void remove(String key);

    Collection getAllKeys();
  }

  /**
   * The map itself is read and written, so its entries are the node data; a non-String value makes
   * get fail with a ClassCastException.
   */
  public static PreferenceNodeInterface buildPreferenceNodeInterface(final Map map) {
    KeyValueProvider keyValueProvider = new KeyValueProvider() {
      @Override
      public String get(String key) {
        return (String) map.get(key);
      }

      @Override
      public Collection getAllKeys() {
        return map.keySet();
      }

      @Override
      public void put(String key, String value) {
        map.put(key, value);
      }

      @Override
      public void remove(String key) {
        map.remove(key);
      }
    };
    return buildPreferenceNodeInterface(keyValueProvider);
  }

  public static PreferenceNodeInterface buildPreferenceNodeInterface(KeyValueProvider provider) {
    // Nodes built here start at the root "/", and child nodes reuse the same provider, so writes
    // through any node are seen by all.
    return new GenericPreferenceNodeImpl(provider, "/");
  }

  static class GenericPreferenceNodeImpl implements PreferenceNodeInterface {
    GenericPreferenceNodeImpl(KeyValueProvider provider, String path) {
      mPath = path;
      mProvider = provider;
    }

    /**
     * The parser returns full child paths such as "/a/b"; EXTRACT_NODE keeps only the last
     * segment, "b".
     */
    public String[] childrenNames() {
      KeyPathParser pathParser = buildPathParser();
      String[] nodePaths = pathParser.nodePaths(mPath);

      List nodeNames = CollectionUtilities.collect(Arrays.asList(nodePaths), KeyPathParserUtils.EXTRACT_NODE);
      return (String[]) nodeNames.toArray(new String[nodeNames.size()]);
    }

    public void clear() {
      // keys() gives unescaped names and remove() escapes them again, so every key directly in
      // this node is removed while child nodes stay as they are.
      String[] keys = keys();
      for (int i = 0; i < keys.length; i++) {
        remove(keys[i]);
      }
    }

    private String getKeyPath(String key) {
      // At the root "/" the key "a/b" becomes "/a\sb"; under "/x" the key "k" becomes "/x/k". A
      // null key throws IllegalArgumentException.
      return new KeyPath(mPath, key).getKeyPath();
    }

    public String absolutePath() {
      return mPath;
    }

    public String get(String key, String def) {
      String ret = mProvider.get(getKeyPath(key));
      return (ret == null) ? def : ret;
    }

    public boolean getBoolean(String key, boolean def) {
      boolean result = def;
      String valueString = get(key, null);

      if (valueString != null) {
        // The match ignores case; any other stored text, such as "yes", leaves the default.
        if (valueString.equalsIgnoreCase("true")) {
          result = true;
        } else if (valueString.equalsIgnoreCase("false")) {
          result = false;
        }
      }
      return result;
    }

    public byte[] getByteArray(String key, byte[] def) {
      byte[] ret;
      String encoded = get(key, null);
      if (encoded == null) {
        ret = def;
      } else {
        ret = decodeByteArray(encoded);
      }
      return ret;
    }

    public double getDouble(String key, double def) {
      double result = def;
      // A missing key and text that does not parse, such as "abc", both return def.
      try {
        String value = get(key, null);

        if (value != null) {
          result = Double.parseDouble(value);
        }
      } catch (NumberFormatException e) {
      }

      return result;
    }

    public float getFloat(String key, float def) {
      float result = def;
      try {
        String value = get(key, null);

        if (value != null) {
          result = Float.parseFloat(value);
        }
      } catch (NumberFormatException e) {
      }

      return result;
    }

    public int getInt(String key, int def) {
      int result = def;
      // parseInt takes only decimal whole numbers in int range, so "3.5" or "99999999999" fall
      // back to def.
      try {
        String value = get(key, null);

        if (value != null) {
          result = Integer.parseInt(value);
        }
      } catch (NumberFormatException e) {
      }

      return result;
    }

    public long getLong(String key, long def) {
      long result = def;
      try {
        String value = get(key, null);

        if (value != null) {
          result = Long.parseLong(value);
        }
      } catch (NumberFormatException e) {
      }

      return result;
    }

    public String[] keys() {
      // Only keys directly in this node are listed, with their names already unescaped by KeyPath.
      KeyPathParser keyPathParser = buildPathParser();
      return convertToArray(keyPathParser.keyPaths(mPath));
    }

    public PreferenceNodeInterface preferenceNodeInterface(String path) {
      // Empty segments and trailing slashes are rejected, except for the root itself. A path
      // starting with "/" is absolute; any other path is joined to this node's path, e.g. "/a"
      // plus "b/c" gives "/a/b/c".
      if (path.indexOf("//") != -1) {
        throw new IllegalArgumentException("\"" + path + "\" contains \"//\".");
      }
      if (!path.equals("/") && path.endsWith("/")) {
        throw new IllegalArgumentException("\"" + path + "\" ends with \"/\".");
      }
      if (path.startsWith("/")) {
        return buildPreferenceNodeInterface(path);
      }
      return buildPreferenceNodeInterface(KeyPathParserUtils.appendNameToPath(mPath, path));
    }

    // The value is only written when it differs from the default.
    public void put(String key, String value, String def) {
      // A null key or value throws NullPointerException. When value equals def nothing is written,
      // and a value already stored under the key stays unchanged. A null def never matches, so the
      // value is written.
      if ((key == null) || (value == null)) {
        throw new NullPointerException();
      }
      if (value.equals(def)) {
        return;
      }
      mProvider.put(getKeyPath(key), value);
    }

    public void putByteArray(String key, byte[] value, byte[] def) {
      // A null value encodes to null and so throws in put; a null def encodes to null and always
      // lets the write through.
      put(key, encodeByteArray(value), encodeByteArray(def));
    }

    public void putBoolean(String key, boolean value, boolean def) {
      put(key, String.valueOf(value), String.valueOf(def));
    }

    public void putDouble(String key, double value, double def) {
      put(key, Double.toString(value), Double.toString(def));
    }

    public void putFloat(String key, float value, float def) {
      put(key, Float.toString(value), Float.toString(def));
    }

    public void putInt(String key, int value, int def) {
      put(key, Integer.toString(value), Integer.toString(def));
    }

    public void putLong(String key, long value, long def) {
      put(key, Long.toString(value), Long.toString(def));
    }

    /**
     * These forms pass null as def, so value.equals(def) is false and they always write.
     */
    @Deprecated
    public void putBoolean(String key, boolean value) {
      put(key, String.valueOf(value), null);
    }

    @Deprecated
    public void putDouble(String key, double value) {
      put(key, Double.toString(value), null);
    }

    @Deprecated
    public void putFloat(String key, float value) {
      put(key, Float.toString(value), null);
    }

    @Deprecated
    public void putInt(String key, int value) {
      put(key, Integer.toString(value), null);
    }

    @Deprecated
    public void putLong(String key, long value) {
      put(key, Long.toString(value), null);
    }

    public void remove(String key) {
      mProvider.remove(getKeyPath(key));
    }

    public void runAtomicCommit(Runnable runnable) {
      // No grouping is added: the runnable just runs on the calling thread, and each put inside it
      // goes straight to the provider.
      AtomicCommitter.TRIVIAL_COMMITER.runAtomicCommit(runnable);
    }

    private KeyPathParser buildPathParser() {
      // A fresh parser over all stored keys on every call keeps listings current, at a cost that
      // grows with the whole store.
      return new KeyPathParser(mProvider.getAllKeys());
    }

    private PreferenceNodeInterface buildPreferenceNodeInterface(String path) {
      return new GenericPreferenceNodeImpl(mProvider, path);
    }

    private String[] convertToArray(KeyPath[] keyPaths) {
      // The KeyPath objects already hold unescaped names; EXTRACT_KEY pulls out those plain key
      // names.
      List names = CollectionUtilities.collect(Arrays.asList(keyPaths), KeyPathParserUtils.EXTRACT_KEY);
      return (String[]) names.toArray(new String[names.size()]);
    }

    private final KeyValueProvider mProvider;
    private final String mPath;
  }

  static String encodeByteArray(byte[] in) {
    if (in == null) {
      return null;
    }
    Base64EncoderDecoder e = new Base64EncoderDecoder();
    // The key name is ignored here: AbstractPreferences.putByteArray Base64-encodes the bytes and
    // passes the text to putSpi, which keeps it in mEncoded.
    e.putByteArray("whatever", in);
    return e.mEncoded;
  }

  static byte[] decodeByteArray(String in) {
    if (in == null) {
      return null;
    }
    byte[] ret;
    Base64EncoderDecoder d = new Base64EncoderDecoder();
    d.mEncoded = in;
    // getSpi returns mEncoded for any key; getByteArray decodes it, or returns the empty array
    // given if the text is not valid Base64.
    ret = d.getByteArray("whatever", new byte[0]);
    return ret;
  }

  /**
   * A standalone root node used only for its Base64 handling. Its only storage is the mEncoded
   * field, and the tree and sync hooks do nothing. Each call builds a new instance, so no state
   * carries over between calls.
   */
  static class Base64EncoderDecoder extends java.util.prefs.AbstractPreferences {
    protected Base64EncoderDecoder() {
      super(null, "");
    }

    public String mEncoded = null;

    protected AbstractPreferences childSpi(String name) {
      return null;
    }

    protected String[] childrenNamesSpi() throws BackingStoreException {
      return null;
    }

    protected void flushSpi() throws BackingStoreException {
    }

    protected String getSpi(String name) {
      return mEncoded;
    }

    protected String[] keysSpi() throws BackingStoreException {
      return null;
    }

    protected void putSpi(String key, String value) {
      mEncoded = value;
    }

    protected void removeNodeSpi() throws BackingStoreException {
    }

    protected void removeSpi(String name) {
    }

    protected void syncSpi() throws BackingStoreException {
    }
  }
}
