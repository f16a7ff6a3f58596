/*
 * Produces the preview of a multi-method quick text, which is its content returned unchanged.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;

public class MultiMethodQuickTextPreviewGenerator implements QuickTextPreviewGenerator {

	public MultiMethodQuickTextPreviewGenerator() {}

	@Override
	public String generatePreview(QuickText quickText) {
		return generatePreview((MultiMethodQuickText) quickText);
	}

	public String generatePreview(MultiMethodQuickText quickText) {
		return quickText.getContent();
	}

}
