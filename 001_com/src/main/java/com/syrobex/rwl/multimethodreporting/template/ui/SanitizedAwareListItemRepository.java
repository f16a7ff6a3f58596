/*
 * Wraps the inactive-template list repository so that reads of flagged items pass through the
 * sanitized repository's filter, while setFlag goes straight to the wrapped repository.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.preferences.persistence.ListItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;

import java.util.Collection;

/**
 * List wrapper used to sanitize the inactive template list.
 */
public class SanitizedAwareListItemRepository implements ListItemRepository {
	private final ListItemRepository mInactiveRepo;
	private final SanitizedPreferenceItemRepository mSanitizedPreferenceItemRepository;

	public SanitizedAwareListItemRepository(final ListItemRepository inactive, final SanitizedPreferenceItemRepository sanitizedPreferenceItemRepository) {
		mInactiveRepo = inactive;
		mSanitizedPreferenceItemRepository = sanitizedPreferenceItemRepository;
	}

	@Override
	public Collection getFlaggedItems() {
		// The filter runs on every read; nothing it removes is written back to the wrapped
		// repository.
		return mSanitizedPreferenceItemRepository.filter(mInactiveRepo.getFlaggedItems());
	}

	@Override
	public void setFlag(final PersistentPreferenceItem item, final boolean flag) {
		mInactiveRepo.setFlag(item, flag);
	}
}
