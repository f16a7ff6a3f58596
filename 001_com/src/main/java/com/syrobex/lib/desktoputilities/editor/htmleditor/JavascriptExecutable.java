/*
 * Wraps one call into the editor script as a Callable, whose call() each subclass supplies. The
 * stored method name labels log messages, and getArgumentsString joins the string arguments with a
 * quote-comma-quote separator, or returns an empty string when the array is null.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import StringUtilities.StringJoin;

import java.util.concurrent.Callable;

abstract class JavascriptExecutable implements Callable {

    final String mMethodName;
    private final String[] mArguments;

    public JavascriptExecutable(String methodName, String... arguments) {
        mMethodName = methodName;
        mArguments = arguments;
    }

    String getArgumentsString() {

        return (mArguments == null) ?
                "" :
                StringJoin.arrayJoin(mArguments, "\", \"");
    }
}
