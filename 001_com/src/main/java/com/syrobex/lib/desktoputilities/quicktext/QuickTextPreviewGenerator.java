/*
 * Contract for turning a quick text into a preview string.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;

public interface QuickTextPreviewGenerator {
	public String generatePreview(QuickText quickText);
}
