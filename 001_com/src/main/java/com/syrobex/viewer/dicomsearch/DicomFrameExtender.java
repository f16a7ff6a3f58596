package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ScalableMenuItem;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import javax.swing.Action;

/**
 * Extending this gives us our own DicomActionHandler, our
 * handler for the new menu item we're adding.
 */
public class DicomFrameExtender extends FrameExtender
{
	final ViewingFrame frame;
	private final Action importAction;

	public DicomFrameExtender(ViewingFrame theFrame)
	{
		super(theFrame.getSession());
		this.frame = theFrame;
		// The action is got or created by the shared feature id, so it matches the descriptor that
		// DicomFeature registered.
		importAction = this.frame.getOrCreateAction(DicomFeature.featureId, createActionHandler());
	}
	
	/**
	 * Creates the handler for the import action.
	 */
	private ActionHandler createActionHandler()
	{
		return new DicomActionHandler(this);
	}

	/**
	 * This adds the import action to the MENU_TYPE_AD menu if at all.
	 * 
	 * @return true if corresponding to MENU_TYPE_AD
	 */
	@Override
	public boolean addMenuItems(MenuType theMenuType, MinimalMenuInterface theMinimalMenuInterface)
	{
		if (theMenuType == MenuTypes.MENU_TYPE_AD)
		{
			theMinimalMenuInterface.add(new ScalableMenuItem(importAction));
			// Returning true reports that this extender added to the menu.
			return true;
		}
		return false;
	}
}
