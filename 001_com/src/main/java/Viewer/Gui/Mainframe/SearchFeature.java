/*
 * Feature factory for the search frame. Creating the feature registers the SEARCH action
 * descriptor in the FILE category and then lets the base factory build the feature. Each base
 * viewer frame gets a search extender. isEnabled reports false.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.ActionCategories;
import MelvaVo.ViewerIconLoader;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class SearchFeature extends FrameExtenderFactory {
	private static final String SEARCH_FRAME_NAME = "Search Frame";
	/**
	 * Uses the search icon and mnemonic S, and a two-step shortcut: Shift+Slash, then Slash.
	 */
	private static final ActionDescriptor SEARCH_ACTION_DESCRIPTOR = new ActionDescriptor("SEARCH",
			SEARCH_FRAME_NAME, ViewerIconLoader.loadIcon("search-16.png"), SEARCH_FRAME_NAME, KeyEvent.VK_S, false,
			ShortcutKeysSequence.create().add(KeyEvent.VK_SHIFT, KeyEvent.VK_SLASH).add(KeyEvent.VK_SLASH));

	@Override
	public FrameExtender createExtender(ViewerFrame context) {
		// Only an BaseViewerFrame context can host this extender; any other context gets no
		// extender.
		if (!(context instanceof BaseViewerFrame)) {
			return null;
		}
		return new SearchFrameExtender((BaseViewerFrame) context);
	}

	@Override
	public String getName() {
		return SEARCH_FRAME_NAME;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
		session.getActionRegistry().registerDescriptor(SEARCH_ACTION_DESCRIPTOR, ActionCategories.FILE);
		return super.createFeature(session);
	}
}
