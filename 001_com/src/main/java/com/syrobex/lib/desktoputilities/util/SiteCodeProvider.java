/*
 * Supplies a set of site codes to its callers.
 */
package com.syrobex.lib.desktoputilities.util;

import java.util.Set;

public interface SiteCodeProvider {
	Set getSiteCodes();
}
