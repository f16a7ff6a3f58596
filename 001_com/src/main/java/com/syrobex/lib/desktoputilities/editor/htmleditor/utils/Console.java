/*
 * Takes log calls under the member name "console" and forwards them to HtmlEditorLogger at trace,
 * debug or warning level, each tagged with the prefix given at construction.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import com.google.common.base.Joiner;

public class Console {

    public static final String MEMBER_NAME = "console";
    private String mPrefix;

    public Console(final String prefix) {
        mPrefix = prefix;
    }

    public void log(Object info) {
        HtmlEditorLogger.printTraceWithPrefix(objectToString(info), mPrefix);
    }

    public void info(Object info) {
        HtmlEditorLogger.printDebugWithPrefix(objectToString(info), mPrefix);
    }

    public void warn(Object info) {
        HtmlEditorLogger.printWarningWithPrefix(objectToString(info), mPrefix);
    }

    /**
     * Arrays become "[ a, b ]" with null elements dropped; any other object uses its own toString,
     * so a null argument throws NullPointerException.
     */
    private static String objectToString(Object object) {
        if (object instanceof Object[]) {
            Joiner joiner = Joiner.on(", ").skipNulls();
            object = "[ " + joiner.join((Object[]) object) + " ]";
        }
        return object.toString();
    }
}
