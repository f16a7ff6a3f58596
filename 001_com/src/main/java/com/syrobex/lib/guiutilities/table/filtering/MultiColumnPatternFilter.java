/*
 * A SwingX row filter that keeps a row when the selected model columns match a list of regular
 * expressions, combined by AND or OR. It holds the kept rows in mToPrevious (filtered index to
 * input index) and fills the inherited fromPrevious array (input index to filtered index, -1 when
 * dropped). init creates the list and reset clears both mappings, so reset must run before filter
 * fills them. Changing the columns or the patterns calls refresh so the result is rebuilt.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jdesktop.swingx.decorator.Filter;

public class MultiColumnPatternFilter extends Filter {

    private final PatternCompounding mCompounding;
    private List mPatterns = new ArrayList();
    private Set mColumnsModelIndexToUseForFiltering;

    private ArrayList mToPrevious;

    public MultiColumnPatternFilter(Set columnIndices) {
        this(columnIndices, PatternCompounding.AND);
    }

    public MultiColumnPatternFilter(Set columnIndices, PatternCompounding compounding) {
        // The single column index given to Filter is not used for matching. Matching uses the
        // column set instead.
        super(0);
        mCompounding = compounding;
        // The default pattern ".*" finds a match in any text, including the empty string used for
        // nulls, so every row passes until real patterns are set.
        setPatterns(Arrays.asList(new Pattern[] { Pattern.compile(".*") }));
        setColumnIndices(columnIndices);
    }

    public void setColumnIndices(Set columnIndices) {
        mColumnsModelIndexToUseForFiltering = new HashSet(columnIndices);
        refresh();
    }

    public void setColumnIndex(int columnIndex) {
        Set indices = new HashSet();
        indices.add(columnIndex);
        setColumnIndices(indices);
    }

    public Set getColumnIndices() {
        return Collections.unmodifiableSet(mColumnsModelIndexToUseForFiltering);
    }

    /**
     * Always throws: a single index cannot describe this filter, so callers must use
     * getColumnIndices.
     */
    public int getColumnIndex() {
        throw new IllegalAccessError(
                "getColumnIndex should not be used for MultiColumnPatternFilter: use getColumnIndices() instead");
    }

    public boolean hasPatterns() {
        return !mPatterns.isEmpty();
    }

    public void setPatterns(List patterns) {
        mPatterns.clear();
        mPatterns.addAll(patterns);
        refresh();
    }

    public List getPatterns() {
        return Collections.unmodifiableList(mPatterns);
    }

    /**
     * Every input row starts as dropped (-1), and filter then fills in the rows that pass.
     */
    protected void reset() {
        mToPrevious.clear();

        int size = getInputSize();
        fromPrevious = new int[size];
        for (int i = 0; i < size; i++) {
            fromPrevious[i] = -1;
        }
    }

    protected void filter() {
        // With no patterns the mapping stays empty after reset, so getSize reports 0 and the table
        // shows no rows.
        if (!hasPatterns()) {
            return;
        }

        int size = getInputSize();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (test(i)) {
                mToPrevious.add(new Integer(i));
                // Filtered positions are handed out in input order, e.g. if input rows 0 and 2
                // pass, fromPrevious becomes [0, -1, 1] and mToPrevious [0, 2].
                fromPrevious[i] = index++;
            }
        }
    }

    /**
     * AND stops at the first pattern that fails and OR stops at the first that matches. Otherwise
     * the last pattern's result is returned. For patterns "a" and "z" on a row reading "abc", AND
     * gives false at "z", while OR returns true at "a".
     */
    private boolean test(int row) {
        if (!hasPatterns()) {
            return false;
        }
        boolean isAnd = PatternCompounding.AND.equals(mCompounding);
        boolean isOr = PatternCompounding.OR.equals(mCompounding);
        boolean val = true;

        for (Iterator iterator = mPatterns.iterator(); iterator.hasNext();) {
            val = rowMatches(row, (Pattern) iterator.next());
            if (val && isOr) {
                return true;
            }
            if (!val && isAnd) {
                return false;
            }
        }
        return val;
    }

    /**
     * A pattern matches the row if find() succeeds in any selected column the adapter reports as
     * testable. The match may cover only part of the text, so "b" matches "abc".
     */
    private boolean rowMatches(int row, Pattern pattern) {
        for (Iterator iterator = mColumnsModelIndexToUseForFiltering.iterator(); iterator.hasNext();) {
            int col = ((Integer) iterator.next()).intValue();
            if (!adapter.isTestable(col)) {
                continue;
            }
            Object object = getInputValue(row, col);
            if (object == null) {
                // A null cell is tested as an empty string, so it matches only patterns that can
                // match empty text.
                object = "";
            }
            if (pattern.matcher(object.toString()).find()) {
                return true;
            }
        }
        return false;
    }

    public int getSize() {
        return mToPrevious.size();
    }

    protected int mapTowardModel(int row) {
        return ((Integer) mToPrevious.get(row)).intValue();
    }

    protected void init() {
        mToPrevious = new ArrayList();
    }

    public static enum PatternCompounding {
        OR, AND
    }

}
