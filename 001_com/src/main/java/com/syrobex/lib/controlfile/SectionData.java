package com.syrobex.lib.controlfile;

import java.util.LinkedHashMap;

/**
 * The keys and values of one control file section, in file order.
 */
public class SectionData extends LinkedHashMap<String, String> {
    private static final long serialVersionUID = 1L;
}
