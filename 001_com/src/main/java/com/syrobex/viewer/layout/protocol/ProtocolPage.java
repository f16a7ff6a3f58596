package com.syrobex.viewer.layout.protocol;

import java.util.List;

/**
 * One page of a laid out protocol sequence: the selections (a grid with its protocol items each)
 * shown together on the monitors.
 */
public interface ProtocolPage {

    /** The ProtocolSelections of this page, one per monitor. */
    List getSelections();
}
