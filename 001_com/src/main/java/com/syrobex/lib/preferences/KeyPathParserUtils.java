/*
 * Static helpers that join and split slash-separated paths, plus two Transformers that take the
 * last name from a node path or a KeyPath.
 */
package com.syrobex.lib.preferences;

import org.apache.commons.collections.Transformer;

public class KeyPathParserUtils {
  private KeyPathParserUtils() {
  }

  public static String appendNameToPath(String nodePath, String name) {
    // This avoids a double slash at the root: "/" plus "k" gives "/k", while "/a" plus "k" gives
    // "/a/k".
    String appendStr = (nodePath.equals("/")) ? "" : "/";
    return nodePath + appendStr + name;
  }

  public static String[] splitIntoNodePathAndKey(String fullPath) {
    int lastSeparatorPos = fullPath.lastIndexOf("/");
    if (lastSeparatorPos == -1) {
      return new String[] {"", fullPath};
    }

    // "/a/b/k" splits into "/a/b" and "k". For "/k" the node path would be empty, so it becomes
    // "/".
    String nodePath = fullPath.substring(0, lastSeparatorPos);
    if (nodePath.equals("")) {
      nodePath = "/";
    }

    return new String[] {nodePath, fullPath.substring(lastSeparatorPos + 1)};
  }

  public static final Transformer EXTRACT_NODE = new Transformer() {
    public Object transform(Object o) {
      String keyPath = (String) o;
      String[] pathAndKey = KeyPathParserUtils.splitIntoNodePathAndKey(keyPath);
      return pathAndKey[1];
    }
  };

  public static final Transformer EXTRACT_KEY = new Transformer() {
    public Object transform(Object o) {
      KeyPath keyPath = (KeyPath) o;
      return keyPath.getKey();
    }
  };
}
