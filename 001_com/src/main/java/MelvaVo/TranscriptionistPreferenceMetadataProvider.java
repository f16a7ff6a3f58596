/*
 * Answers both preference metadata requests by passing the category to PreferenceMetadata: general
 * ones to forPattern, local ones to forCategoryPattern.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceMetadata;

import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;

final class TranscriptionistPreferenceMetadataProvider implements
	PreferenceMetadataProvider
{
	@Override
	public void createGeneralPreferenceMetadata(final String category)
	{
		PreferenceMetadata.forPattern(category);
	}

	@Override
	public void createLocalPreferenceMetadata(final String category)
	{
		PreferenceMetadata.forCategoryPattern(category);
	}
}
