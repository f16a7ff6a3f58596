/*
 * Rejects input in which the compiled regular expression matches anywhere. It uses find rather
 * than a whole-string match, so a single disallowed fragment is enough to refuse the text.
 */
package com.syrobex.lib.guiutilities.text;

import com.google.common.base.Preconditions;

import java.util.regex.Pattern;

/**
 * Disallows the existence of any matched pattern among user input.
 */
public class ExcluderAcceptor implements Acceptor {
    private final Pattern mDisallowedPattern;

    public ExcluderAcceptor(String excludedPattern) {
        // A null pattern fails here, and invalid regex syntax fails in compile with a
        // PatternSyntaxException.
        Preconditions.checkNotNull(excludedPattern, "Regex should not be null. Use Acceptor.ACCEPT_ALL instead.");
        mDisallowedPattern = Pattern.compile(excludedPattern);
    }

    @Override
    public boolean accept(String input) {
        // Null input is accepted, so edits that carry no text pass this test.
        return input == null ? true : !mDisallowedPattern.matcher(input).find();
    }

    @Override
    public String toString() {
        return "Pattern: " + (mDisallowedPattern == null ? "none" : ("[" + mDisallowedPattern.pattern() + "]"));
    }
}
