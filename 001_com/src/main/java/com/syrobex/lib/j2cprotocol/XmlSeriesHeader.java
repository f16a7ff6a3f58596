package com.syrobex.lib.j2cprotocol;

public class XmlSeriesHeader {
}
