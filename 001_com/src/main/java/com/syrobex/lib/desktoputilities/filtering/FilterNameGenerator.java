/*
 * Produces a filter name from a set of column filter definitions.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.Set;

public interface FilterNameGenerator {
	String generateFilterName(Set columnFilterDefinitions);
}
