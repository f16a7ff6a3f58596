package com.syrobex.lib.j2cprotocol;

/**
 * Marks the classes that read the XML series header by its tag names.
 */
public interface XmlSeriesHeaderKeys {
}
