/*
 * Handler that opens the template manager through the feature's adapter, for the viewing frame
 * held by the menu extender that created it.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class TemplateManagerActionHandler implements ActionHandler
{
	final TranscriptionistFeature feature;
	final TemplateManagerMenuExtender extender;

	TemplateManagerActionHandler( final TemplateManagerMenuExtender extender,
		final TranscriptionistFeature feature)
	{
		this.extender = extender;
		this.feature = feature;
	}

	@Override
	public void handle(final ActionEvent event)
	{
		feature.getFeatureAdapter().showTemplateManager(
			extender.viewer);
	}
}
