/*
 * Builds a tab title from a fixed prefix and an optional parenthesised counter, recomputing it
 * through the inherited setTitle whenever the counter or either part's visibility changes.
 */
package com.syrobex.lib.guiutilities.tab;

import StringUtilities.StringCheck;

public class CounterTabHeaderModel extends DefaultTabHeaderModel {

    private String mPrefix = "";

    private String mCounterValue = "";

    private boolean mPrefixVisible = true;

    private boolean mCounterVisible = true;

    public CounterTabHeaderModel(String prefix) {
        super(prefix);
        mPrefix = prefix;
        mCounterValue = "";
        // The counter is still empty, so this equals the title already given to super and fires
        // nothing.
        setTitle(buildTitle());
    }

    public void setCounterValue(String numberOfTasks) {
        mCounterValue = numberOfTasks;
        setTitle(buildTitle());
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getCounterValue() {
        return mCounterValue;
    }

    public void setItemVisibility(boolean prefixVisible, boolean counterVisible) {
        mPrefixVisible = prefixVisible;
        mCounterVisible = counterVisible;
        setTitle(buildTitle());
        // Notifies even if the title text is unchanged, since the visibility flags did change.
        fireModelChanged();
    }

    private String buildTitle() {
        String prefix = "";
        String counter = "";

        if (mPrefixVisible) {
            prefix = getPrefix();
        }

        if (mCounterVisible && !StringCheck.isStringBlank(getCounterValue())) {
            counter = " (" + getCounterValue() + ")";
        }
        // Prefix "Tasks" with counter "3" gives "Tasks (3)"; with the prefix hidden it gives "
        // (3)".
        return prefix + counter;
    }
}
