/*
 * Supplies the current dictation; an absent Optional means there is none, and callers then skip
 * their work.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.google.common.base.Optional;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;

public interface DictationProvider {

	Optional<MultiModalReportingDictation> getCurrentDictation();
}
