/*
 * Adds a template-manager entry to a viewer frame's template menu and ignores every other menu
 * type, returning false for them. For the template menu it appends a separator and then an item
 * built on the frame's TemplateManager action. The item is enabled only when the data service
 * supports template service version 2; otherwise it is disabled with a tooltip that says why.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class TemplateManagerMenuExtender extends FrameExtender
{
	final ViewingFrame viewer;
	final TranscriptionistFeature feature;

	TemplateManagerMenuExtender(
		final ViewerSession session, final ViewingFrame viewer,
		final TranscriptionistFeature feature)
	{
		super(session);
		this.viewer = viewer;
		this.feature = feature;
	}

	@Override
	public boolean addMenuItems(final MenuType menuType,
		final MinimalMenuInterface menu)
	{
		return addTemplateMenu(menuType, menu);
	}

	private boolean addTemplateMenu(final MenuType menuType,
		final MinimalMenuInterface menu)
	{
		if (menuType != MenuTypes.TEMPLATE_MENU)
		{
			return false;
		}

		menu.addSeparator();

		final ScalableMenuItem item = new ScalableMenuItem(
			viewer.getOrCreateAction("TemplateManager",
				createHandler(feature))); 
		final boolean supported = feature.getDataServiceContainer()
			.supportsTemplateServiceVersion(2);
		item.setEnabled(supported);
		// A null tooltip leaves the enabled item with no hint.
		item.setToolTipText(supported ? null
			: "The server does not support managing/editing templates.");
		menu.add(item);

		return true;
	}

	private ActionHandler createHandler( final TranscriptionistFeature feature)
	{
		return new TemplateManagerActionHandler( this, feature );
	}
}
