package com.syrobex.lib.desktoputilities.quicktext;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.PersistenceUtils;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.cache.SynchronizedCache;

public final class QuickTextPersisterUtils {
	/**
	 * Creates a Quick Text CachingPersister with a synchronized Quick Text cache.
	 */
	public static CachingPersister<QuickText> createCachingQuickTextPersister(Fetcher<QuickText> fetcher, Persister<QuickText> persister) {
		return createCachingQuickTextPersister(fetcher, persister, QuickTextUtilities.getIdFunction());
	}

	/**
	 * Creates a Quick Text CachingPersister with a synchronized Quick Text cache, using a specified cache ID Function.
	 */
	public static CachingPersister<QuickText> createCachingQuickTextPersister(Fetcher<QuickText> fetcher, Persister<QuickText> persister,
			Function<? super QuickText, String> idFunction) {
		// Cached entries are keyed by idFunction, so two quick texts with the same ID share one
		// slot. The result is sorted by name.
		return PersistenceUtils.createSortedCachingPersister(fetcher, persister, SynchronizedCache.<QuickText>createCache(idFunction),
				QuickTextUtilities.createNameComparator());
	}
}
