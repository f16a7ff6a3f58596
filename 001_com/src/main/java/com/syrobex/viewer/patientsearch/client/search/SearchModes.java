/*
 * Two integer mode constants: default is 0 and alternate is 1.
 */
package com.syrobex.viewer.patientsearch.client.search;

public class SearchModes {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
}
