/*
 * Encodes and decodes preference node names so that user names can never collide with the reserved
 * "#timestamps" node, and builds the key paths where timestamps are stored. escape doubles a
 * leading "#" and every "#" that follows "/", and unescape reverses this; the Transformer
 * constants wrap both for use on collections of names. Timestamp comparison, lenient number
 * parsing and order-keeping name merging help reconcile local and remote copies.
 */
package com.syrobex.preferences.nodemanager;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.KeyPathParserUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections.Transformer;

public class ProfilePreferencesUtilities {
    public static final String TIMESTAMP_NODE_NAME = "#timestamps";

    /**
     * Matches a "#" directly after a path separator; escape turns each match into "/##" and
     * unescape turns "/##" back into "/#".
     */
    public static final Pattern ESCAPE_REG_EX = Pattern.compile("/#");
    public static final Transformer UNESCAPE_TRANFORMER = new Transformer() {
        @Override
        public Object transform(Object input) {
            return unescape((String)input);
        }
    };
    public static final Transformer UNESCAPE_AND_FILTER = new Transformer() {
        @Override
		public Object transform(Object input) {
            String name = (String)input;
            // Null marks the reserved timestamp node so collectIgnoreNull can leave it out; an
            // escaped user name can never equal it, because escape turns any leading "#" into
            // "##".
            return TIMESTAMP_NODE_NAME.equals(name) ? null : unescape(name);
        }
    };
    public static final Transformer ESCAPE_TRANSFORMER = new Transformer() {
        @Override
		public Object transform(Object obj) {
            return escape((String)obj);
        }
    };
    
    public static String escape(String input) {
        // Example: "#a/#b" becomes "##a/#b" here and "##a/##b" after the replace; unescape strips
        // one leading "#" and collapses "/##", giving back "#a/#b".
        String escapedInput = input.startsWith("#") ? "#" + input : input;
        return ESCAPE_REG_EX.matcher(escapedInput).replaceAll("/##");
    }
    
    public static String unescape(String input) {
        String escapedInput = input.startsWith("#") ? input.substring(1) : input;
        return ESCAPE_REG_EX.matcher(escapedInput).replaceAll("/");
    }
    
    /**
     * This is a helper for parsing timestamps, and returns null if it can't.
     * @param string
     * @return A Long with the value from string, or null if string is null or not a number.
     */
    public static Long convertToLong(String string) {
        if (string == null) {
            return null;
        }
        try {
            return new Long(string);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }
    
    public static KeyPath buildEscapedTimestampKeyPath(String keyPathInMediator, String key) {
        return new KeyPath(getTimestampMediatorNodePath(keyPathInMediator), key);
    }
    
    public static String getTimestampMediatorNodePath(String keyPathInMediator) {
        // The whole mediator path is escaped before the reserved name is appended, e.g. "a/#b"
        // becomes "a/##b" with "#timestamps" as its last name.
        return KeyPathParserUtils.appendNameToPath(escape(keyPathInMediator), TIMESTAMP_NODE_NAME);
    }
    
    public static String[] filterNodeNamesForTimestampsAndEscaping(final Collection preferenceItem) {
        return (String[])CollectionUtilities.collectIgnoreNull(preferenceItem, UNESCAPE_AND_FILTER).toArray(new String[]{});
    }
    
    public static boolean isRemoteMostRecent(Long remoteTimestamp, Long localTimestamp) {
        // A missing local timestamp always favours remote, even when remote is null too; equal
        // values favour local, e.g. remote 5 and local 5 give false.
        return (localTimestamp == null || (remoteTimestamp != null && remoteTimestamp > localTimestamp));
    }
    
    /** Merges both arrays into one, keeping their order and dropping duplicates. */
    public static String[] mergeStringArrays(final String[] localNames, final String[] remoteNames) {
        // LinkedHashSet keeps first-seen order, so local names come first and a remote duplicate
        // stays at its local position: ["a","b"] and ["b","c"] give ["a","b","c"].
        Set allLocalNames = new LinkedHashSet(localNames.length + remoteNames.length);
        allLocalNames.addAll(Arrays.asList(localNames));
        allLocalNames.addAll(Arrays.asList(remoteNames));
        return (String[])allLocalNames.toArray(new String[allLocalNames.size()]);
    }
}
