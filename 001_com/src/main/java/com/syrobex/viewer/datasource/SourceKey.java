/*
 * Key that pairs a data source with an optional filter. Two keys are equal when their sources are
 * equal and their filters are both null or equal.
 */
package com.syrobex.viewer.datasource;

public class SourceKey implements DataSourceOwner {

    private DataSource dataSource;
    private DataSourceMatcher filter;

    public SourceKey(DataSource dataSource) {
        this(dataSource, null);
    }

    public SourceKey(DataSource dataSource, DataSourceMatcher filter) {
        this.dataSource = dataSource;
        this.filter = filter;
    }

    public DataSourceMatcher getFilter() {
        return filter;
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Filters are compared first through filtersEqual, which accepts two nulls; getDataSource must
     * not be null for this comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SourceKey)) {
            return false;
        }
        SourceKey other = (SourceKey)obj;
        return filtersEqual(other.getFilter(), getFilter()) && getDataSource().equals(other.getDataSource());
    }

    /**
     * Hashes only the data source. This agrees with equals, since equal keys always have equal
     * sources; keys that differ only by filter share a hash.
     */
    @Override
    public int hashCode() {
        return getDataSource().hashCode();
    }

    /**
     * For example, (null, null) gives true, (f, null) gives false, and in any other case the
     * result is filter1.equals(filter2).
     */
    private boolean filtersEqual(DataSourceMatcher filter1, DataSourceMatcher filter2) {
        if (filter1 == filter2) {
            return true;
        }
        if (filter1 == null || filter2 == null) {
            return false;
        }
        return filter1.equals(filter2);
    }

}
