package com.syrobex.lib.preferences;

import com.syrobex.lib.logging.DebugManager;

/**
 * Key names are unique within a node. A '/' in a key name is escaped when building the full key path, because '/' is
 * used as the path separator.
 */
public class KeyPath {
  // It is valuable for KeyPathParser, possibly others, to know the difference between a KeyPath and KeyName to avoid
  // escaping/unescape the same string more than once.

  /**
   * For a given string, a new KeyPath is constructed by assigning everything after last the "/" character to be the
   * KeyName, and everything before as the node-path. For example if "/home/user/KeyName" is the string given, than
   * "KeyName" would be the KeyName and "/home/user" would be the node-path.
   *
   * @param fullKeyPath
   *          must be perfectly formatted. can never be null
   * @throws IllegalArgumentException
   *           if the keyPath does not start with a "/"
   */
  public KeyPath(String fullKeyPath) {
    // Only absolute paths are accepted; the text after the last "/" is unescaped to recover the
    // key name.
    if (!fullKeyPath.startsWith("/")) {
      throw new IllegalArgumentException(fullKeyPath + " should start with a \"/\"");
    }

    String[] splitKeyPath = KeyPathParserUtils.splitIntoNodePathAndKey(fullKeyPath);
    mNodePath = splitKeyPath[0];
    mKeyName = unescape(splitKeyPath[1]);
  }

  /**
   * @throws IllegalArgumentException
   *           if key == null || nodePath == null
   * @throws IllegalArgumentException
   *           if nodePath doesn't start with a "/"
   */
  public KeyPath(String nodePath, String key) {
    // Unlike the one-argument constructor, key is stored unescaped as given, so it may contain
    // "/".
    if (key == null || nodePath == null) {
      throw new IllegalArgumentException("Null values are not allowed for either nodePath or key parameters.");
    }

    if (!nodePath.startsWith("/")) {
      throw new IllegalArgumentException(nodePath + " should start with a \"/\"");
    }

    mNodePath = nodePath;
    mKeyName = key;
  }

  /**
   * The key-name is never the full path, but instead is always only the key-name part eg. assuming a path looks like
   * "/a/b/c/key", then this function will return "key"
   */
  public String getKey() {
    return mKeyName;
  }

  /**
   * The path that is returned does not contain the keyName. eg. assuming a path looks like "/a/b/c/key", then this
   * function will return "/a/b/c"
   */
  public String getNodePath() {
    return mNodePath;
  }

  /**
   * The path that is returned contains the full path
   */
  public String getKeyPath() {
    // Escaping only the key name keeps a "/" inside it from being read as a separator, e.g. node
    // "/a" and key "x/y" give "/a/x\sy".
    return KeyPathParserUtils.appendNameToPath(getNodePath(), escape(mKeyName));
  }

  @Override
  public String toString() {
    return "KeyPath: path = \"" + mNodePath + "\" key = \"" + mKeyName + "\"";
  }

  public static KeyPath[] convertToKeyPaths(String[] paths) {
    KeyPath[] ret = new KeyPath[paths.length];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = new KeyPath(paths[i]);
    }
    return ret;
  }

  /**
   * Reverses escape(): "\\\\" becomes one backslash and "\\s" becomes "/". An unknown escape only
   * logs a warning and drops both characters; a trailing lone backslash is dropped silently.
   */
  static String unescape(String str) {
    boolean bIsLastCharSlash;
    StringBuffer ret;
    int i;
    char c;

    bIsLastCharSlash = false;
    ret = new StringBuffer(str.length());

    for (i = 0; i < str.length(); i++) {
      c = str.charAt(i);
      if (bIsLastCharSlash) {
        if (c == '\\') {
          ret.append("\\");
        } else if (c == 's') {
          ret.append("/");
        } else {
          DebugManager.getDefault().printWarning(
            "In Keypath.unescape() the string \""
              + str
              + "\" was found to be invalid because it had a backslash "
              + "with an invalid character following it.");
        }
        bIsLastCharSlash = false;
      } else {
        if (c == '\\') {
          bIsLastCharSlash = true;
        } else {
          ret.append(c);
        }
      }
    }
    return new String(ret);
  }

  /**
   * Backslash is escaped too, so a literal "\s" in a name survives a round trip.
   */
  static String escape(String str) {
    StringBuffer ret;
    int i;
    char c;

    ret = new StringBuffer(str.length() + 2);
    for (i = 0; i < str.length(); i++) {
      c = str.charAt(i);
      if (c == '/') {
        ret.append("\\s");
      } else if (c == '\\') {
        ret.append("\\\\");
      } else {
        ret.append(c);
      }
    }

    return new String(ret);
  }

  /**
   * Uses the unescaped key name, so equality matches the logical key, not its escaped text.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (mKeyName == null ? 0 : mKeyName.hashCode());
    result = prime * result + (mNodePath == null ? 0 : mNodePath.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    KeyPath other = (KeyPath) obj;
    return mKeyName.equals(other.mKeyName) && mNodePath.equals(other.mNodePath);
  }

  private final String mNodePath;

  private final String mKeyName;
}
