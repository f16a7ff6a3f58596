package com.syrobex.rwl.integration.multimethodreporting.external;

import com.google.common.base.Optional;

/**
 * Returns an absent Optional when no dictation is current.
 */
public interface DictationProvider {

	Optional getCurrentDictation();
}
