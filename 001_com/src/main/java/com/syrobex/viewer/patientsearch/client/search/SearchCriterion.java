package com.syrobex.viewer.patientsearch.client.search;

/**
 * One criterion of an applet search request, sent as two parameters: tag=value, then type=group
 * (e.g. sf0=&lt;uids&gt; and comparator0=EQUALS).
 */
public class SearchCriterion {
    private final String value;
    private final String group;
    private final String tag;
    private final String type;

    /**
     * @param value the value searched for
     * @param group the comparison, such as "EQUALS"
     * @param tag the parameter name of the value, such as "sf0"
     * @param type the parameter name of the comparison, such as "comparator0"
     */
    public SearchCriterion(String value, String group, String tag, String type) {
        this.value = value;
        this.group = group;
        this.tag = tag;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public String getGroup() {
        return group;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }
}
