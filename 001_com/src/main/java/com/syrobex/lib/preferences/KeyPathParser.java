/*
 * Builds an in-memory tree from a flat set of slash-separated key paths, so that the keys and
 * child nodes directly under a node path can be listed. The constructor places every path once.
 * After that, nodePaths and keyPaths only walk the tree, and they return empty arrays for a node
 * path that no key passes through. Key name tokens stay in their stored, escaped form until
 * keyPaths turns them into KeyPath objects.
 */
package com.syrobex.lib.preferences;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * This implementation lists keys and nodes in no particular order. Any comparison of keys, such as in a junit test,
 * must not rely on the order given.
 */
public class KeyPathParser {
  public KeyPathParser(Collection allKeyPaths) {
    for (Object path : allKeyPaths) {
      // For "/a/b/k", nodes a and b are created if absent and "k" is added as a key of b. A
      // repeated path adds nothing, because keys are kept in a set.
      placeKey(createTokenizer((String) path), mRoot);
    }
  }

  public String[] nodePaths(String nodePath) {
    NodeStruct keyLoc = findNode(mRoot, createTokenizer(nodePath));
    if (keyLoc == null) {
      return new String[0];
    }
    // Each child name is joined to the given path, e.g. "/a" with child "b" gives "/a/b".
    return prependNodePath(nodePath, keyLoc.mNodes.keySet());
  }

  public KeyPath[] keyPaths(String nodePath) {
    NodeStruct keyLoc = findNode(mRoot, createTokenizer(nodePath));
    if (keyLoc == null) {
      return new KeyPath[0];
    }

    String[] paths = prependNodePath(nodePath, keyLoc.mKeys);
    // The KeyPath constructor unescapes each key name, so callers get plain names.
    return KeyPath.convertToKeyPaths(paths);
  }

  private static String[] prependNodePath(String nodePath, Set set) {
    String[] paths = new String[set.size()];
    int i = 0;
    for (Object name : set) {
      paths[i++] = KeyPathParserUtils.appendNameToPath(nodePath, (String) name);
    }
    return paths;
  }

  private static TokenList createTokenizer(String fullPath) {
    String[] tokens = StringUtils.splitPreserveAllTokens(fullPath, SEPARATOR);
    TokenList tokenizer = new TokenList(tokens);

    // The leading "/" makes the first token empty, as "/a/k" splits to "", "a", "k". That token is
    // skipped so the walk starts at the root's children.
    tokenizer.nextToken();

    return tokenizer;
  }

  private NodeStruct findNode(NodeStruct start, TokenList tokenizer) {
    if (!tokenizer.hasMoreTokens()) {
      return start;
    }

    String token = tokenizer.nextToken();
    // An empty token ends the walk, so the root path "/", which splits into two empty tokens,
    // resolves to the root itself.
    if (token.length() == 0) {
      return start;
    }

    NodeStruct next = (NodeStruct) start.mNodes.get(token);
    if (next == null) {
      return null;
    }

    return findNode(next, tokenizer);
  }

  private void placeKey(TokenList tokenizer, NodeStruct location) {
    String currentToken = tokenizer.nextToken();
    // The last token is the key name, and every token before it is a node on the way.
    if (tokenizer.hasMoreTokens()) {
      if (!location.mNodes.containsKey(currentToken)) {
        location.mNodes.put(currentToken, new NodeStruct());
      }
      placeKey(tokenizer, (NodeStruct) location.mNodes.get(currentToken));
    } else {
      location.mKeys.add(currentToken);
    }
  }

  private static final char SEPARATOR = '/';

  private final NodeStruct mRoot = new NodeStruct();

  /**
   * A cursor over the split tokens. Calling nextToken past the end throws
   * ArrayIndexOutOfBoundsException, so callers check hasMoreTokens first.
   */
  static class TokenList {
    public TokenList(String[] tokens) {
      mTokens = tokens;
    }

    public String nextToken() {
      return mTokens[mCounter++];
    }

    public boolean hasMoreTokens() {
      return mCounter < mTokens.length;
    }

    private final String[] mTokens;
    private int mCounter = 0;
  }

  static class NodeStruct {
    final Map mNodes = new HashMap();
    final Set mKeys = new HashSet();
  }
}
