/*
 * Splits a set of roster properties into an immutable list and a mutable list.
 */
package com.syrobex.viewer.im.model;

import java.util.List;

public interface RosterPropertySet {

    List getImmutableProperties();

    List getMutableProperties();
}
