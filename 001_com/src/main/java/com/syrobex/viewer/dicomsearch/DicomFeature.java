/*
 * Plugs DICOM import into the viewer. Creating the feature registers the import action under the
 * FILE category before the superclass builds the feature. Each ViewingFrame gets a
 * DicomFrameExtender that supplies the action's handler and menu item, while other frame types get
 * no extender.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.IconLoader;
import MelvaVo.ActionCategories;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

/**
 * Registers the import action and adds the import menu to ViewingFrame frames.
 */
public class DicomFeature extends FrameExtenderFactory
{
	/**
	 * DicomFrameExtender passes this same id to getOrCreateAction, which ties the frame's action
	 * to the descriptor registered here.
	 */
	final static String featureId = "DicomImport";
	private static final String importLabel = "Import";
	private static final ActionDescriptor importAction =
		new ActionDescriptor(featureId, importLabel, IconLoader.loadIcon("import-icon.png"), "Import", KeyEvent.VK_I, false);

	/** @return the name "DicomFeature" */
	@Override
	public String getName()
	{
		return "DicomFeature";
	}

	/** @return always false */
	@Override
	public boolean isEnabled()
	{
		return false;
	}

	/** @return a DicomFrameExtender for a ViewingFrame, otherwise null */
	@Override
	public FrameExtender createExtender(ViewerFrame frame)
	{
		if (frame instanceof ViewingFrame)
		{
			return new DicomFrameExtender((ViewingFrame)frame);
		}
		return null;
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session) throws FeatureException
	{
		session.getActionRegistry().registerDescriptor(importAction, ActionCategories.FILE);
		return super.createFeature(session);
	}
}
